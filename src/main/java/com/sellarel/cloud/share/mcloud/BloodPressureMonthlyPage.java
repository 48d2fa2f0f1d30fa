/*
 * Builds the share-dialog page for a single month's blood pressure report taken from DataCache.
 * createView fills the monthly title, subtitle and a description of total and abnormal counts, and
 * stores the start of the month as a millisecond timestamp. shareToChat divides that timestamp by
 * 1000 so the message carries seconds, and it reads the title and description back from the views,
 * so createView must run first. fetchReport requests the month's share URL from curYearMonth.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
 * 单月share弹出框
 */
public class BloodPressureMonthlyPage extends CloudShareDialogPage {

    private Context context;
    private ReportEntity report;
    private String emptyMessage;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    /**
     * Month start in milliseconds, unlike the seconds kept by the list page; it is 0 until
     * createView runs.
     */
    private long timestamp;

    public BloodPressureMonthlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {
        if (DataCache.contains(ReportEntity.class.getName())) {
            report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
        } else {
            // A fixed empty text rather than a format string.
            emptyMessage = context.getResources().getString(R.string.share_report_bloodpressue_monthly_empty);
        }
    }

    @Override
    public final void fetchReport(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // Same request as the list page: only curYearMonth is passed.
        ReportShareApi.requestShareUrl(accessToken, "bp", null, null, report.curYearMonth, null, taskCallback);
    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat chat, String qrUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", qrUrl);
            // Milliseconds to seconds by integer division, e.g. 1698768000000 becomes 1698768000,
            // dropping any leftover milliseconds.
            json.put("time", timestamp / 1000);//分享当月日期
            json.put("description", descriptionView.getText().toString());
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

            //获取当月的时间戳
            timestamp = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime();
            titleView.setText(R.string.share_report_bloodpressure_monthly_title);
            subtitleView.setText(R.string.share_report_bloodpressure_monthly_subtitle);
            // String.format uses the device's default locale to fill in the total and abnormal
            // counts.
            descriptionView.setText(String.format(context.getResources().getString(R.string.share_report_bloodpressure_monthly_description), report.totalCounts, report.abnormalCounts));
            String time = DateUtil.format(timestamp, DateUtil.FORMAT_DATE);
            dateView.setText(time);
            return inflate;
        } else {
            TextView textview = new TextView(mContext);
            textview.setText(emptyMessage);
            return textview;
        }
    }
}
