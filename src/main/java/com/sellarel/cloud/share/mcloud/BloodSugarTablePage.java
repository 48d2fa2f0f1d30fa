/*
 * Builds a shareable card for a month's blood-sugar table from the ReportEntity cached in
 * DataCache and posts it to a chat. loadData takes the report or sets a generic load-error text.
 * createView consumes the shared "blood_sugar_table" cache entry, sets the table icon and title,
 * and takes the year and month it shows from the first six characters of startShareYYYYMMDD.
 * fetchReport requests a table share URL with that same string, and shareToChat sends the title,
 * description, URL and shareDate with report_type 3. fetchReport and shareToChat both need report,
 * and shareToChat also needs the views from createView.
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
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖表格卡片，如海报卡片所示的某个月的血糖历史操作记录的简单统计的内容来源。
 */
public class BloodSugarTablePage extends CloudShareDialogPage {

	private ReportEntity report;
	private String errorText;
	private TextView titleTextView;
	private TextView headerTextView;
	private TextView descTextView;
	private TextView dateTextView;
	private ImageView iconImageView;
	/**
	 * Value of "blood_sugar_table" taken during createView.
	 */
	private String tableCache;

	private Context mContext;

	public BloodSugarTablePage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			errorText = mContext.getResources().getString(R.string.info_load_report_error);
		}
	}

	@Override
	public final void fetchReport(TaskCallback taskCallback) {
		// startShareYYYYMMDD is passed whole, while createView reads only its year and month.
		ReportShareApi.requestTableShareUrl(AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken(), "bs", report.startShareYYYYMMDD, null, taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback, IChat iChat,
			String url) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", titleTextView
					.getText().toString());
			jsonObject.put("url", url);
			jsonObject.put("time",
					report.shareDate);
			jsonObject.put("description",
					descTextView.getText().toString());
			// report_type 3 is sent by this page alone among the pages here.
			jsonObject.put("report_type", 3);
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
			headerTextView = (TextView) contentView
					.findViewById(R.id.txt_record_header);
			descTextView = (TextView) contentView
					.findViewById(R.id.txt_record_desc);
			dateTextView = (TextView) contentView
					.findViewById(R.id.txt_record_date);

			// Reads and then overwrites the entry with null, so the value is taken once;
			// BloodSugarMonthlyPage consumes the same key.
			tableCache = (String) DataCache.get("blood_sugar_table");

			DataCache.put("blood_sugar_table", null);

			// 设置Header图标
			int measureImageRes = R.drawable.flag_blood_sugar_table;
			iconImageView.setImageResource(measureImageRes);

			titleTextView.setText(R.string.module_blood_sugar_history_table);

			// Characters 0 to 3 are the year and 4 to 5 the month, so the string needs at least
			// six characters and a numeric year, or substring or Integer.valueOf throws.
			String yearString = report.startShareYYYYMMDD.substring(0, 4);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);

			// The year prefix is added only when the report's year differs from the device's
			// current year; in the current year the description starts with the month.
			if (currentYear != Integer.valueOf(yearString)) {
				yearString = mContext.getString(R.string.text_year, yearString);
			} else {
				yearString = "";
			}

			String monthString = report.startShareYYYYMMDD.substring(4, 6);

			// After the optional year prefix, the format arguments are the month, total count and
			// abnormal count.
			descTextView
					.setText(yearString
							+ String.format(mContext.getResources()
									.getString(R.string.monthly_blood_sugar_table_shareable),
									monthString, report.totalCounts,
									report.abnormalCounts));

			// The date line shows the report's year and month.
			String startDateText = report.startShareYYYYMMDD.substring(0, 4) + "/" + monthString;
			// The date line always includes the year, even when the description leaves it out.
			dateTextView.setText(startDateText);
		} else {
			TextView errorTextView = new TextView(mContext);
			contentView = errorTextView;
			errorTextView.setText(errorText);
		}

		return contentView;
	}
}
