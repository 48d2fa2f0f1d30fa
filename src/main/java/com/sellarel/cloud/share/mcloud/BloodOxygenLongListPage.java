/*
 * Share page for a blood oxygen report taken from DataCache under the ReportEntity class name and
 * keyed by its curYearMonth. It follows the same flow as BloodOxygenListPage but differs in its
 * title text and in the share type oxyl. loadData runs first and keeps the report or builds a
 * failure text, and createView shows the monthly share layout or that text while deriving
 * shareTime. shareToChat sends a JSON card from the filled views and shareTime, so it needs
 * createView to have run with a report.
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
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class BloodOxygenLongListPage extends CloudShareDialogPage {

	private TextView titleView;
	private TextView summaryView;
	private TextView descriptionView;
	private TextView dateView;
	private ImageView iconView;

	private ReportEntity report;
	private long shareTime;
	private Context context;

	private String emptyText;

	public BloodOxygenLongListPage(Context context) {
		super(context);
		this.context = context;
    }

	@Override
	public final void loadData() {
		// With no cached report, report stays null and createView shows emptyText.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
    } else {
			emptyText = context.getString(R.string.failed_message, context.getString(R.string.bloodoxygen_long_list_title));
	}
    }

	@Override
    public final void fetchReport(TaskCallback receiver) {
		// Valid only after loadData cached a report. The report and the current account are
		// dereferenced without checks.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// oxyl is the share type that sets this page apart from BloodOxygenListPage, which sends
		// oxy for the same month.
		ReportShareApi
				.requestShareUrl(account.getAccessToken(), "oxyl", null, null, report.curYearMonth, null, receiver);
    }

	@Override
    public final void shareToChat(TaskCallback callback, IChat ichat, String previewUrl) {
		// time is the seconds value createView derived from curYearMonth, and report_type is 1, as
		// on the list and monthly pages.
		JSONObject object = new JSONObject();
		try {
			object.put("title", titleView.getText().toString());
			object.put("url", previewUrl);
			object.put("time", shareTime);
			object.put("description", descriptionView.getText().toString());
			object.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
    }

		// A JSONException is only printed, so the message is still sent with the keys added before
		// it.
		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), ichat.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);
    }

	@Override
    public final View createView() {
		View contentView;
		// Only the title and date are set here, so the shared description is the text
		// descriptionView has from the layout.
		if (report != null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_bloodoxygen_monthly_share, null);
			titleView = (TextView) contentView.findViewById(R.id.heartbeat_text_main);
			summaryView = (TextView) contentView.findViewById(R.id.heartbeat_text_sub);
			descriptionView = (TextView) contentView.findViewById(R.id.heartbeat_tv_description_tv);
			dateView = (TextView) contentView.findViewById(R.id.heartbeat_text_time);
			iconView = (ImageView) contentView.findViewById(R.id.heartbeat_icon);

			Date date = DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH);
			shareTime = date.getTime() / 1000;

			titleView.setText(R.string.bloodoxygen_long_list_title);

			// shareTime holds seconds, the same value later sent as "time".
			String time = DateUtil.format(shareTime * 1000L, DateUtil.FORMAT_YEAR_MONTH);
			dateView.setText(time);
    } else {
			TextView textView = new TextView(context);
			textView.setText(emptyText);
			contentView = textView;

		}
		return contentView;
	}
}
