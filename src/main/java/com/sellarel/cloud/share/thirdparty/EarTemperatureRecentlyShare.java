/*
 * Builds a share card for recent ear-temperature readings and requests a link tied to a
 * measurement. prepareShare takes the cached ReportEntity and writes fixed Chinese titles and a
 * description built from totalCounts and abnormalCounts. doShare sends the "et" code with
 * report.measureUID instead of a month. That makes this the only list-style share here whose link
 * is keyed by a measure ID.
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
 * @Description: 耳温趋势分享
 */
public class EarTemperatureRecentlyShare extends AbstractCloudShare {

	/**
	 * Assigned in prepareShare; doShare reads measureUID from it, and the description reads the
	 * two counts.
	 */
	private ReportEntity report;

	public EarTemperatureRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// With no cached report there is nothing to build, and shareInfo stays unset. doShare()
		// reads report.measureUID.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareInfo = new ShareInfo();

		shareInfo.setTitle("耳温趋势");
		// 例：近23次检测结果中，耳温异常情况出现5次
		shareInfo.setDescription("近" + report.totalCounts + "次检测结果中，耳温异常情况出现"
				+ report.abnormalCounts + "次");
		shareInfo.setCustomTitle("心云健康耳温趋势分享");

		shareInfo.setSummary(account.getNickname() + "给您分享了耳温趋势，来自心云健康");
		shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
		shareInfo.setContent(account.getNickname() + "给您分享了耳温趋势,来自心云健康" + "\n");
		shareInfo.setShareType(268435462);

	}

	@Override
	public final void doShare() {
		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(
				context, "正在生成链接");
		// measureUID goes in the middle ID slot and the month slot is null, the reverse of the
		// monthly and list shares.
		ReportShareApi.requestShareUrl(token, "et",
				null, report.measureUID, null, progress, callback);
		super.doShare();
	}

}
