/*
 * Builds a share card for a monthly ear temperature list report held in DataCache. loadData keeps
 * either the ReportEntity or an error text. createView fills the summary layout and computes the
 * month-start time, which shareToChat later sends along with the text of the title and description
 * views. fetchReport requests a share URL by the report's year-month under type "et". Those views
 * and the time field are set only in createView, so createView must run with a report before
 * shareToChat.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class EarTemperatureListPage extends CloudShareDialogPage {
	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;
	private ImageView iconView;

	/**
	 * Null when DataCache had no ReportEntity; fetchReport needs it non-null.
	 */
	private ReportEntity report;
	private String errorMessage;

	/**
	 * Month start in seconds, written by createView and sent as the chat time field; it stays 0 if
	 * createView took the error branch.
	 */
	private long time;

	public EarTemperatureListPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			// 未能获取到数据
			errorMessage = context.getString(R.string.error_report_generic_not_cache,
					context.getString(R.string.report_statistic_title_et));
		}

	}

	@Override
	public final void fetchReport(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Dereferences report, so loadData must have found a cached ReportEntity first.
		ReportShareApi.requestShareUrl(accessToken, "et", null, null, report.curYearMonth, null, callback);
	}

	@Override
	public final void shareToChat(TaskCallback callback, IChat chat, String uri) {

		JSONObject obj = new JSONObject();

		try {
			obj.put("title", titleView.getText().toString());
			obj.put("url", uri);
			// Already in seconds, so it is sent unscaled.
			obj.put("time", time);
			obj.put("description", descriptionView.getText().toString());
			obj.put("report_type", 1);
		} catch (JSONException e) {
			// A put error is only printed, and the partial object is still sent.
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
			iconView = (ImageView) view.findViewById(R.id.iv_icon);

			// Start of the parsed month in whole seconds. A getTime of 1,234,567,890 ms becomes
			// 1,234,567 s, and the remainder is dropped. The chat message takes these
			// seconds.
			time = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime() / 1000;

			titleView.setText(R.string.report_statistic_title_et);
			// Scaled back to milliseconds for format; this value is at most 999 ms below the
			// parsed one, so the shown day does not change.
			String timeStr = DateUtil.format(time * 1000L, DateUtil.FORMAT_DATE);
			dateView.setText(timeStr);
		} else {
			view = new TextView(context);
			((TextView) view).setText(errorMessage);
		}

		return view;
	}

}
