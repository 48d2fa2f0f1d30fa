/*
 * Share page for a monthly blood oxygen report taken from DataCache under the ReportEntity class
 * name and keyed by curYearMonth. loadData runs first and keeps the report or loads a failure
 * string, and createView fills the monthly layout or shows that string. fetchReport requests a
 * share URL of type oxy for the month. shareToChat sends a JSON card from the filled views and
 * dateMillis, so it needs createView to have run with a report.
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
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenMonthlyPage extends CloudShareDialogPage {

	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;
	private ReportEntity report;
	private Context context;
	/** 分享时间（毫秒） */
	private long dateMillis;

	private String emptyText;

	public BloodOxygenMonthlyPage(Context context) {
		super(context);
		this.context = context;
    }

	@Override
	public final void loadData() {
		// With no cached report, report stays null and createView shows emptyText.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
    } else {
			emptyText = context.getResources().getString(R.string.bloodoxygen_monthly_failure);
	}
    }

	@Override
    public final void fetchReport(TaskCallback receiver) {
		// Valid only after loadData cached a report. The report and the current account are
		// dereferenced without checks.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		ReportShareApi.requestShareUrl(account.getAccessToken(), "oxy", null, null, report.curYearMonth, null, receiver);
    }

	@Override
    public final void shareToChat(TaskCallback callback, IChat ichat, String previewUrl) {
		// dateMillis is set only in createView. report_type 1 matches the two list pages.
		JSONObject object = new JSONObject();
		try {
			object.put("title", titleView.getText().toString());
			object.put("url", previewUrl);
			// time is sent in seconds, as BloodOxygenListPage and BloodOxygenLongListPage send it.
			object.put("time", dateMillis / 1000);
			object.put("description", descriptionView.getText().toString());
			object.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A JSONException is only printed, so the message is still sent with whatever keys were
		// put.
		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), ichat.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);
	}

	@Override
	public final View createView() {
		View contentView;
		if (report != null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_bloodoxygen_monthly_share, null);
			titleView = (TextView) contentView.findViewById(R.id.heartbeat_text_main);
			subtitleView = (TextView) contentView.findViewById(R.id.heartbeat_text_sub);
			descriptionView = (TextView) contentView.findViewById(R.id.heartbeat_tv_description_tv);
			dateView = (TextView) contentView.findViewById(R.id.heartbeat_text_time);

			// Unlike on the list pages, the parsed month is kept in milliseconds here and
			// converted to seconds only when shared.
			dateMillis = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime();

			titleView.setText(R.string.bloodoxygen_monthly_title);
			subtitleView.setText(R.string.bloodoxygen_monthly_subtitle);
			// Only totalCounts and abnormalCounts feed the description, in that order.
			descriptionView.setText(String.format(context.getResources().getString(R.string.bloodoxygen_monthly_description), report.totalCounts, report.abnormalCounts));

			// This page formats with FORMAT_DATE_TIME, not the FORMAT_YEAR_MONTH that the list
			// pages use for the same month value.
			String time = DateUtil.format(dateMillis, DateUtil.FORMAT_DATE_TIME);
			dateView.setText(time);
		} else {
			TextView textView = new TextView(context);
			textView.setText(emptyText);
			contentView = textView;

		}
		return contentView;
	}
}
