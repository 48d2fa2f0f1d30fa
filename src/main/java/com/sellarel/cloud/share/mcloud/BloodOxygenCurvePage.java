/*
 * Share page for a blood oxygen curve report read from DataCache under the ReportEntity class
 * name. loadData runs first and either keeps the report or builds a failure text, and createView
 * then inflates the report layout or shows that text. fetchReport requests a curve share URL of
 * type oxy from the report's recentDay, measureUID and startShareYYYYMMDD. shareToChat sends a
 * JSON card built from the views createView filled, so it works only after createView had a
 * report.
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

public class BloodOxygenCurvePage extends CloudShareDialogPage {

	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView timeView;
	private ReportEntity report;
	private Context context;

	private String fallbackText;

	public BloodOxygenCurvePage(Context context) {
		super(context);
		this.context = context;
    }

	@Override
	public final void loadData() {
		// With no cached entry, report stays null and createView shows fallbackText instead.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
    } else {
			fallbackText = context.getString(R.string.failed_message, context.getString(R.string.bloodoxygen_curve_title));
	}
    }

	@Override
    public final void fetchReport(TaskCallback receiver) {
		// report is dereferenced without a check, so this works only after loadData found a
		// report. A null current account also fails here.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		ReportShareApi.requestCurveShareUrl(account.getAccessToken(), "oxy", report.recentDay, report.measureUID, report.startShareYYYYMMDD, null,
				receiver);
    }

	@Override
	public final void shareToChat(TaskCallback callback, IChat ichat, String previewUrl) {
		// time carries report.shareDate unscaled, the seconds value that createView multiplies by
		// 1000. report_type 0 is also what BloodOxygenRecentlyPage sends.
		JSONObject object = new JSONObject();
		try {
			object.put("title", titleView.getText().toString());
			object.put("url", previewUrl);
			object.put("time", report.shareDate);
			object.put("description", descriptionView.getText().toString());
			object.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
    }

		// The message is sent even after a JSONException, holding whichever keys were put before
		// it.
		ChatMessageSender.sendMessage(AccountProxy.getInstance().getCurrentAccount(), ichat.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);
    }

	@Override
    public final View createView() {
		View contentView;
		// Without a report, only a plain TextView is returned and the view fields stay null.
		if (report == null) {
			TextView mTextView = new TextView(context);
			mTextView.setText(fallbackText);
			contentView = mTextView;
    } else {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_bloodoxygen_combined9090_share, null);
			titleView = (TextView) contentView.findViewById(R.id.heartbeat_text_main);
			subtitleView = (TextView) contentView.findViewById(R.id.heartbeat_text_sub);
			descriptionView = (TextView) contentView.findViewById(R.id.heartbeat_tv_description_tv);
			timeView = (TextView) contentView.findViewById(R.id.heartbeat_text_time);

			String time = DateUtil.format(report.shareDate * 1000L, DateUtil.FORMAT_DATE_TIME);
			timeView.setText(time);

			titleView.setText(R.string.bloodoxygen_curve_title);
			// The description string is formatted with recentDay, the unit text, totalCounts and
			// abnormalCounts, in that order. subtitleView keeps its layout text.
			descriptionView.setText(context.getString(R.string.bloodoxygen_curve_description, report.recentDay, context.getString(R.string.bloodoxygen_unit), report.totalCounts,
					report.abnormalCounts));
		}
		return contentView;
    }
}
