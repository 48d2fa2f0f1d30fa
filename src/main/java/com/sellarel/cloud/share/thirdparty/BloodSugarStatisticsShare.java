/*
 * Builds a share card for blood-sugar statistics and requests a statistics share link.
 * prepareShare takes the cached ReportEntity, then fills shareInfo mostly from string resources.
 * getTitle supplies the text that is reused in the title, description, custom title, summary and
 * content. The description formats the report's overall and monthly total and abnormal counts, and
 * a fixed drawable is attached as the image. doShare sends only the access token and the "bs"
 * code, so nothing from the report reaches the link request.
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
 * @Description: 血糖统计
 */
public class BloodSugarStatisticsShare extends AbstractCloudShare {

	/**
	 * Written by prepareShare from DataCache; only its count fields are read.
	 */
	private ReportEntity report;

	/**
	 * Resolved from resources on every call, so each use follows the context's current
	 * configuration.
	 */
	private String getTitle() {
		return context.getString(R.string.share_title_bloodsugarstatistics);
	}

	public BloodSugarStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// With no cached report, prepareShare stops here and shareInfo is never built. doShare() still
		// reads report.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareInfo = new ShareInfo();

		shareInfo.setTitle(getTitle());
		// The format arguments go in the order title, totalCounts, abnormalCounts,
		// monthTotalCounts, monthAbnormalCounts, and the resource's placeholders must follow that
		// order.
		shareInfo.setDescription(""
				+ context.getString(R.string.report_bloodsugar_description,
						getTitle(), report.totalCounts, report.abnormalCounts,
						report.monthTotalCounts, report.monthAbnormalCounts));
		// The image is the same fixed drawable whatever the counts are.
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
		// Unlike requestShareUrl, this call takes no month, record or measure ID, so the cached
		// report does not shape the link.
		ReportShareApi.requestStatisticsShareUrl(token, "bs",
				progress, callback);
		super.doShare();
	}

}
