/*
 * Builds a shareable card for one blood-sugar measurement from a BloodSugar record cached in
 * DataCache, then posts it to a chat as a structured message. loadData takes the record or
 * prepares an error text. createView shows the value, a fixed state label, the measurement time
 * with its period, and an icon chosen from the record's state. fetchReport looks up the record's
 * server record ID by measurement UID through the blood sugar module's cache and requests a share
 * URL with it. shareToChat sends the raw values rather than card text, so it reads only
 * sugarRecord and the URL.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.BloodSugarModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖单次结果卡片，海报卡片所示的单次血糖测量的内容。
 */
public class BloodSugarSinglePage extends CloudShareDialogPage {

	/**
	 * Null until loadData finds a cached BloodSugar; fetchReport and shareToChat both dereference
	 * it, so they need a record.
	 */
	private BloodSugar sugarRecord;

	private String errorText;
	private Context mContext;

	public BloodSugarSinglePage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(BloodSugar.class.getName())) {
			sugarRecord = (BloodSugar) DataCache
					.get(BloodSugar.class.getName());
		} else {
			errorText = mContext.getResources().getString(
					R.string.text_load_single_error);
		}
	}

	@Override
	public final void fetchReport(TaskCallback taskCallback) {
		String accesstoken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String measureUID = sugarRecord.getMeasureUID();

		// Creates or obtains the BloodSugarModule for the current account, queries its cache by
		// measureUID and passes the resulting record ID as the third argument; the query must
		// return a record for getRecordID to be reached.
		ReportShareApi.requestShareUrl(accesstoken, "bs",
						((BloodSugarModule) CloudMeasureModuleCentreRoot.getInstance().create(AccountProxy.getInstance()
								.getCurrentAccount(), BloodSugarModule.class.getCanonicalName(), true)).getCacheController()
								.getCache().queryForMeasureUID(measureUID).getRecordID(), null, null, null, taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback, IChat iChat,
			String url) {

		JSONObject jsonObject = new JSONObject();
		try {
			// The message carries the measured value, measurement time, abnormal flag and
			// measurement state instead of the title and description the other pages send.
			jsonObject.put("type", "bs");
			jsonObject.put("value1", sugarRecord
					.getSugar().toString());
			// measureTime is kept in seconds; createView multiplies it by 1000L before formatting.
			jsonObject.put("time",
					sugarRecord.getMeasureTime().longValue());
			jsonObject.put("state",
					sugarRecord.getAbnormal());
			jsonObject.put("url", url);
			jsonObject.put("report_type", 2);
			jsonObject.put("value_period",
					sugarRecord.getMeasureState());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Message kind 2, where every other page here passes 1.
		ChatMessageSender.sendMessage(
				AccountProxy.getInstance().getCurrentAccount(), iChat
						.getIChatInterlocutorIdServer(), jsonObject.toString(),
				2, taskCallback);
	}

	@Override
	public final View createView() {

		View contentView;

		if (sugarRecord != null) {

			contentView = LayoutInflater.from(mContext)
					.inflate(R.layout.cloud_share_view_single_report, null);

			ImageView bsIconImageView = (ImageView) contentView
					.findViewById(R.id.img_record_icon);
			TextView bsTitleTextView = (TextView) contentView
					.findViewById(R.id.txt_record_title);
			TextView bsValueTextView = (TextView) contentView
					.findViewById(R.id.txt_record_desc);
			TextView bsStateTextView = (TextView) contentView
					.findViewById(R.id.txt_single_state);
			TextView bsTimeTextView = (TextView) contentView
					.findViewById(R.id.txt_record_date);

			bsTitleTextView.setText(R.string.info_share_single_title);

			bsValueTextView.setText(sugarRecord.getSugarDisplay());

			bsStateTextView.setText(R.string.info_share_single_state_before);

			// The seconds value is scaled by 1000L, formatted as date-time, parsed back and
			// formatted again as time of day only; 1,700,000,000 becomes 1,700,000,000,000 ms
			// before the first format.
			String timeText = DateUtil.format(DateUtil.parse(DateUtil.format(
					sugarRecord.getMeasureTime().longValue() * 1000L, DateUtil.FORMAT_DATE_TIME), DateUtil.FORMAT_DATE_TIME).getTime(), DateUtil.FORMAT_TIME);
			bsTimeTextView.setText(timeText);

			if (mContext != null) {
				// Two spaces separate the time from the display string for the record's
				// measurement state.
				bsTimeTextView.append("  "
						+ mContext.getString(BloodSugarModule
								.getMeasureStateDisplay(sugarRecord.getMeasureState())));
			}

			// BloodSugarModule chooses the icon resource from the record itself.
			int id = BloodSugarModule
					.requireStateMatchDrawable(sugarRecord);
			bsIconImageView.setImageResource(id);
		} else {
			TextView errorTextView = new TextView(mContext);
			contentView = errorTextView;
			errorTextView.setText(errorText);
		}

		return contentView;

	}
}
