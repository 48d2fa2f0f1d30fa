/*
 * Builds the share-dialog page for one blood oxygen measurement. loadData takes the record stored
 * in DataCache under the BloodOxygen class name, and createView shows its oxygen percentage, pulse
 * rate, time and state icon. fetchReport asks ReportShareApi for a share URL keyed by the record's
 * server record ID, and shareToChat sends the values plus that URL as a chat message. loadData
 * must run before the other methods because they all read oxygenRecord; when no record was cached,
 * createView shows emptyMessage instead.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.BloodOxygenModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 单次血氧share弹出框
 */
public class BloodOxygenSinglePage extends CloudShareDialogPage {
    /**
     * Record copied from DataCache by loadData; it stays null when the cache had none, and
     * createView tests that to pick the empty view.
     */
    private BloodOxygen oxygenRecord;
    private Context context;
    /**
     * Set only when no record was cached; otherwise it stays null.
     */
    private String emptyMessage;

    public BloodOxygenSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {
        // The cache key is the fully qualified class name, so whoever opens this page must first
        // store the record under BloodOxygen.class.getName().
        if (DataCache.contains(BloodOxygen.class.getName())) {
            oxygenRecord = (BloodOxygen) DataCache.get(BloodOxygen.class.getName());
        } else {
            emptyMessage = context.getResources().getString(R.string.share_report_bloodoxygen_empty_1);
        }
    }

    @Override
    public final void fetchReport(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String measureUID = oxygenRecord.getMeasureUID();
        // The module comes from the module centre for the current account; its cache turns the
        // local measure UID into the record whose record ID the share request needs.
        BloodOxygenModule module = (BloodOxygenModule) CloudMeasureModuleCentreRoot.getInstance().create(AccountProxy.getInstance().getCurrentAccount(), BloodOxygenModule.class.getCanonicalName(), true);
        BloodOxygenCache mCache = (BloodOxygenCache) module.getCacheController().getCache();
        // The record ID, not the measure UID, goes in the third argument with "oxy" as the report
        // type; the remaining optional parameters stay null.
        ReportShareApi.requestShareUrl(accessToken, "oxy", mCache.queryForMeasureUID(measureUID).getRecordID(), null, null, null, taskCallback);
    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat chat, String qrUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "oxy");//报告类型
            // Oxygen and rate are sent as strings, while time and state below are put as numbers.
            json.put("value1", oxygenRecord.getOxygen().toString());//血氧值
            json.put("value2", oxygenRecord.getRate().toString());//脉率
            // measureTime is in seconds, the same value createView multiplies by 1000 to format.
            json.put("time", oxygenRecord.getMeasureTime().longValue());//测量时间
            json.put("state", oxygenRecord.getAbnormal());//健康状态
            json.put("url", qrUrl);
            json.put("report_type", 2);//报告类型 2：单条
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as message type 2, matching report_type 2 in the body.
        ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(),
                json.toString(),
                2,
                taskCallback);
    }

    @Override
    public final View createView() {

        if (oxygenRecord != null) {
            // Inflated with no parent, so the XML root's layout parameters apply only once the
            // dialog attaches the view.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.share_report_singlemeasure_bloodoxygen, null);
            ImageView stateIconView = (ImageView) inflate.findViewById(R.id.icon);
            TextView titleView = (TextView) inflate.findViewById(R.id.title);
            TextView subtitleView = (TextView) inflate.findViewById(R.id.subtitle);
            TextView oxygenValueView = (TextView) inflate.findViewById(R.id.description);
            TextView oxygenUnitView = (TextView) inflate.findViewById(R.id.share_report_singlemeasure_tv_blood_oxygen_percent);
            TextView share_report_singlemeasure_ff_blood_rata = (TextView) inflate.findViewById(R.id.share_report_singlemeasure_ff_blood_rata);
            TextView share_report_singlemeasure_tv_blood_rata = (TextView) inflate.findViewById(R.id.share_report_singlemeasure_tv_blood_rata);
            TextView share_report_singlemeasure_bpm = (TextView) inflate.findViewById(R.id.share_report_singlemeasure_bpm);
            TextView timeView = (TextView) inflate.findViewById(R.id.time);

            titleView.setText(R.string.share_report_bloodoxygen_single_title_2);
            subtitleView.setText(R.string.share_report_bloodoxygen_single_title);

            // intValue truncates any fraction, e.g. a stored 97.6 shows as 97.
            oxygenValueView.setText(oxygenRecord.getOxygen().intValue() + "");
            oxygenUnitView.setText("%");
            share_report_singlemeasure_ff_blood_rata.setText(R.string.share_report_bloodoxygen_single_key_2);
            share_report_singlemeasure_tv_blood_rata.setText(oxygenRecord.getRate().intValue() + "");
            share_report_singlemeasure_bpm.setText("bpm");

            //获取日期
            Long measureTime = oxygenRecord.getMeasureTime();
            // Seconds become milliseconds, are formatted as date-time and parsed back, then
            // formatted again as time only; e.g. 1700000000 becomes 1700000000000 ms first.
            Date dateTime = DateUtil.parse(DateUtil.format(measureTime * 1000, DateUtil.FORMAT_DATE_TIME), DateUtil.FORMAT_DATE_TIME);
            String time = DateUtil.format(dateTime.getTime(), DateUtil.FORMAT_TIME);
            timeView.setText(time);

            //根据健康状态显示图标
            switch (oxygenRecord.getAbnormal()) {
                case 1:
                    stateIconView.setImageResource(R.drawable.ic_state_normal);
                    break;
                case 2:
                    stateIconView.setImageResource(R.drawable.ic_state_low);
                    break;
                case 3:
                    stateIconView.setImageResource(R.drawable.ic_state_high);
                    break;
                default:
                    stateIconView.setImageResource(R.drawable.ic_state_normal);
                    break;
            }
            return inflate;
        } else {
            // Fallback when loadData found no record: a bare TextView holding emptyMessage.
            TextView textview = new TextView(mContext);
            textview.setText(emptyMessage);
            return textview;
        }
    }
}
