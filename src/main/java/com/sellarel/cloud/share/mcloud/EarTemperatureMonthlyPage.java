/*
 * Builds a share card for a monthly ear temperature report taken from DataCache. loadData keeps
 * either the ReportEntity or a fixed error string. createView fills the summary layout with the
 * month's title, subtitle, counts and start date, and stores that start time in milliseconds.
 * shareToChat reads the title and description views and sends the time in seconds. fetchReport
 * requests a share URL by the year-month under type "et", so loadData must have found a report
 * before any of the other calls.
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

public class EarTemperatureMonthlyPage extends CloudShareDialogPage {
	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;

	/**
	 * Null when nothing was cached, in which case createView shows errorMessage instead.
	 */
	private ReportEntity report;
	private String errorMessage;
	/**
	 * Month start in milliseconds, unlike the seconds kept by the List pages; it stays 0 if
	 * createView found no report.
	 */
	private long time;

	public EarTemperatureMonthlyPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			// 未能获取到数据
			errorMessage = context.getResources().getString(R.string.share_report_error_no_report);
		}

	}

	@Override
	public final void fetchReport(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Dereferences report, so loadData must have found a cached ReportEntity.
		ReportShareApi.requestShareUrl(accessToken, "et", null, null, report.curYearMonth, null, callback);
	}

	@Override
	public final void shareToChat(TaskCallback callback, IChat chat, String uri) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("title", titleView.getText().toString());
			obj.put("url", uri);
			// Integer division to seconds: 1,234,567,890 ms is sent as 1,234,567.
			obj.put("time", time / 1000);
			obj.put("description", descriptionView.getText().toString());
			obj.put("report_type", 1);
		} catch (JSONException e) {
			// The error is printed, and whatever was put so far is still sent.
			e.printStackTrace();
		}

		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				obj.toString(), 1, callback);
	}

	@Override
	public final View createView() {
		View view = null;
		if (report != null) {
			view = LayoutInflater.from(context).inflate(R.layout.layout_ear_include_summary, null);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
			descriptionView = (TextView) view.findViewById(R.id.tv_description);
			dateView = (TextView) view.findViewById(R.id.tv_date);

			// Kept in milliseconds, not divided by 1000. format below takes it as is, and
			// shareToChat sends it in seconds.
			time = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime();

			titleView.setText(R.string.share_report_et_month_title);
			subtitleView.setText(R.string.share_report_et_month_title_info);
			// The template takes the total count first and the abnormal count second.
			descriptionView.setText(String.format(context.getResources().getString(R.string.share_report_et_month_msg),
					report.totalCounts, report.abnormalCounts));
			String timeStr = DateUtil.format(time, DateUtil.FORMAT_DATE);
			dateView.setText(timeStr);
		} else {
			// Without a report, the page is a bare TextView and the text fields stay null.
			view = new TextView(context);
			((TextView) view).setText(errorMessage);
		}

		return view;
	}

}
