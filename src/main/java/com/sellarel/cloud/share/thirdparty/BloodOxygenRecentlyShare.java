/*
 * Builds the blood-oxygen trend share. prepareShare takes a cached ReportEntity from DataCache and
 * fills the inherited shareInfo with fixed text, the report's counts and the account nickname.
 * doShare then requests a share link keyed by the report's measureUID, which means prepareShare
 * must have found a cached report before doShare is called.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血氧趋势
 *
 */
public class BloodOxygenRecentlyShare extends AbstractCloudShare {

	/**
	 * Assigned only by prepareShare from the cache and null until then; doShare reads its
	 * measureUID.
	 */
	private ReportEntity report;

	public BloodOxygenRecentlyShare(Context context) {
		super(context);
	}

	/**
	 * Fills shareInfo only if DataCache holds a ReportEntity under its class name. Otherwise
	 * nothing is set and report stays null.
	 */
	@Override
	protected final void prepareShare() {

		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache
					.get(ReportEntity.class.getName());
			DataCache.put(
					ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle("血氧趋势");
			// Example: totalCounts 10 and abnormalCounts 2 give a line stating 2 abnormal results
			// in the last 10 tests.
			shareInfo.setDescription("近"+report.totalCounts
					+"次检测结果中，血氧异常情况出现"+report.abnormalCounts+"次");
			shareInfo.setCustomTitle("心云健康血氧趋势分享");
			shareInfo.setSummary( account.getNickname()
					+ "给您分享了血氧趋势，来自心云健康");
			shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
			shareInfo.setContent( account.getNickname()
					+ "给您分享了血氧趋势,来自心云健康\n");

			shareInfo.setShareType(268435462);
		}

	}

	@Override
	public final void doShare() {
		// The token comes from the current account through AccountProxy, not from the inherited
		// account field.
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress customDialogProgress = new CustomDialogProgress(
				context, "正在生成链接");
		// Sends "oxy" with measureUID in the second id slot and the other two slots null; the
		// inherited callback receives the result, and the request starts before super.doShare
		// runs.
		ReportShareApi.requestShareUrl(accessToken,
				"oxy", null, report.measureUID,
				null, customDialogProgress, callback);
		super.doShare();
	}

}
