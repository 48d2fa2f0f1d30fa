/*
 * Builds the share-dialog page for one blood pressure measurement taken from DataCache. createView
 * shows the systolic/diastolic values in kPa or as whole numbers depending on the module's mode,
 * plus the pulse, time and a state icon, and records the chosen mode in unitFlag. shareToChat
 * sends the raw values, state, unit and share URL as a chat message of type 2, and fetchReport
 * looks up the record's server ID by its measure UID in the blood pressure cache. Calls go
 * loadData, then createView, then fetchReport or shareToChat, because unitFlag is set only in
 * createView.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.BloodPressureModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单次血压share弹出框
 */
public class BloodPressureSinglePage extends CloudShareDialogPage {
    private BloodPressure bloodPressure;
    private Context context;
    private String emptyMessage;
    /**
     * '1' when createView chose kPa mode and '0' otherwise; it holds the default zero char before
     * createView runs.
     */
    private char unitFlag;

    public BloodPressureSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void loadData() {
        if (DataCache.contains(BloodPressure.class.getName())) {
            bloodPressure = (BloodPressure) DataCache.get(BloodPressure.class.getName());
        } else {
            emptyMessage = context.getResources().getString(R.string.share_report_bloodpressure_single_empty);
        }
    }

    @Override
    public final void fetchReport(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String measureUID = bloodPressure.getMeasureUID();
        // The module comes from the module centre for the current account; its cache turns the
        // measure UID into the server record ID that the share request needs.
        BloodPressureModule module = (BloodPressureModule) CloudMeasureModuleCentreRoot.getInstance().create(AccountProxy.getInstance().getCurrentAccount(), BloodPressureModule.class.getCanonicalName(), true);
        BloodPressureCache cache = (BloodPressureCache) module.getCacheController().getCache();

        // Same request shape as the blood oxygen page, with "bp" as the type and the record ID in
        // the third argument.
        ReportShareApi.requestShareUrl(accessToken, "bp", cache.queryForMeasureUID(measureUID).getRecordID(), null, null, null, taskCallback);
    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat chat, String qrUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "bp");//报告类型
            // Raw high, low and rate values go out as strings whatever the display mode; only the
            // unit field reflects the mode chosen in createView.
            json.put("value1", bloodPressure.getHigh().toString());//收缩压
            json.put("value2", bloodPressure.getLow().toString());//舒张压
            json.put("value3", bloodPressure.getRate().toString());//脉搏
            json.put("time", bloodPressure.getMeasureTime().longValue());//测量时间
            json.put("state", bloodPressure.getAbnormal());//健康状态
            json.put("url", qrUrl);
            json.put("report_type", 2);//报告类型 2：单条
            // Subtracting '0' turns the char into a number: '1' - '0' is 1 and '0' - '0' is 0.
            json.put("unit", unitFlag - '0');//单位
            System.out.println("========unit" + unitFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(),
                json.toString(),
                2,
                taskCallback);
    }

    @Override
    public final View createView() {
        if (bloodPressure != null) {
            // Reuses the single blood oxygen layout: its percent view shows the pressure unit, and
            // its rate label uses the blood oxygen string.
            View inflateRoot = LayoutInflater.from(mContext).inflate(R.layout.share_report_singlemeasure_bloodoxygen, null);
            ImageView iv_state = (ImageView) inflateRoot.findViewById(R.id.icon);
            TextView titleView = (TextView) inflateRoot.findViewById(R.id.title);
            TextView subtitleView = (TextView) inflateRoot.findViewById(R.id.subtitle);
            TextView pressureValueView = (TextView) inflateRoot.findViewById(R.id.description);
            TextView pressureUnitView = (TextView) inflateRoot.findViewById(R.id.share_report_singlemeasure_tv_blood_oxygen_percent);
            TextView share_report_singlemeasure_ff_blood_rata = (TextView) inflateRoot.findViewById(R.id.share_report_singlemeasure_ff_blood_rata);
            TextView share_report_singlemeasure_tv_blood_rata = (TextView) inflateRoot.findViewById(R.id.share_report_singlemeasure_tv_blood_rata);
            TextView share_report_singlemeasure_bpm = (TextView) inflateRoot.findViewById(R.id.share_report_singlemeasure_bpm);
            TextView timeView = (TextView) inflateRoot.findViewById(R.id.time);
            share_report_singlemeasure_ff_blood_rata.setText(R.string.share_report_bloodoxygen_single_key_2);
            share_report_singlemeasure_tv_blood_rata.setText(bloodPressure.getRate().intValue() + "");
            share_report_singlemeasure_bpm.setText("bpm");

            titleView.setText(R.string.share_report_bloodpressure_single_title_2);
            subtitleView.setText(context.getResources().getString(R.string.share_report_bloodpressure_single_high) + "/" + context.getResources().getString(R.string.share_report_bloodpressure_single_low));

            //收缩压 舒张压

            BloodPressureModule module = (BloodPressureModule) CloudMeasureModuleCentreRoot.getInstance().create(AccountProxy.getInstance().getCurrentAccount(), BloodPressureModule.class.getCanonicalName(), true);
            // The module is fetched again here to read its kPa mode, which decides both the value
            // format and unitFlag.
            if (module.isKpaMode()) {
                float highKPA = bloodPressure.getHighKPA();
                float lowKPA = bloodPressure.getLowKPA();
                // kPa values are floats printed as Java float text, e.g. 16.0/10.7; the other
                // branch truncates to whole numbers such as 120/80.
                pressureValueView.setText(highKPA + "/" + lowKPA);
            } else {
                int high = bloodPressure.getHigh().intValue();
                int low = bloodPressure.getLow().intValue();
                pressureValueView.setText(high + "/" + low);
            }

            // The unit text comes from the record for the same mode flag, so the shown value and
            // unit agree.
            pressureUnitView.setText(bloodPressure.getPressureUnit(module.isKpaMode()));


            if (module.isKpaMode()) {
                unitFlag = '1';
            } else {
                unitFlag = '0';
            }

            //获取日期格式化字符串
            timeView.setText(DateUtil.format(bloodPressure.getMeasureTime().longValue() * 1000L, DateUtil.FORMAT_TIME));


            int stateNum =bloodPressure.getAbnormal();
            // Unlike the blood oxygen page, the abnormal code is mapped to an icon by the module's
            // resourcesMatch.
            int resourceID = BloodPressureModule.resourcesMatch(stateNum);
            iv_state.setImageResource(resourceID);
            return inflateRoot;
        } else {
            // Fallback when loadData found no record: a bare TextView holding emptyMessage.
            TextView textview = new TextView(mContext);
            textview.setText(emptyMessage);
            return textview;
        }
    }
}
