/*
 * Builds a shareable card for the most recent blood-sugar measurement session from the
 * ReportEntity cached in DataCache and posts it to a chat. loadData takes the report or sets a
 * no-data message. createView fills the recent-report card and records the report's start date as
 * startTime. fetchReport requests a share URL using the report's measurement UID, and shareToChat
 * sends the title, description, URL and startTime as JSON. startTime is 0 and the text views are
 * null until createView has run with a report.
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
 * 血糖最近一次测量卡片，如海报所示的用户最近一次血糖操作的历史记录。
 */
public class BloodSugarRecentlyPage extends CloudShareDialogPage {

	private ReportEntity report;

	private String errorText;
	/**
	 * Seconds since the epoch, copied from report.startDate in createView and sent as "time".
	 */
	private long startTime;

	private TextView titleTextView;
	private TextView headerTextView;
	private TextView descTextView;
	private TextView dateTextView;

	private Context mContext;

	public BloodSugarRecentlyPage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			errorText = mContext.getResources().getString(
					R.string.text_load_report_noData);
		}
	}

	@Override
	public final void fetchReport(TaskCallback taskCallback) {
		// measureUID goes in the fourth argument; the third and fifth arguments, used by the
		// single and month pages, are null.
		ReportShareApi.requestShareUrl(AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken(), "bs", null, report.measureUID, null, null, taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback, IChat iChat,
			String url) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", titleTextView
					.getText().toString());
			jsonObject.put("url", url);
			jsonObject.put("time", startTime);
			jsonObject.put("description",
					descTextView.getText().toString());
			// report_type 0, the value the curve page also sends.
			jsonObject.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChatMessageSender.sendMessage(
				AccountProxy.getInstance().getCurrentAccount(), iChat
						.getIChatInterlocutorIdServer(), jsonObject.toString(),
				1, taskCallback);
	}

	@Override
	public final View createView() {

		View contentView = null;

		if (report != null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.cloud_share_view_recent_report_card, null);
			titleTextView = (TextView) contentView.findViewById(R.id.txt_record_title);
			headerTextView = (TextView) contentView.findViewById(R.id.txt_record_header);
			descTextView = (TextView) contentView.findViewById(R.id.txt_record_desc);
			dateTextView = (TextView) contentView.findViewById(R.id.txt_record_date);

			String startDateText;

			titleTextView.setText(R.string.module_blood_sugar_history_recent);

			headerTextView.setText(R.string.module_blood_sugar_history_status);
			descTextView.setText(String.format(mContext.getResources().getString(
											R.string.recently_blood_sugar_shareable),
											report.totalCounts));

			// Kept in a field so shareToChat sends the same value that the date line shows.
			startTime = report.startDate;
			// startTime is a long, so startTime * 1000 is computed in long arithmetic and turns
			// seconds into the milliseconds that format expects: 1,700,000,000 becomes
			// 1,700,000,000,000.
			startDateText = DateUtil.format(startTime * 1000, DateUtil.FORMAT_DATE);

			dateTextView.setText(startDateText);
		} else {

			TextView errorTextView = new TextView(mContext);
			contentView = errorTextView;
			errorTextView.setText(errorText);
		}

		return contentView;
	}
}
