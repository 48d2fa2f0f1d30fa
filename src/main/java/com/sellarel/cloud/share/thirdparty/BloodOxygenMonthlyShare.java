/*
 * Shares a monthly blood oxygen report. prepareShare builds ShareInfo from the cached
 * ReportEntity, with a description that joins the display month to a resource text filled with the
 * total and abnormal counts. doShare requests a link for the report's year-month under "oxy"
 * before the base class runs.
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
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenMonthlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodOxygenMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {
		// With no cached report, nothing is prepared, and doShare, which reads
		// report.curYearMonth, must not run.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());

			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			// The title comes from the shared blood oxygen label resource, while the other texts
			// are fixed Chinese strings.
			shareInfo.setTitle(context.getString(R.string.common_label_blood_oxygen));

			StringBuilder builder = new StringBuilder();
			// Shown in FORMAT_MONTH_DISPLAY, as in the list shares.
			builder.append(DateUtil.format(DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime(), DateUtil.FORMAT_MONTH_DISPLAY));
			// String.format fills the resource's placeholders in order, totalCounts first and then
			// abnormalCounts, and the result follows the month with no separator.
			builder.append(String.format(context.getString(R.string.share_blood_measure_result), report.totalCounts, report.abnormalCounts));

			shareInfo.setDescription(builder.toString());
			shareInfo.setCustomTitle("心云健康血氧月报分享");
			shareInfo.setSummary(account.getNickname() + "给您分享了血氧月报，来自心云健康");
			shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
			shareInfo.setContent(account.getNickname() + "给您分享了血氧月报,来自心云健康\n");
			shareInfo.setShareType(268435462);

		}
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		ReportShareApi.requestShareUrl(token, "oxy", null, null, report.curYearMonth, new CustomDialogProgress(context, "正在生成链接"), callback);

		super.doShare();

	}
}
