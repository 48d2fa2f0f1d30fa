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
 * 血压列表分享
 * 
 */
public class BloodPressureListShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodPressureListShare(Context context) {
		super(context);
	}

	/**
	 * Sets shareInfo only when a ReportEntity is cached under its class name. The same object
	 * is stored back under that key.
	 */
	@Override
	protected final void prepareShare() {

		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache
					.get(ReportEntity.class.getName());
			DataCache.put(
					ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle("血压列表");
			// curYearMonth must match DateUtil.FORMAT_YEAR_MONTH. It is parsed only so it can be
			// shown in FORMAT_MONTH_DISPLAY.
			shareInfo.setDescription(
					"" + DateUtil.format(DateUtil.parse(report.curYearMonth,
							DateUtil.FORMAT_YEAR_MONTH).getTime(), DateUtil.FORMAT_MONTH_DISPLAY));
			shareInfo.setCustomTitle("心云健康血压列表分享");
			shareInfo.setSummary( account.getNickname()
					+ "给您分享了血压列表，来自心云健康");
			shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
			shareInfo.setContent( account.getNickname()
					+ "给您分享了血压列表,来自心云健康\n");

			shareInfo.setShareType(268435462);
		}

	}

	@Override
	public final void doShare() {
		// Needs the report from prepareShare, or this throws. Only curYearMonth identifies the
		// link; record ID and measure UID are null.
		ReportShareApi.requestShareUrl(AccountProxy
				.getInstance().getCurrentAccount()
				.getAccessToken(), "bp", null, null,
				report.curYearMonth, new CustomDialogProgress(context, "正在生成链接"),
				callback);
		super.doShare();
	}

}
