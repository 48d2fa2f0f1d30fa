package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 
 * 
 * 血压月报分享
 * 
 */
public class BloodPressureMonthlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodPressureMonthlyShare(Context context) {
		super(context);
	}

	/**
	 * Sets shareContent only when a ReportEntity is cached under its class name. The same object
	 * is put back under that key.
	 */
	@Override
	protected final void prepareShare() {

		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache
					.get(ReportEntity.class.getName());
			DataCache.put(
					ReportEntity.class.getName(), report);

			shareContent = new ShareContent();
			shareContent.setTitle("血压月报");
			// curYearMonth must match YEAR_MONTH_PATTERN. It is reparsed only to print it in
			// DISPLAY_PATTERN ahead of the counts.
			shareContent.setContent(
					""
							+ DateUtil.format(DateUtil.parse(report.curYearMonth,
									DateUtil.YEAR_MONTH_PATTERN).getTime(), DateUtil.DISPLAY_PATTERN)
							+ "共检测血压"
							+ report.totalCounts
							+ "次,其中异常"
							+ report.abnormalCounts
							+ "次");
			shareContent.setDialogTitle("心云健康血压月报分享");
			shareContent.setDialogContent( account.getNickname()
					+ "给您分享了血压月报，来自心云健康");
			shareContent.setDialogMessage("我正在使用心云健康，将健康信息与您分享！");
			shareContent.setMessage( account.getNickname()
					+ "给您分享了血压月报,来自心云健康\n");

			shareContent.setShareType(268435462);
		}

	}

	/**
	 * 向服务端请求分享链接
	 */
	@Override
	public final void createLink() {
		// Needs the report from prepareShare, or this throws. The month alone identifies the link.
		ReportShareApi.createShareLink(AccountProxy
				.getInstance().getCurrentAccount()
				.getAccessToken(), "bp", null,
				null, report.curYearMonth, new CustomDialogProgress(context,
						"正在生成链接"), callback);
		super.createLink();
	}

}
