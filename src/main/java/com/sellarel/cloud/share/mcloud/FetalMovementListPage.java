/*
 * Shows a month's fetal movement report list in the share dialog and shares it as a report link or
 * as a chat message. loadData takes a ReportEntity from DataCache under its class name, or else
 * builds emptyText. createView turns the entity's curYearMonth into measureTime and fills
 * titleView and descriptionView, and shareToChat reads all three. That means createView must run
 * before shareToChat. fetchReport asks ReportShareApi for a share URL for the month instead of for
 * a single record.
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
 * 胎动列表分享页面
 */
public class FetalMovementListPage extends CloudShareDialogPage {

    private ReportEntity report;
    private String emptyText;
    private TextView titleView;
    private TextView typeView;
    private TextView descriptionView;
    private TextView timeView;
    private ImageView iconView;
    /**
     * The start of curYearMonth in seconds. It is set in createView and sent as the chat message's
     * "time".
     */
    private long measureTime;

    private Context context;

    public FetalMovementListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {
        if (DataCache.contains(ReportEntity.class.getName())) {
            report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
        } else {
            // Puts the list title string into the summary format string.
            emptyText = context.getString(R.string.fetalmovement_summery,
                    context.getString(R.string.fetalmovement_summery_title_list));
        }
    }

    @Override
    public final void fetchReport(TaskCallback shareToReportCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // The record ID is null and curYearMonth goes in the fifth argument, so the URL is asked
        // for by month. This needs a report from loadData.
        ReportShareApi.requestShareUrl(accessToken, "fm", null, null, report.curYearMonth, null, shareToReportCallback);
    }

    @Override
    public final void shareToChat(TaskCallback sendMessageCallback, IChat chatSession,
                            String shareUrl) {

        // Title and description are read back from the views, which exist only after createView
        // has inflated the layout with a report.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", titleView.getText().toString());
            jsonObject.put("url", shareUrl);
            jsonObject.put("time", measureTime);
            jsonObject.put("description", descriptionView.getText().toString());
            // report_type 4 has the same value as messageType below.
            jsonObject.put("report_type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int messageType = 4;

        ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                chatSession.getIChatInterlocutorIdServer(),
                jsonObject.toString(), messageType, sendMessageCallback);

    }

    @Override
    public final View createView() {
        View rootView;
        if (report != null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_share_body_fragment, null);

            titleView = (TextView) rootView.findViewById(R.id.cloud_report_common_share_summery_title);
            typeView = (TextView) rootView.findViewById(R.id.layout_common_share_device_type);
            descriptionView = (TextView) rootView.findViewById(R.id.cloud_report_common_share_summery);
            timeView = (TextView) rootView.findViewById(R.id.cloud_report_share_time);
            iconView = (ImageView) rootView.findViewById(R.id.item_topbar_icon);

            // Parses curYearMonth with the year-month pattern and turns the milliseconds into
            // seconds to match the other pages' time values.
            measureTime = (DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime()) / 1000;

            // 设置数据
            titleView.setText(R.string.fetalmovement_summery_title_list);

            // Multiplies back to milliseconds and shows only the date part.
            String time = DateUtil.format(measureTime * 1000L, DateUtil.FORMAT_DATE);
            timeView.setText(time);
        } else {
            // Without a report the page is just emptyText, and titleView and descriptionView stay
            // null.
            TextView textView = new TextView(mContext);
            rootView = textView;
            textView.setText(emptyText);
        }

        return rootView;
    }
}
