package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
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
	 * Sets shareInfo only when a ReportEntity is cached under its class name. The same object
	 * is put back under that key.
	 */
	@Override
	protected final void prepareShare() {

		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache
					.get(ReportEntity.class.getName());
			DataCache.put(
					ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle("血压月报");
			// curYearMonth must match FORMAT_YEAR_MONTH. It is reparsed only to print it in
			// FORMAT_MONTH_DISPLAY ahead of the counts.
			shareInfo.setDescription(
					""
							+ DateUtil.format(DateUtil.parse(report.curYearMonth,
									DateUtil.FORMAT_YEAR_MONTH).getTime(), DateUtil.FORMAT_MONTH_DISPLAY)
							+ "共检测血压"
							+ report.totalCounts
							+ "次,其中异常"
							+ report.abnormalCounts
							+ "次");
			shareInfo.setCustomTitle("心云健康血压月报分享");
			shareInfo.setSummary( account.getNickname()
					+ "给您分享了血压月报，来自心云健康");
			shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
			shareInfo.setContent( account.getNickname()
					+ "给您分享了血压月报,来自心云健康\n");

			shareInfo.setShareType(268435462);
		}

	}

	/**
	 * 向服务端请求分享链接
	 */
	@Override
	public final void doShare() {
		// Needs the report from prepareShare, or this throws. The month alone identifies the link.
		ReportShareApi.requestShareUrl(AccountProxy
				.getInstance().getCurrentAccount()
				.getAccessToken(), "bp", null,
				null, report.curYearMonth, new CustomDialogProgress(context,
						"正在生成链接"), callback);
		super.doShare();
	}

}
