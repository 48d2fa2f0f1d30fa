package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血氧统计分享
 * 
 */
public class BloodOxygenStatisticsShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodOxygenStatisticsShare(Context context) {
		super(context);
	}

	/**
	 * Builds the text only when a ReportEntity is cached under its class name. The read object is
	 * put back under the same key.
	 */
	@Override
	protected final void prepareShare() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
			DataCache.put(ReportEntity.class.getName(), report);

			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(2131428367));
			shareContent.setImage(ImageUtils.decodeResource(context, 2130837726));
			// Arguments go in this order: title, totalCounts, abnormalCounts, monthTotalCounts,
			// monthAbnormalCounts. Reordering them changes the sentence.
			shareContent.setContent("" + context.getString(2131428372, context.getString(2131428367), report.totalCounts,report.abnormalCounts,report.monthTotalCounts,report.monthAbnormalCounts));
			shareContent.setDialogTitle(context.getString(2131427700, context.getString(2131428367)));
			shareContent.setDialogContent(context.getString(2131427701, account.getNickname(), context.getString(2131428367)));
			shareContent.setDialogMessage(context.getString(2131427702));
			shareContent.setMessage(context.getString(2131427703, account.getNickname(), context.getString(2131428367)));

			shareContent.setShareType(268435462);
		}

	}

	/**
	 * Does not use report, so a link is requested even when prepareShare found nothing.
	 */
	@Override
	public final void createLink() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress customDialogProgress=	new CustomDialogProgress(context, context.getString(2131427704));
		ReportShareApi.createStatisticsShareLink(accessToken, "oxy", customDialogProgress, callback);
		super.createLink();
	}

}
