/*
 * Shares blood-oxygen statistics. prepareShare takes a cached ReportEntity and fills the inherited
 * shareInfo with a title, a fixed image, and a description built from overall and monthly counts.
 * doShare requests a statistics link using only the token and the "oxy" type, so it reads nothing
 * that prepareShare set.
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
 * 血氧统计分享
 * 
 */
public class BloodOxygenStatisticsShare extends AbstractCloudShare {
	/**
	 * Read only inside prepareShare to fill the description.
	 */
	private ReportEntity report;

	public BloodOxygenStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle(context.getString(2131428367));
			shareInfo.setImage(ImageUtil.fromResource(context, 2130837726));
			// The format gets five arguments in this order: the title, the overall total and
			// abnormal counts, then the monthly total and abnormal counts.
			shareInfo.setDescription("" + context.getString(2131428372, context.getString(2131428367), report.totalCounts,report.abnormalCounts,report.monthTotalCounts,report.monthAbnormalCounts));
			shareInfo.setCustomTitle(context.getString(2131427700, context.getString(2131428367)));
			shareInfo.setSummary(context.getString(2131427701, account.getNickname(), context.getString(2131428367)));
			shareInfo.setIntro(context.getString(2131427702));
			shareInfo.setContent(context.getString(2131427703, account.getNickname(), context.getString(2131428367)));

			shareInfo.setShareType(268435462);
		}

	}

	@Override
	public final void doShare() {
		// The token comes from the current account through AccountProxy rather than the inherited
		// account field.
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress customDialogProgress=	new CustomDialogProgress(context, context.getString(2131427704));
		// No report field is sent, so this call does not depend on prepareShare having found a
		// cache entry; the inherited callback receives the result before super.doShare continues.
		ReportShareApi.requestStatisticsShareUrl(accessToken, "oxy", customDialogProgress, callback);
		super.doShare();
	}

}
