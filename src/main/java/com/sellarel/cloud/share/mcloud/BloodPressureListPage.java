/*
 * Builds the share-dialog page for a month's list of blood pressure measurements, using a
 * ReportEntity from DataCache. createView turns the report's year-month string into a timestamp in
 * seconds, shows it as a date and keeps it in timestamp. shareToChat sends that value together
 * with the title and description read back from the views. fetchReport asks for that month's share
 * URL using curYearMonth alone.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多次血压share弹出框
 */
public class BloodPressureListPage extends CloudShareDialogPage {

    private Context context;
    private ReportEntity report;
    private String emptyMessage;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    private ImageView iconView;
    /**
     * Start of the report month in seconds, set by createView; it stays 0 until the report view is
     * built.
     */
    private long timestamp;


    public BloodPressureListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {
        if (DataCache.contains(ReportEntity.class.getName())) {
            report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
        } else {
            emptyMessage = context.getString(R.string.share_report_base_empty, context.getString(R.string.share_report_bloodpressure_list_title));
        }
    }

    @Override
    public final void fetchReport(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        // curYearMonth fills the fifth parameter, while the record ID and measure UID stay null.
        ReportShareApi.requestShareUrl(accessToken, "bp", null, null, report.curYearMonth, null, taskCallback);
    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat chat, String qrUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", qrUrl);
            json.put("time", timestamp);//分享当月日期
            json.put("description", descriptionView.getText().toString());
            // report_type 1 and message type 1, as on the statistics pages.
            json.put("report_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(),
                json.toString(),
                1,
                taskCallback);
    }



    @Override
    public final View createView() {
        if (report != null) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.share_report_base_histogram, null);
            titleView = (TextView) inflate.findViewById(R.id.title);
            subtitleView = (TextView) inflate.findViewById(R.id.subtitle);
            descriptionView = (TextView) inflate.findViewById(R.id.description);
            dateView = (TextView) inflate.findViewById(R.id.time);
            iconView = (ImageView) inflate.findViewById(R.id.icon);

            //当月的时间戳（秒）
            timestamp = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime() / 1000;
            titleView.setText(R.string.share_report_bloodpressure_list_title);
            // Multiplied back to milliseconds for display, e.g. 1698768000 s becomes 1698768000000
            // ms.
            String time = DateUtil.format(timestamp * 1000L, DateUtil.FORMAT_DATE);
            dateView.setText(time);
            return inflate;

        } else {
            // Fallback when loadData found no report: a bare TextView holding emptyMessage.
            TextView textview = new TextView(mContext);
            textview.setText(emptyMessage);
            return textview;
        }
    }
}
