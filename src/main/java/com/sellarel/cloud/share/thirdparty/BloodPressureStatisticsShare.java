/*
 * Shares blood-pressure statistics. prepareShare takes a cached ReportEntity and fills the
 * inherited shareInfo with a title from getTitle, a fixed image, and a description built from
 * overall and monthly counts. doShare requests a statistics link with just the token and "bp", so
 * it does not read the report.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血压统计
 * 
 */
public class BloodPressureStatisticsShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodPressureStatisticsShare(Context context) {
		super(context);
	}

	/**
	 * Looks up the title resource again on each call; prepareShare calls it five times, so the
	 * title, description, custom title, summary and content all use the same text.
	 */
	private String getTitle() {
		return context.getString(2131428366);
	}

	@Override
	protected final void prepareShare() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle(getTitle());
			
			// Five arguments in order: the title, overall total and abnormal counts, then monthly
			// total and abnormal counts.
			shareInfo.setDescription("" + context.getString(2131428372, 
					getTitle(), 
					report.totalCounts,
					report.abnormalCounts,
					report.monthTotalCounts,
					report.monthAbnormalCounts));

			shareInfo.setImage(ImageUtil.fromResource(
					context, 2130837726));

			shareInfo.setCustomTitle(context.getString(2131427700, getTitle()));
			shareInfo.setSummary(context.getString(2131427701, account.getNickname(), getTitle()));
			shareInfo.setIntro(context.getString(2131427702));
			shareInfo.setContent(context.getString(2131427703, account.getNickname(), getTitle()));

			shareInfo.setShareType(268435462);
		}

	}

	@Override
	public final void doShare() {
		// Sends only the current account's token and the type "bp", so this works whether or not
		// prepareShare found a report; the inherited callback receives the result.
		ReportShareApi.requestStatisticsShareUrl(
				AccountProxy.getInstance().getCurrentAccount()
						.getAccessToken(), "bp",
				new CustomDialogProgress(context, context.getString(2131427704)), callback);
		super.doShare();
	}

}
