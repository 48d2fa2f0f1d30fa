/*
 * Builds a share card for ear-temperature statistics and requests a statistics share link.
 * prepareShare takes the cached ReportEntity and fills shareInfo from resources. getTitle provides
 * the text reused across title, description, custom title, summary and content, and a fixed
 * drawable serves as the image. doShare needs only the token and the "et" code.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * @Description: 耳温统计
 */
public class EarTemperatureStatisticsShare extends AbstractCloudShare {

	/**
	 * Read only in prepareShare for its four count fields.
	 */
	private ReportEntity report;


	/**
	 * Looked up on each call instead of being cached, so every use reads the resource again.
	 */
	private String getTitle() {
		return context.getString(R.string.share_title_eartemperature);
	}

	public EarTemperatureStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// If no report is cached, prepareShare returns before building shareInfo. doShare() itself
		// does not touch report.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareInfo = new ShareInfo();

		shareInfo.setTitle(getTitle());
		// This uses the same description resource and argument order as BloodSugarStatisticsShare:
		// title, overall total and abnormal, then monthly total and abnormal. Changing that
		// resource changes both shares.
		shareInfo.setDescription(""
				+ context.getString(R.string.report_bloodsugar_description,
						getTitle(), report.totalCounts, report.abnormalCounts,
						report.monthTotalCounts, report.monthAbnormalCounts));
		shareInfo.setImage(ImageUtil.fromResource(context, R.drawable.medicalmonitor));

		shareInfo.setCustomTitle(context.getString(R.string.share_title_report, getTitle()));
		shareInfo.setSummary(context.getString(R.string.share_content_report,
				account.getNickname(), getTitle()));
		shareInfo
				.setIntro(context.getString(R.string.share_content_comment_report));
		shareInfo
				.setContent(context.getString(R.string.share_content_comment_report_full,
						account.getNickname(), getTitle()));

		shareInfo.setShareType(268435462);
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(
				context, context.getString(R.string.share_generatelink));

		// The statistics link is keyed only by the type code, so any report in the cache gives the
		// same request.
		ReportShareApi.requestStatisticsShareUrl(token,
				"et", progress,  callback);
		super.doShare();
	}

}
