/*
 * Builds a share card for a monthly ear-temperature report and requests its link. prepareShare
 * reads the cached ReportEntity. It writes a fixed Chinese title and a description that joins the
 * display month with the report's total and abnormal counts. doShare then asks ReportShareApi for
 * a URL keyed by the "et" code and curYearMonth, so the month is used both for display and for the
 * request.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * @Description: 耳温月报分享
 */
public class EarTemperatureMonthlyShare extends AbstractCloudShare {

	/**
	 * Filled only in prepareShare; doShare reads its curYearMonth.
	 */
	private ReportEntity report;

	public EarTemperatureMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// If no report is cached, prepareShare returns here and shareInfo stays unset. doShare() still
		// reads report.curYearMonth.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareInfo = new ShareInfo();
		shareInfo.setTitle("耳温月报");

		// For example, with totalCounts 12 and abnormalCounts 3, the text after the month reads
		// 共检测耳温12次,其中异常3次.
		shareInfo.setDescription(""
				+ DateUtil.format(DateUtil.parse(report.curYearMonth,
						DateUtil.FORMAT_YEAR_MONTH).getTime(), DateUtil.FORMAT_MONTH_DISPLAY) + "共检测耳温"
				+ report.totalCounts + "次,其中异常" + report.abnormalCounts + "次");
		shareInfo.setCustomTitle("心云健康耳温月报分享");

		shareInfo.setSummary(account.getNickname() + "给您分享了耳温月报，来自心云健康");
		shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
		shareInfo.setContent(account.getNickname() + "给您分享了耳温月报,来自心云健康" + "\n");
		shareInfo.setShareType(268435462);

	}

	@Override
	public final void doShare() {
		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(
				context, "正在生成链接");
		// The month in the last ID slot selects the data; the record and measure slots stay null.
		ReportShareApi.requestShareUrl(token, "et",
				null, null, report.curYearMonth, progress, callback);
		super.doShare();
	}

}
