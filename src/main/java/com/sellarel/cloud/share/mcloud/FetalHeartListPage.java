/*
 * Builds a share card for a monthly fetal heart list report taken from DataCache, using the same
 * summary layout as the ear temperature pages. loadData keeps either the ReportEntity or an error
 * text that names the fetal heart report. createView fills the title and the month-start date and
 * stores that time in seconds. shareToChat later sends that time with the view texts. fetchReport
 * requests a share URL by year-month under the type key "fh".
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

public class FetalHeartListPage extends CloudShareDialogPage {
	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;
	private ImageView iconView;

	/**
	 * Null when no ReportEntity was cached; fetchReport requires it non-null.
	 */
	private ReportEntity report;
	private String errorMessage;

	/**
	 * Month start in seconds, set by createView; it stays 0 if the error branch ran.
	 */
	private long time;

	public FetalHeartListPage(Context context) {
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
					context.getString(R.string.report_title_fh));
		}

	}

	@Override
	public final void fetchReport(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// report must have come from DataCache in loadData, or this throws.
		ReportShareApi.requestShareUrl(accessToken, "fh", null, null, report.curYearMonth, null, callback);
	}

	@Override
	public final void shareToChat(TaskCallback callback, IChat chat, String uri) {

		JSONObject obj = new JSONObject();

		try {
			obj.put("title", titleView.getText().toString());
			obj.put("url", uri);
			obj.put("time", time);
			obj.put("description", descriptionView.getText().toString());
			// report_type 4 goes with message type 4 in sendMessage below.
			obj.put("report_type", 4);
		} catch (JSONException e) {
			// A put error is only printed; the message is still sent.
			e.printStackTrace();
		}

		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				obj.toString(), 4, callback);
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

			// Month start in whole seconds. Integer division drops the milliseconds, so
			// 1,234,567,890 ms becomes 1,234,567 s, as the chat time field expects.
			time = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime() / 1000;

			titleView.setText(R.string.report_title_fh);
			// Multiplied back to milliseconds for format; the dropped sub-second part leaves the
			// shown day unchanged.
			String timeStr = DateUtil.format(time * 1000L, DateUtil.FORMAT_DATE);
			dateView.setText(timeStr);
		} else {
			// No report: only the error text is shown, and titleView stays null.
			view = new TextView(context);
			((TextView) view).setText(errorMessage);
		}

		return view;
	}

}
