/*
 * Shows one fetal heart measurement inside the share dialog and shares it as a report link or as a
 * chat message. loadData must run first, because it is the only place that sets fetalHeart or,
 * when DataCache has no entry under the FetalHeart class name, emptyText. createView then shows
 * either the record (time, duration, rounded average and fixed labels) or just that text.
 * fetchReport finds the record ID through the fetal heart module's cache and asks ReportShareApi
 * for a share URL. shareToChat puts that URL and the record's values into a JSON message and sends
 * it to the chat partner.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.FetalHeartModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalHeartPage extends CloudShareDialogPage {

    /**
     * 胎心对象
     */
    private FetalHeart fetalHeart;
    /**
     * Set only when loadData finds no cached record; createView then shows it as a plain TextView
     * instead of the layout.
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

    /**
     * Used for resource strings here, while the base class's mContext is used to inflate and build
     * views.
     */
    private Context context;

    public FetalHeartPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {

        // DataCache is keyed by the fully qualified class name, so whatever put the record there
        // must use the same key.
        if (DataCache.contains(FetalHeart.class.getName())) {
            fetalHeart = (FetalHeart) DataCache.get(FetalHeart.class.getName());
            DataCache.put(FetalHeart.class.getName(), fetalHeart);

        } else {
            // This text is only shown if the page is built without data; the data fields stay null
            // in that case.
            emptyText = context.getResources().getString(
                    R.string.cloud_report_share_unable_get_data_hr);
        }
    }

    @Override
    public final void fetchReport(TaskCallback shareToReportCallback) {

        // 调用Api
        String accessToken = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();

        // Needs a record from loadData; fetalHeart is only assigned there.
        String measureUID = fetalHeart.getMeasureUID();
        FetalHeartModule module = (FetalHeartModule) CloudMeasureModuleCentreRoot
                .getInstance().create(
                        AccountProxy.getInstance().getCurrentAccount(),
                        FetalHeartModule.class.getCanonicalName(), true);
        // The record ID comes from the module cache's entry for the same measure UID, not from the
        // object taken from DataCache.
        FetalHeart heart = ((FetalHeartCache) module.getCacheController()
                .getCache()).queryForMeasureUID(measureUID);
        String recodeID = heart.getRecordID();
        // "fh" tags the report type. The record ID goes in the third argument and the remaining
        // lookup arguments stay null.
        ReportShareApi.requestShareUrl(accessToken, "fh", recodeID, null, null, null,
                shareToReportCallback);
    }

    @Override
    public final void shareToChat(TaskCallback sendMessageCallback, IChat chatSession,
                            String shareUrl) {

        // The receiving side reads the message from these keys, so they must stay as they are.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "fh");
            jsonObject.put("value1_avg", fetalHeart.getAvgFetal());
            // Sent in seconds as stored; createView multiplies the same value by 1000 before
            // formatting.
            jsonObject.put("time", fetalHeart.getMeasureTime().longValue());
            jsonObject.put("value_duration", fetalHeart.getMeasureDuration());
            jsonObject.put("url", shareUrl);
            // report_type has the same value as messageType below, and the two are kept equal.
            jsonObject.put("report_type", 2);
        } catch (JSONException e) {
            // If a put fails, the exception is only logged and the message is still sent with the
            // keys that were added before it.
            e.printStackTrace();
        }

        // 胎心报告对应messageType等于2
        int messageType = 2;

        ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                chatSession.getIChatInterlocutorIdServer(),
                jsonObject.toString(), messageType, sendMessageCallback);
    }

    @Override
    public final View createView() {

        View rootView;
        if (fetalHeart != null) {
            // The view is inflated with no parent, so the dialog that receives it from createView
            // has to attach it.
            rootView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_share_body_fragment, null);

            avgValueView = (TextView) rootView
                    .findViewById(R.id.cloud_report_share_avg_fetal_heart);
            timeView = (TextView) rootView
                    .findViewById(R.id.cloud_report_share_time);
            titleView = (TextView) rootView
                    .findViewById(R.id.cloud_report_share_summery_title);
            typeView = (TextView) rootView
                    .findViewById(R.id.cloud_report_share_item_devicetype);
            extraView = (TextView) rootView
                    .findViewById(R.id.cloud_report_share_item_expend);
            descriptionView = (TextView) rootView
                    .findViewById(R.id.cloud_report_share_summery);
            durationView = (TextView) rootView
                    .findViewById(R.id.cloud_report_share_measure_duration);
            iconView = (ImageView) rootView.findViewById(R.id.item_topbar_icon);

            // The measure time is stored in seconds and DateUtil.format takes milliseconds.
            Long time = fetalHeart.getMeasureTime().longValue() * 1000;

            timeView.setText(DateUtil.format(time,
                    DateUtil.FORMAT_DATE_TIME));

            String durationText = "";

            if (fetalHeart != null && fetalHeart.getMeasureDuration() != null) {
                // The duration in seconds is split into parts, for example 3725 gives hour 1,
                // minute 2 (3725 % 3600 = 125, 125 / 60 = 2) and second 5.
                int second = fetalHeart.getMeasureDuration().intValue() % 60;
                int hour = fetalHeart.getMeasureDuration().intValue() / 3600;
                int minute = fetalHeart.getMeasureDuration().intValue() % 3600 / 60;

                // Hours are left out when zero and are never zero-padded.
                if (hour != 0) {
                    durationText += hour
                            + context
                            .getResources()
                            .getString(
                                    R.string.cloud_report_share_measure_duration_hour);
                }

                // Minutes are left out when zero and padded to two digits otherwise, so 3725
                // seconds becomes 1 hour, "02" minutes, "05" seconds.
                if (minute != 0) {
                    if (minute < 10) {
                        durationText += "0"
                                + minute
                                + context
                                .getResources()
                                .getString(
                                        R.string.cloud_report_share_measure_duration_minute);
                    } else {
                        durationText += minute
                                + context
                                .getResources()
                                .getString(R.string.cloud_report_share_measure_duration_minute);
                    }

                }

                // Seconds are always shown, even when zero, so a 60-second duration shows only
                // "00" plus the second unit.
                if (second < 10) {
                    durationText += "0"
                            + second
                            + context
                            .getResources()
                            .getString(
                                    R.string.cloud_report_share_measure_duration_second);
                } else {
                    durationText += second
                            + context
                            .getResources()
                            .getString(
                                    R.string.cloud_report_share_measure_duration_second);
                }
            } else {
                // A missing duration shows "--" instead of an empty field.
                durationText = "--";
            }

            durationView.setText(durationText);

            titleView.setText(R.string.fetalheart_summery);
            // The shared layout has an extra field that this page hides.
            extraView.setVisibility(View.GONE);

            typeView.setText(R.string.cloud_report_share_type_fetalheart);
            descriptionView.setText(" "
                    + context
                    .getString(R.string.cloud_report_share_summery_hr));
            iconView.setImageResource(R.drawable.ic_share_hr);

            // Math.rint rounds half to even, so 120.5 shows 120 and 121.5 shows 122. A null
            // average shows 0.
            int avgValue = (int) Math.rint(fetalHeart.getAvgFetal() != null ? fetalHeart.getAvgFetal() : 0);

            avgValueView.setText(avgValue + "");
        } else {
            // With no record, the page is a bare TextView holding emptyText, and none of the field
            // views are assigned.
            TextView textView = new TextView(mContext);
            rootView = textView;
            textView.setText(emptyText);
        }

        return rootView;
    }
}
