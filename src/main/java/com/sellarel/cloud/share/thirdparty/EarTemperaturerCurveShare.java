/*
 * Builds a share card for an ear-temperature curve over recent days and requests a curve share
 * link. prepareShare takes the cached ReportEntity. It splits its yyyyMMdd start date into month
 * and day for the first part of the description, then appends recentDay, the temperature label,
 * totalCounts and abnormalCounts. A fixed temperature drawable is the image, and the titles reuse
 * the statistics label. doShare sends recentDay, measureUID and the unsplit start date to
 * ReportShareApi.requestCurveShareUrl, so prepareShare must have set report first.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class EarTemperaturerCurveShare extends AbstractCloudShare {

	/**
	 * Set only by prepareShare. recentDay, measureUID and startShareYYYYMMDD are read again in
	 * doShare.
	 */
	private ReportEntity report;

	public EarTemperaturerCurveShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// If no report is cached, prepareShare returns before building shareInfo. doShare() reads
		// three report fields, so prepareShare must have found one.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareInfo = new ShareInfo();
		shareInfo.setTitle(context.getString(R.string.title_share_result,
				context.getString(R.string.text_leader_temperature_statistics)));
		shareInfo.setImage(ImageUtil.fromResource(context, R.drawable.temperature_share));

		// These empty defaults are what the description format receives when the start date is
		// null or empty.
		String startMonth = "";
		String startDay = "";

		// startShareYYYYMMDD 形如 yyyyMMdd
		if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
			// Characters 4–5 give the month and 6–7 the day, dropping the year digits 0–3. A
			// non-empty value shorter than 8 characters makes substring throw
			// StringIndexOutOfBoundsException.
			startMonth = report.startShareYYYYMMDD.substring(4, 6);
			startDay = report.startShareYYYYMMDD.substring(6, 8);
		}

		// This time part is only prepended to the description; it is not sent with the link
		// request.
		String timePart = context.getString(R.string.report_earcurve_description1,
				startMonth, startDay);

		// The second format takes recentDay, the temperature label, totalCounts and abnormalCounts
		// in that order, and the resource placeholders must match.
		shareInfo.setDescription(timePart
				+ context.getString(R.string.report_earcurve_descriptionmonth,
						report.recentDay, context.getString(R.string.text_leader_temperature),
						report.totalCounts, report.abnormalCounts));
		shareInfo
				.setCustomTitle(context.getString(R.string.share_title_report, context.getString(R.string.text_leader_temperature_statistics)));
		shareInfo.setSummary(context.getString(R.string.share_content_report,
				account.getNickname(), context.getString(R.string.text_leader_temperature_statistics)));
		shareInfo
				.setIntro(context.getString(R.string.share_content_comment_report));
		shareInfo
				.setContent(context.getString(R.string.share_content_comment_report_full,
						account.getNickname(), context.getString(R.string.text_leader_temperature_statistics)));
		shareInfo.setShareType(268435462);
	}

	@Override
	public final void doShare() {
		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(
				context, context.getString(R.string.share_generatelink));
		// The start date is passed as stored, while the description used only its month and day.
		// An empty value still reaches the request.
		ReportShareApi.requestCurveShareUrl(token, "et",
				report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, progress, callback);

		super.doShare();
	}

}
