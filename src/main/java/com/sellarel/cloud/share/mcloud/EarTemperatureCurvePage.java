/*
 * Builds a share card for a cached ear temperature curve report, asks the server for a share link,
 * and posts the card to a chat. loadData either takes the ReportEntity from DataCache or stores an
 * error text. createView then shows either the filled report layout or a bare TextView with that
 * text. fetchReport sends the report's recent-day count, measure UID and start date under the type
 * key "et". shareToChat reads the title and description back from the views that createView
 * filled, so it needs createView to have run with a report.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageSender;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share page for an ear temperature curve report; every step after loadData relies on the
 * ReportEntity taken from DataCache.
 */
public class EarTemperatureCurvePage extends CloudShareDialogPage {

	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;
	/**
	 * Null until loadData finds a cached ReportEntity; createView chooses its branch on this
	 * field.
	 */
	private ReportEntity report;
	/**
	 * Set only when the cache lookup fails, and then shown as the whole view.
	 */
	private String errorMessage;

	public EarTemperatureCurvePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			// 未能获取到数据
			errorMessage = context.getString(R.string.error_report_generic_not_cache, context.getString(R.string.report_title_et_curve));
		}

	}

	@Override
	public final void fetchReport(TaskCallback callback) {
		// Needs report from loadData; if no ReportEntity was cached, report is still null and
		// this call throws.
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		ReportShareApi.requestCurveShareUrl(accessToken, "et", report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, null, callback);
	}

	@Override
	public final void shareToChat(TaskCallback callback, IChat chat, String uri) {

		JSONObject obj = new JSONObject();

		try {
			obj.put("title", titleView.getText().toString());
			obj.put("url", uri);
			// shareDate goes in unscaled, while createView multiplies it by 1000 before
			// formatting, so the message carries seconds.
			obj.put("time", report.shareDate);
			obj.put("description", descriptionView.getText().toString());
			obj.put("report_type", 0);
		} catch (JSONException e) {
			// A failed put is only printed, and the message is still sent with the fields added
			// before it.
			e.printStackTrace();
		}

		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				obj.toString(), 1, callback);
	}

	@Override
	public final View createView() {
		View view = null;

		// No cached report: the page is just the error text, and titleView and descriptionView
		// stay null.
		if (report == null) {
			view = new TextView(context);
			((TextView) view).setText(errorMessage);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.layout_ear_include_report, null);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
			descriptionView = (TextView) view.findViewById(R.id.tv_description);
			dateView = (TextView) view.findViewById(R.id.tv_date);

			// shareDate is in seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms for format;
			// the 1000L keeps the product long even if shareDate is an int.
			long time = report.shareDate * 1000L;
			String timeStr = DateUtil.format(time, DateUtil.FORMAT_DATE);
			dateView.setText(timeStr);
			titleView.setText(R.string.report_title_et_curve);
			// Template arguments, in order: recent-day count, the unknown-condition text, total
			// count, abnormal count.
			descriptionView.setText(context.getString(R.string.report_description_et_curve, report.recentDay,
					context.getString(R.string.condition_unknown),
					report.totalCounts, report.abnormalCounts));
		}

		return view;
	}

}
