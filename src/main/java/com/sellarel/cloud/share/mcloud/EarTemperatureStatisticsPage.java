/*
 * Builds a share card for the overall ear temperature statistics. loadData keeps either the cached
 * ReportEntity or an error text. createView shows the overall title and a description filled with
 * both overall and monthly counts. fetchReport requests a statistics share URL without touching
 * the report. shareToChat sends the text of the title and description views with no time field, so
 * it still needs createView to have run with a report.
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
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureStatisticsPage extends CloudShareDialogPage {
	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;
	private ImageView iconView;

	/**
	 * Null on a cache miss; only createView reads it.
	 */
	private ReportEntity report;
	/**
	 * Built with the overall report title inserted into the generic not-cached message.
	 */
	private String errorMessage;

	public EarTemperatureStatisticsPage(Context context) {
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
					context.getString(R.string.report_title_et_overall));
		}

	}

	@Override
	public final void fetchReport(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Does not read report, so this runs even when loadData found nothing.
		ReportShareApi.requestStatisticsShareUrl(accessToken, "et", null, callback);
	}

	@Override
	public final void shareToChat(TaskCallback callback, IChat chat, String uri) {

		JSONObject obj = new JSONObject();
		try {
			// titleView and descriptionView are set only in createView's report branch.
			obj.put("title", titleView.getText().toString());
			obj.put("url", uri);
			obj.put("description", descriptionView.getText().toString());
			obj.put("report_type", 1);
		} catch (JSONException e) {
			// A put error is printed, and the partial object is still sent.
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

			titleView.setText(R.string.report_title_et_overall);

			// Template arguments, in order: overall title string, total count, abnormal count,
			// month total count, month abnormal count.
			descriptionView
					.setText(context.getResources()
							.getString(
									R.string.report_statistics_description_et_overall,
									context.getString(R.string.report_title_et_overall),
									report.totalCounts,
									report.abnormalCounts,
									report.monthTotalCounts, 
									report.monthAbnormalCounts));
		} else {
			// No report: a bare TextView with the error text, and the text views stay null.
			view = new TextView(context);
			((TextView) view).setText(errorMessage);
		}

		return view;
	}

}
