/*
 * Shares a monthly blood glucose report. prepareShare takes the ReportEntity cached under its
 * class name and fills ShareInfo with the display month, the test count and texts built from the
 * nickname. doShare then asks ReportShareApi for a link by the report's year-month before handing
 * off to the base class. prepareShare must have found a cached report first, because doShare reads
 * report without a check.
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

public class BloodGlucoseMonthlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodGlucoseMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// The key is the class name, which every report share here uses, so the report cached last
		// decides what is shared. Without a cached report, nothing is set.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());

			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			// "血糖月报"
			shareInfo.setTitle("血糖月报");
			// curYearMonth must match FORMAT_YEAR_MONTH; it is reshown with FORMAT_MONTH_DISPLAY.
			String yymm = DateUtil.format(DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime(), DateUtil.FORMAT_MONTH_DISPLAY);
			// "共检测血糖40次"
			StringBuffer sb = new StringBuffer();
			sb.append(yymm).append("共检测血糖").append(report.totalCounts).append("次");
			shareInfo.setDescription(sb.toString());
			shareInfo.setCustomTitle("心云健康血糖月报分享");
			shareInfo.setSummary(account.getNickname() + "给您分享了血糖月报，来自心云健康");
			shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
			shareInfo.setContent(account.getNickname() + "给您分享了血糖月报,来自心云健康\n");
			shareInfo.setShareType(268435462);

		}
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Only the year-month argument is passed; the record and measure arguments stay null,
		// unlike in the single and recent glucose shares.
		ReportShareApi.requestShareUrl(token, "bs", null, null, report.curYearMonth, new CustomDialogProgress(context, "正在生成链接"), callback);

		super.doShare();

	}

}
