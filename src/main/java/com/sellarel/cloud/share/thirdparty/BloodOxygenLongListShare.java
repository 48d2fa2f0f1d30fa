/*
 * Shares a long-term blood oxygen list. prepareShare fills ShareInfo from the cached ReportEntity,
 * with the report's month in display form. doShare requests a link for that year-month under the
 * "oxyl" type, then calls the base class.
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
 * 血氧长期列表分享
 */
public class BloodOxygenLongListShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodOxygenLongListShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {
		// The report comes from the class-name key that the other report shares also use.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());

			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			// "血氧长期列表"
			shareInfo.setTitle("血氧长期列表");
			// curYearMonth must parse with FORMAT_YEAR_MONTH; it is then reformatted with
			// FORMAT_MONTH_DISPLAY as the whole description.
			String yymm = DateUtil.format(DateUtil.parse(report.curYearMonth, DateUtil.FORMAT_YEAR_MONTH).getTime(), DateUtil.FORMAT_MONTH_DISPLAY);
			shareInfo.setDescription(new StringBuilder().append(yymm).toString());
			shareInfo.setCustomTitle("心云健康血氧长期列表分享");
			shareInfo.setSummary(account.getNickname() + "给您分享了血氧长期列表，来自心云健康");
			shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
			shareInfo.setContent(account.getNickname() + "给您分享了血氧长期列表,来自心云健康\n");
			shareInfo.setShareType(268435462);

		}
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// The "oxyl" type is the only thing that sets this request apart from the blood oxygen
		// list share's.
		ReportShareApi.requestShareUrl(token, "oxyl", null, null, report.curYearMonth, new CustomDialogProgress(context, "正在生成链接"), callback);

		super.doShare();

	}
}
