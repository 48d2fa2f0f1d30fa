/*
 * Shares the latest blood glucose readings. prepareShare fills ShareInfo from the cached
 * ReportEntity and uses totalCounts as the number of recent tests. doShare requests a link for the
 * report's measureUID before calling the base class.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖近期分享
 */
public class BloodGlucoseRecentlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodGlucoseRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {
		// doShare reads report.measureUID, so a cached report must exist before it runs.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());

			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			// "血糖趋势"
			shareInfo.setTitle("血糖趋势");
			// "近10次血糖检测结果"
			shareInfo.setDescription("近"+report.totalCounts + "次血糖检测结果");
			shareInfo.setCustomTitle("心云健康血糖趋势分享");
			shareInfo.setSummary(account.getNickname() + "给您分享了血糖趋势，来自心云健康");
			shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
			shareInfo.setContent(account.getNickname() + "给您分享了血糖趋势,来自心云健康\n");
			shareInfo.setShareType(268435462);

		}
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
		// Of the three optional arguments, only the measure UID is set; the monthly shares pass a
		// year-month in the last slot instead.
		ReportShareApi.requestShareUrl(token, "bs", null, report.measureUID, null, progress, callback);

		super.doShare();
	}
}
