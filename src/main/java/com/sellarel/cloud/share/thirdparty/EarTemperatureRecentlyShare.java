package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.support.ReportShareApi;
import com.sellarel.cloud.base.support.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * @Description: 耳温趋势分享
 */
public class EarTemperatureRecentlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public EarTemperatureRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepare() {

		// With no cached report there is nothing to build, and shareContent stays unset. share()
		// reads report.measureUID.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareContent = new ShareContent();

		shareContent.setTitle("耳温趋势");
		// 例：近23次检测结果中，耳温异常情况出现5次
		shareContent.setDescription("近" + report.totalCounts + "次检测结果中，耳温异常情况出现"
				+ report.abnormalCounts + "次");
		shareContent.setShareTitle("心云健康耳温趋势分享");

		shareContent.setShareContent(account.getNickname() + "给您分享了耳温趋势，来自心云健康");
		shareContent.setComment("我正在使用心云健康，将健康信息与您分享！");
		shareContent.setText(account.getNickname() + "给您分享了耳温趋势,来自心云健康" + "\n");
		shareContent.setFlags(268435462);

	}

	@Override
	public final void share() {
		String parameters = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress faceBackgroundTask = new CustomDialogProgress(
				context, "正在生成链接");
		// A trend link is identified by measureUID in the fourth slot. The month slot stays null,
		// unlike the list and monthly shares.
		ReportShareApi.requestShareUrl(parameters, "et",
				null, report.measureUID, null, faceBackgroundTask, listener);
		super.share();
	}

}
