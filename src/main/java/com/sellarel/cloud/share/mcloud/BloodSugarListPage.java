/*
 * Builds a shareable card for a month's list of blood-sugar records from the ReportEntity cached
 * in DataCache and posts it to a chat. loadData takes the report or prepares an error message.
 * createView converts the report's year-month into a seconds timestamp, stores it and shows it as
 * the card date. fetchReport requests a share URL keyed by that year-month, and shareToChat sends
 * the title, description, URL and the stored timestamp as JSON. timestamp stays 0 and the text
 * views stay null until createView has run with a report, so shareToChat depends on that order.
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
 * 血糖记录列表，如海报卡片所示的某个月的血糖历史操作记录的简单统计的内容来源。
 */
public class BloodSugarListPage extends CloudShareDialogPage {

	private ReportEntity report;
	private TextView titleTextView;
	private TextView headerTextView;
	private TextView descTextView;
	private TextView dateTextView;
	private ImageView iconImageView;
	/**
	 * Start of curYearMonth in seconds, set by createView and sent as "time" by shareToChat.
	 */
	private long timestamp;

	private String errorText;
	private Context mContext;

	public BloodSugarListPage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			errorText = mContext.getString(R.string.text_load_report_error,
					mContext.getString(R.string.module_blood_sugar_list));
		}
	}

	@Override
	public final void fetchReport(TaskCallback taskCallback) {
		// curYearMonth goes in the fifth argument, as in BloodSugarMonthlyPage; the third and
		// fourth arguments, where the single and recent pages pass their identifiers, are null
		// here.
		ReportShareApi.requestShareUrl(AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken(), "bs", null, null, report.curYearMonth, null, taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback, IChat iChat,
			String url) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", titleTextView
					.getText().toString());
			jsonObject.put("url", url);
			jsonObject.put("time", timestamp);
			jsonObject.put("description",
					descTextView.getText().toString());
			// report_type 1 with message kind 1, as on the statistics and monthly pages.
			jsonObject.put("report_type", 1);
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
			contentView = LayoutInflater.from(mContext).inflate(R.layout.cloud_share_view_report_card, null);
			titleTextView = (TextView) contentView.findViewById(R.id.txt_record_title);
			headerTextView = (TextView) contentView.findViewById(R.id.txt_record_header);
			descTextView = (TextView) contentView.findViewById(R.id.txt_record_desc);
			dateTextView = (TextView) contentView.findViewById(R.id.txt_record_date);
			iconImageView = (ImageView) contentView.findViewById(R.id.img_record_icon);

			// 秒级时间戳
			timestamp = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime() / 1000L;
			// The division by 1000L above drops the millisecond part: a getTime() of
			// 1,700,000,000,999 gives 1,700,000,000, which the date line scales back to
			// 1,700,000,000,000.
			titleTextView.setText(R.string.module_blood_sugar_list);

			// format receives the seconds value scaled to milliseconds.
			String dateText = DateUtil.format(timestamp * 1000L, DateUtil.FORMAT_DATE);
			dateTextView.setText(dateText);
		} else {
			TextView errorTextView = new TextView(mContext);
			contentView = errorTextView;
			errorTextView.setText(errorText);
		}

		return contentView;
	}
}
