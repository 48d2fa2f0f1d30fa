/*
 * Builds a shareable card summarizing one month of blood-sugar data from the ReportEntity cached
 * in DataCache and posts it to a chat. loadData takes the report or sets a generic load-error
 * text. createView parses the report's year-month into monthStart, fills the title, subtitle,
 * description and date, and consumes the shared "blood_sugar_table" cache entry. fetchReport
 * requests a share URL for curYearMonth, and shareToChat sends the card text, the URL and
 * monthStart converted to seconds. The text views and monthStart come from createView, so it must
 * run with a report before shareToChat.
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
 * 血糖每月统计，海报卡片所示的某个月的血糖统计数据的内容来源。
 */
public class BloodSugarMonthlyPage extends CloudShareDialogPage {

	private ReportEntity report;

	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView descTextView;
	private TextView dateTextView;
	private ImageView iconImageView;

	/**
	 * Start of the report month in milliseconds, unlike BloodSugarListPage, which keeps seconds.
	 * It is sent in seconds as "time", as the other cards are, and is 0 until createView has run.
	 */
	private long monthStart;
	/**
	 * Holds the "blood_sugar_table" value taken from DataCache during createView.
	 */
	private String tableCache;

	private String errorText;
	private Context mContext;

	public BloodSugarMonthlyPage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			// Unlike the statistics, curve and list pages, this error text takes no module-name
			// argument.
			errorText = mContext.getResources().getString(R.string.info_load_report_error);
		}
	}

	@Override
	public final void fetchReport(TaskCallback taskCallback) {
		// Same request as BloodSugarListPage: type "bs", keyed only by curYearMonth, with the
		// identifier arguments null.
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
			// Integer division truncates, so a monthStart of 1,700,000,000,999 is sent as
			// 1,700,000,000.
			jsonObject.put("time", monthStart / 1000);
			jsonObject.put("description",
					descTextView.getText().toString());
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
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.cloud_share_view_report_card, null);
			iconImageView = (ImageView) contentView
					.findViewById(R.id.img_record_icon);
			titleTextView = (TextView) contentView
					.findViewById(R.id.txt_record_title);
			subtitleTextView = (TextView) contentView
					.findViewById(R.id.txt_record_header);
			descTextView = (TextView) contentView
					.findViewById(R.id.txt_record_desc);
			dateTextView = (TextView) contentView
					.findViewById(R.id.txt_record_date);

			// There is no division by 1000 here, so format below receives milliseconds
			// directly.
			monthStart = DateUtil.parse(report.curYearMonth,
					DateUtil.FORMAT_YEAR_MONTH).getTime();
			// Reads the entry and then overwrites it with null, so the value is taken once;
			// BloodSugarTablePage does the same with this key, so whichever createView runs later
			// finds the entry already overwritten.
			tableCache = (String) DataCache.get("blood_sugar_table");
			DataCache.put("blood_sugar_table", null);

			titleTextView.setText(R.string.module_blood_sugar_history_curve);
			subtitleTextView.setText(R.string.info_share_calender_describle);
			// String.format fills the single placeholder with totalCounts.
			descTextView.setText(String.format(mContext.getResources()
					.getString(R.string.monthly_blood_sugar_shareable),
					report.totalCounts));

			String startDateText = DateUtil
					.format(monthStart, DateUtil.FORMAT_DATE);
			dateTextView.setText(startDateText);
		} else {
			TextView errorTextView = new TextView(mContext);
			contentView = errorTextView;
			errorTextView.setText(errorText);
		}
		return contentView;
	}
}
