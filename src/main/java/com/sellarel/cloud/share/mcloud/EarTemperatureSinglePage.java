/*
 * Shares one ear temperature measurement taken from DataCache instead of a report. loadData keeps
 * either the EarTemperature entity or an error text. createView shows its temperature, time of day
 * and a state icon. fetchReport maps the measurement's measure UID to a record ID through the
 * current account's ear temperature module cache, then requests a share URL by that record ID.
 * shareToChat builds its payload straight from the entity and not from the views, so it depends
 * only on loadData having found a measurement.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.EarTemperatureModule;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureSinglePage extends CloudShareDialogPage {

	/**
	 * Null when no measurement was cached; fetchReport and shareToChat both dereference it, and
	 * only createView checks for null.
	 */
	private EarTemperature earTemperature;
	private Context context;
	/**
	 * Filled only on a cache miss, and shown as the whole view.
	 */
	private String errorMessage;

	public EarTemperatureSinglePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(EarTemperature.class.getName())) {
			earTemperature = (EarTemperature) DataCache
					.get(EarTemperature.class.getName());
		} else {
			errorMessage = context.getResources().getString(R.string.share_report_error_no_single_report);
		}
	}

	/**
	 * Requires earTemperature from loadData; otherwise getMeasureUID throws.
	 */
	@Override
	public final void fetchReport(TaskCallback callback) {

		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		String measureUID = earTemperature.getMeasureUID();

		// Reaches the ear temperature cache through the current account's EarTemperatureModule,
		// which is looked up by its canonical name; the casts assume create and getCache return
		// those types.
		EarTemperatureCache earTemperatureCache = (EarTemperatureCache) ((EarTemperatureModule) CloudMeasureModuleCentreRoot
				.getInstance().create(AccountProxy.getInstance()
						.getCurrentAccount(), EarTemperatureModule.class
						.getCanonicalName(), true)).getCacheController().getCache();

		// The query result is dereferenced directly, so the measurement must also exist in this
		// module cache.
		String recordID = earTemperatureCache.queryForMeasureUID(measureUID).getRecordID();

		// The share is requested by record ID only; the measure UID itself is not sent.
		ReportShareApi.requestShareUrl(accessToken, "et", recordID, null, null, null,
				callback);
	}

	@Override
	public final void shareToChat(TaskCallback callback, IChat chat, String uri) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "et");
			obj.put("value1", earTemperature.getTemperature());
			// The raw stored measure time, which createView treats as seconds.
			obj.put("time", earTemperature.getMeasureTime().longValue());
			obj.put("state", earTemperature.getAbnormal());
			obj.put("url", uri);
			obj.put("report_type", 2);
		} catch (JSONException e) {
			// The error is printed, and the partial payload is still sent.
			e.printStackTrace();
		}

		// Sent with message type 2, while the report pages here use 1 or 4.
		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(), obj.toString(),
				2, callback);
	}

	@Override
	public final View createView() {

		View view = null;

		if (earTemperature != null) {

			view = LayoutInflater.from(context).inflate(R.layout.layout_ear_include_single, null);
			ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
			TextView titleView = (TextView) view.findViewById(R.id.tv_title);
			TextView descriptionView = (TextView) view.findViewById(R.id.tv_description);
			TextView subtitleView = (TextView) view.findViewById(R.id.tv_info);
			TextView dateView = (TextView) view.findViewById(R.id.tv_date);

			titleView.setText(R.string.share_report_et_title);
			descriptionView.setText(earTemperature.getTemperatureDisplay());
			subtitleView.setText(R.string.et_remove_display);
			// The measure time is in seconds. It is scaled to milliseconds for format and
			// shown as a time of day only.
			String timeStr = DateUtil.format(earTemperature.getMeasureTime() * 1000, DateUtil.FORMAT_HH_MM_SS);
			dateView.setText(timeStr);

			// state icon by abnormal level
			switch (earTemperature.getAbnormal()) {
			// Levels 1 to 4 each pick a drawable; any other value leaves the icon the layout
			// already has.
			case 1:
				iconView.setImageResource(R.drawable.shape_normal);
				break;
			case 2:
				iconView.setImageResource(R.drawable.shape_unknow);
				break;
			case 3:
				iconView.setImageResource(R.drawable.shape_abnormal);
				break;
			case 4:
				iconView.setImageResource(R.drawable.shape_lower);
				break;
			}
		} else {
			// No measurement: the page is just the error text.
			view = new TextView(context);
			((TextView) view).setText(errorMessage);
		}

		return view;
	}

}
