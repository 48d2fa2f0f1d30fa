/*
 * Share page for a single recent blood oxygen measurement taken from DataCache under the
 * ReportEntity class name. loadData runs first and keeps the report or loads a failure string, and
 * createView fills the combined layout or shows that string. fetchReport identifies the report by
 * its measureUID alone. shareToChat sends a JSON card from the filled views and startTime, so it
 * needs createView to have run with a report.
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

public class BloodOxygenRecentlyPage extends CloudShareDialogPage {

	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;
	private ReportEntity report;
	private Context context;
	/** 分享时间（秒） */
	private long startTime;

	private String emptyText;

	public BloodOxygenRecentlyPage(Context context) {
		super(context);
		this.context = context;
    }

	@Override
	public final void loadData() {
		// With no cached report, report stays null and createView shows emptyText.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
    } else {
			emptyText = context.getResources().getString(R.string.bloodoxygen_recently_failure);
	}
    }

	@Override
    public final void fetchReport(TaskCallback receiver) {
		// Valid only after loadData cached a report. The report and the current account are
		// dereferenced without checks.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// Only measureUID identifies the report; the other lookup arguments are passed as null and
		// the share type is oxy.
		ReportShareApi.requestShareUrl(account.getAccessToken(), "oxy", null, report.measureUID, null, null, receiver);
    }

	@Override
    public final void shareToChat(TaskCallback callback, IChat ichat, String previewUrl) {
		// startTime is set by createView. report_type 0 matches BloodOxygenCurvePage.
		JSONObject object = new JSONObject();
		try {
			object.put("title", titleView.getText().toString());
			object.put("url", previewUrl);
			object.put("time", startTime);
			object.put("description", descriptionView.getText().toString());
			object.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A JSONException is only printed, so the message still goes out with the keys already
		// added.
		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), ichat.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);
	}

	@Override
	public final View createView() {
		View contentView;
		if (report != null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_bloodoxygen_combined9090_share, null);
			titleView = (TextView) contentView.findViewById(R.id.heartbeat_text_main);
			subtitleView = (TextView) contentView.findViewById(R.id.heartbeat_text_sub);
			descriptionView = (TextView) contentView.findViewById(R.id.heartbeat_tv_description_tv);
			dateView = (TextView) contentView.findViewById(R.id.heartbeat_text_time);

			titleView.setText(R.string.bloodoxygen_recently_title);
			subtitleView.setText(R.string.bloodoxygen_recently_subtitle);
			descriptionView.setText(String.format(context.getResources().getString(R.string.bloodoxygen_recently_description), report.totalCounts, report.abnormalCounts));

			// startDate is copied unconverted: it is in seconds, the unit sent as time, and it is
			// scaled by 1000 only for the date line.
			startTime = report.startDate;

			String time = DateUtil.format(startTime * 1000L, DateUtil.FORMAT_DATE_TIME);
			dateView.setText(time);
		} else {
			TextView textView = new TextView(context);
			textView.setText(emptyText);
			contentView = textView;

		}
		return contentView;
	}
}
