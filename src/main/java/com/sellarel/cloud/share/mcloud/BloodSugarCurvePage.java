/*
 * Builds a shareable card for a recent-days blood-sugar curve from the ReportEntity cached in
 * DataCache and posts it to a chat. loadData takes the cached report or prepares an error message.
 * createView fills the recent-report card with the share date, the title and a description built
 * from the day count and measurement counts. fetchReport requests a curve share URL using the
 * report's day count, measurement UID and start date, and shareToChat sends the card text, URL and
 * share date as JSON. fetchReport and shareToChat both read report, and shareToChat also reads
 * views set by createView, so loadData and createView must come first.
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
 * 血糖曲线图，海报卡片所示的用户最近几天血糖测量的历史记录。
 */
public class BloodSugarCurvePage extends CloudShareDialogPage {

	private TextView titleTextView;
	private TextView headerTextView;
	private TextView descTextView;
	private TextView dateTextView;
	private ReportEntity report;

	private String errorText;
	private Context mContext;

	public BloodSugarCurvePage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			errorText = mContext.getString(R.string.text_load_report_error, mContext.getString(R.string.module_blood_sugar_curve));
		}
	}

	@Override
	public final void fetchReport(TaskCallback taskCallback) {
		// Passes type "bs" plus recentDay, measureUID and startShareYYYYMMDD from the report, so
		// report must be non-null here.
		ReportShareApi.requestCurveShareUrl(AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken(), "bs", report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, null, taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback, IChat iChat,
			String url) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", titleTextView
					.getText().toString());
			jsonObject.put("url", url);
			// shareDate is sent as stored; createView multiplies the same field by 1000L before
			// formatting, so it holds seconds.
			jsonObject.put("time",
					report.shareDate);
			jsonObject.put("description",
					descTextView.getText().toString());
			// report_type 0, the same value the recent-measurement page sends.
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

		if (report == null) {
			TextView errorTextView = new TextView(mContext);
			contentView = errorTextView;
			errorTextView.setText(errorText);
		} else {

			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.cloud_share_view_recent_report_card, null);
			titleTextView = (TextView) contentView
					.findViewById(R.id.txt_record_title);
			headerTextView = (TextView) contentView
					.findViewById(R.id.txt_record_header);
			descTextView = (TextView) contentView
					.findViewById(R.id.txt_record_desc);
			dateTextView = (TextView) contentView
					.findViewById(R.id.txt_record_date);

			// DateUtil.format takes milliseconds, so the seconds value is scaled: 1,700,000,000
			// becomes 1,700,000,000,000, and the 1000L literal keeps the product in long
			// arithmetic.
			String startDateText = DateUtil.format(report.shareDate * 1000L,
					DateUtil.FORMAT_DATE);
			dateTextView.setText(startDateText);

			titleTextView.setText(R.string.module_blood_sugar_curve);

			// The format arguments go in the order day count, module name, total count, abnormal
			// count.
			descTextView
					.setText(mContext.getString(R.string.daily_blood_sugar_shareable,
									report.recentDay,
									mContext.getString(R.string.module_blood_sugar_curve),
									report.totalCounts, report.abnormalCounts));
		}
		return contentView;
	}
}
