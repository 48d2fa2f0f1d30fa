/*
 * Shows one fetal movement measurement inside the share dialog and shares it as a report link or
 * as a chat message. loadData must run first, because it is the only place that sets fetalMovement
 * or, when DataCache has no entry under the FetalMovement class name, emptyText. createView shows
 * either the record (time, duration, rounded average and fixed labels) or just that text.
 * fetchReport finds the record ID through the fetal movement module's cache and asks
 * ReportShareApi for a share URL. shareToChat sends the URL and the record's values as a JSON chat
 * message.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.FetalMovementModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎动分享页面
 */
public class FetalMovementPage extends CloudShareDialogPage {

    /**
     * 胎动对象
     */
    private FetalMovement fetalMovement;
    /**
     * Assigned a fixed literal in loadData when nothing is cached, unlike the other pages, which
     * read it from resources.
     */
    private String emptyText;

    public TextView avgValueView;
    public TextView descriptionView;
    public TextView timeView;
    public TextView durationView;
    public TextView titleView;
    public TextView typeView;

    private ImageView iconView;
    private TextView extraView;

    private Context context;

    public FetalMovementPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {
        if (DataCache.contains(FetalMovement.class.getName())) {
            fetalMovement = (FetalMovement) DataCache
                    .get(FetalMovement.class.getName());
            DataCache.put(FetalMovement.class.getName(), fetalMovement);
        } else {
            emptyText = "\u672a\u83b7\u53d6\u5230\u80ce\u52a8\u6570\u636e";
        }
    }

    @Override
    public final void fetchReport(TaskCallback shareToReportCallback) {

        // 调用Api
        String accessToken = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();

        // Reads the field set by loadData, so this needs a cached record.
        String measureUID = fetalMovement.getMeasureUID();
        FetalMovementModule module = (FetalMovementModule) CloudMeasureModuleCentreRoot
                .getInstance().create(
                        AccountProxy.getInstance().getCurrentAccount(),
                        FetalMovementModule.class.getCanonicalName(), true);
        // This local variable shadows the field. Only the local cache lookup is used below, and
        // the field keeps the object from DataCache.
        FetalMovement fetalMovement = ((FetalMovementCache) module
                .getCacheController().getCache())
                .queryForMeasureUID(measureUID);
        String recodeID = fetalMovement.getRecordID();
        // Uses the same "fm" type tag as the monthly list page, but passes a record ID instead of
        // a year-month.
        ReportShareApi.requestShareUrl(accessToken, "fm", recodeID, null, null, null, shareToReportCallback);
    }

    @Override
    public final void shareToChat(TaskCallback sendMessageCallback, IChat chatSession,
                            String shareUrl) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Same keys as the fetal heart page. "type" tells the two apart, while report_type and
            // messageType are both 2 for each.
            jsonObject.put("type", "fm");
            jsonObject.put("value1_avg", fetalMovement.getAvgFetal());
            jsonObject.put("time", fetalMovement.getMeasureTime().longValue());
            jsonObject.put("value_duration", fetalMovement.getMeasureDuration());
            jsonObject.put("url", shareUrl);
            jsonObject.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 胎动报告对应messageType等于2
        int messageType = 2;

        ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                chatSession.getIChatInterlocutorIdServer(),
                jsonObject.toString(), messageType, sendMessageCallback);
    }

    @Override
    public final View createView() {
        View rootView;
        if (fetalMovement != null) {
            rootView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_share_body_fragment, null);

            avgValueView = (TextView) rootView.findViewById(R.id.cloud_report_share_avg_fetal_heart);
            timeView = (TextView) rootView.findViewById(R.id.cloud_report_share_time);
            titleView = (TextView) rootView.findViewById(R.id.cloud_report_share_summery_title);
            typeView = (TextView) rootView.findViewById(R.id.cloud_report_share_item_devicetype);
            extraView = (TextView) rootView.findViewById(R.id.cloud_report_share_item_expend);
            descriptionView = (TextView) rootView.findViewById(R.id.cloud_report_share_summery);
            durationView = (TextView) rootView.findViewById(R.id.cloud_report_share_measure_duration);
            iconView = (ImageView) rootView.findViewById(R.id.item_topbar_icon);

            // Seconds are turned into milliseconds for DateUtil.format.
            Long time = fetalMovement.getMeasureTime().longValue() * 1000;

            timeView.setText(DateUtil.format(time, DateUtil.FORMAT_DATE_TIME));

            String durationText = "";

            if (fetalMovement != null && fetalMovement.getMeasureDuration() != null) {

                // For example, 125 seconds gives hour 0, minute 2 and second 5, which shows as
                // "02" minutes and "05" seconds.
                int second = fetalMovement.getMeasureDuration().intValue() % 60;
                int hour = fetalMovement.getMeasureDuration().intValue() / 3600;
                int minute = fetalMovement.getMeasureDuration().intValue() % 3600 / 60;

                if (hour != 0) {
                    // The unit suffixes here are inline literals rather than resource strings, so
                    // they do not change with the app's language.
                    durationText += hour + "\u65f6";
                }

                // Minutes are left out when zero and padded to two digits otherwise. Hours are
                // never padded.
                if (minute != 0) {
                    if (minute < 10) {
                        durationText += "0" + minute + "\u5206";
                    } else {
                        durationText += minute + "\u5206";
                    }

                }

                // Seconds are always added, padded to two digits.
                if (second < 10) {
                    durationText += "0" + second + "\u79d2";
                } else {
                    durationText += second + "\u79d2";
                }
            } else {
                // A null duration shows "--".
                durationText = "--";
            }

            durationView.setText(durationText);

            titleView.setText(R.string.fetalmovement_summery_title);
            extraView.setVisibility(View.GONE);

            typeView.setText(R.string.cloud_report_share_type_fetalmovement);
            descriptionView.setText(" " + context.getString(R.string.cloud_report_share_summery_fm));
            iconView.setImageResource(R.drawable.ic_share_fm);

            // Rounds half to even, so 10.5 shows 10. A null average shows 0.
            int avgValue = (int) Math.rint(fetalMovement.getAvgFetal() != null ? fetalMovement.getAvgFetal() : 0);

            avgValueView.setText(avgValue + "");

        } else {
            // Without a record the page is a bare TextView holding the fixed empty-data literal.
            TextView textView = new TextView(mContext);
            rootView = textView;
            textView.setText(emptyText);
        }

        return rootView;
    }
}
