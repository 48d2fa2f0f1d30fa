/*
 * Builds a share card for a recent ear temperature report taken from DataCache. loadData keeps
 * either the ReportEntity or a fixed error string. createView fills the report layout with the
 * title, subtitle and counts, and stamps the card with the device's current time rather than a
 * date from the report. fetchReport requests a share URL by the report's measure UID under type
 * "et". shareToChat sends the view texts and that timestamp, so it relies on createView having run
 * with a report.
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

public class EarTemperatureRecentlyPage extends CloudShareDialogPage {
	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;
	/**
	 * Null when no ReportEntity was cached; createView shows errorMessage then.
	 */
	private ReportEntity report;
	private String errorMessage;
	/**
	 * Seconds from the device clock at the moment createView ran, not taken from the report; it
	 * stays 0 in the error branch.
	 */
	private long time;

	public EarTemperatureRecentlyPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			// 未能获取到数据
			errorMessage = context.getResources().getString(R.string.share_report_error_no_recently_report);
		}

	}

	@Override
	public final void fetchReport(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// report must be non-null here, which needs a cached ReportEntity from loadData.
		ReportShareApi.requestShareUrl(accessToken, "et", null, report.measureUID, null, null, callback);
	}

	@Override
	public final void shareToChat(TaskCallback callback, IChat chat, String uri) {

		JSONObject obj = new JSONObject();

		try {
			obj.put("title", titleView.getText().toString());
			obj.put("url", uri);
			// Sent as seconds, the same value createView formatted.
			obj.put("time", time);
			obj.put("description", descriptionView.getText().toString());
			obj.put("report_type", 0);
		} catch (JSONException e) {
			// A put error is only printed; sending goes ahead with the partial object.
			e.printStackTrace();
		}

		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				obj.toString(), 1, callback);
	}

	@Override
	public final View createView() {
		View view = null;

		if (report != null) {
			view = LayoutInflater.from(context).inflate(R.layout.layout_ear_include_report, null);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
			descriptionView = (TextView) view.findViewById(R.id.tv_description);
			dateView = (TextView) view.findViewById(R.id.tv_date);

			titleView.setText(R.string.share_report_et_recently_title);
			subtitleView.setText(R.string.share_report_et_recently_title_info);
			descriptionView.setText(String.format(context.getResources().getString(R.string.share_report_et_recently_msg),
					report.totalCounts, report.abnormalCounts));
			// Integer division drops the sub-second part: 1,234,567,890 ms becomes 1,234,567 s.
			time = System.currentTimeMillis() / 1000;
			// Scaled back to milliseconds for format; the lost milliseconds do not change the
			// shown date.
			String timeStr = DateUtil.format(time * 1000, DateUtil.FORMAT_DATE);
			dateView.setText(timeStr);
		} else {
			// Error branch: only the message is shown, and the text views stay null.
			view = new TextView(context);
			((TextView) view).setText(errorMessage);
		}

		return view;
	}

}
