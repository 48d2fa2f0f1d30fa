/*
 * Builds the share-dialog page for the blood pressure curve report, taken from DataCache as a
 * ReportEntity. createView shows the share date and a description of the recent-day span with
 * total and abnormal counts. fetchReport requests a curve share URL from the report's day span,
 * measure UID and start date. shareToChat sends the displayed title and description with the share
 * date, so createView must run before it.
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
 * 统计血压-血压曲线share弹出框
 */
public class BloodPressueCurvePage extends CloudShareDialogPage {

    private Context context;
    /**
     * Null when nothing was cached under the ReportEntity key.
     */
    private ReportEntity report;
    private String emptyMessage;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;


    public BloodPressueCurvePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {
        if (DataCache.contains(ReportEntity.class.getName())) {
            report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
        } else {
            emptyMessage = context.getString(R.string.share_report_base_empty, context.getString(R.string.share_report_bloodpressue_title));
        }
    }

    @Override
    public final void fetchReport(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // The curve URL is built from recentDay, measureUID and startShareYYYYMMDD; the last
        // optional argument stays null.
        ReportShareApi.requestCurveShareUrl(accessToken, "bp", report.recentDay, report.measureUID, report.startShareYYYYMMDD, null, taskCallback);
    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat chat, String qrUrl) {

        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", qrUrl);
            // shareDate goes out unchanged in seconds, the same value createView multiplies by
            // 1000 to display.
            json.put("time", report.shareDate);//分享日期
            json.put("description", descriptionView.getText().toString());
            // report_type is 0 here, while the message itself is sent as type 1.
            json.put("report_type", 0);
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
        if (report == null) {
            TextView textview = new TextView(mContext);
            textview.setText(emptyMessage);
            return textview;
        } else {
            // Inflates the curve layout, the same one the recent-report page uses.
            View inflate = LayoutInflater.from(context).inflate(R.layout.share_report_base_curve, null);
            titleView = (TextView) inflate.findViewById(R.id.title);
            subtitleView = (TextView) inflate.findViewById(R.id.subtitle);
            descriptionView = (TextView) inflate.findViewById(R.id.description);
            dateView = (TextView) inflate.findViewById(R.id.time);

            // shareDate is in seconds; the 1000L multiplier keeps the product a long, e.g.
            // 1700000000 becomes 1700000000000 ms.
            String date = DateUtil.format(report.shareDate * 1000L, DateUtil.FORMAT_DATE);
            dateView.setText(date);
            //动态更新曲线外链显示界面
            titleView.setText(R.string.share_report_bloodpressue_title);
            // Format arguments in order: the day count, a localized blood pressure label, then the
            // total and abnormal counts.
            descriptionView.setText(context.getString(R.string.share_report_bloodpressue_description, report.recentDay, context.getString(R.string.share_report_bloodpressure_single_title_2), report.totalCounts, report.abnormalCounts));
            return inflate;
        }
    }
}
