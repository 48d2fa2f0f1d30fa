/*
 * Builds a shareable blood-sugar statistics card from the ReportEntity cached in DataCache and
 * posts it to a chat, following the same steps as BloodPressureStatisticsPage but with the type
 * code "bs". loadData takes the report or prepares an error text naming the module. createView
 * fills the report card's title and a description of overall and monthly counts, or shows the
 * error. fetchReport asks for a statistics share URL using only the access token and type code,
 * and shareToChat sends the title, description and URL as JSON. shareToChat reads the views that
 * createView set.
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
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖统计，海报卡片所示的用户主要统计数据的内容来源。
 */
public class BloodSugarStatisticsPage extends CloudShareDialogPage {

	/**
	 * Null when no report was cached, in which case createView shows errorText instead of the
	 * card.
	 */
	private ReportEntity report;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView descTextView;
	private TextView dateTextView;
	private ImageView iconImageView;

	private String errorText;
	private Context mContext;

	public BloodSugarStatisticsPage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public final void loadData() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			errorText = mContext.getString(R.string.text_load_report_error, mContext.getString(R.string.module_blood_sugar));
		}
	}

	@Override
	public final void fetchReport(TaskCallback taskCallback) {
		// Reads no report field, so it does not depend on loadData having found a report.
		ReportShareApi.requestStatisticsShareUrl(AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken(), "bs", null, taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback, IChat iChat,
			String url) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", titleTextView
					.getText().toString());
			jsonObject.put("url", url);
			jsonObject.put("description",
					descTextView.getText().toString());
			// report_type 1 and message kind 1, as on the blood-pressure page.
			jsonObject.put("report_type", 1);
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

		if (report != null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.cloud_share_view_report_card, null);

			titleTextView = (TextView) contentView
					.findViewById(R.id.txt_record_title);
			subtitleTextView = (TextView) contentView
					.findViewById(R.id.txt_record_header);
			descTextView = (TextView) contentView
					.findViewById(R.id.txt_record_desc);
			dateTextView = (TextView) contentView
					.findViewById(R.id.txt_record_date);
			iconImageView = (ImageView) contentView
					.findViewById(R.id.img_record_icon);

			titleTextView.setText(R.string.module_blood_sugar);

			// String.format fills the same placeholders as the blood-pressure page's getString
			// call: module name, total, abnormal, monthly total, monthly abnormal.
			descTextView
					.setText(String.format(mContext.getResources().getString(
											R.string.text_share_report_content),
											mContext.getString(R.string.module_blood_sugar),
											report.totalCounts,
											report.abnormalCounts,
											report.monthTotalCounts,
											report.monthAbnormalCounts));
		} else {
			TextView errorTextView = new TextView(mContext);
			contentView = errorTextView;
			errorTextView.setText(errorText);
		}

		return contentView;
	}
}
