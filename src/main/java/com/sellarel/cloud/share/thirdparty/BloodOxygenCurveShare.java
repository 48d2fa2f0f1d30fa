/*
 * Shares a blood oxygen curve for a recent period. prepareShare builds ShareInfo from the cached
 * ReportEntity, joining the start month and day with the day span and the total and abnormal
 * counts. doShare requests a curve link by span, measure UID and start date before the base class
 * runs. The start date string is both shown and sent, so its yyyyMMdd shape matters in both
 * places.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenCurveShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodOxygenCurveShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle(context.getString(R.string.oxy_emboss_title));
			shareInfo.setImage(ImageUtil.fromResource(context, R.drawable.wechat_icon));
			// Month and day stay empty when there is no start date, so the first line is filled
			// with blanks rather than failing.
			String month = "";
			String day = "";
			if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
				// Characters 4–5 give MM and 6–7 give dd of a yyyyMMdd value; a non-empty string
				// shorter than eight characters throws here.
				month = report.startShareYYYYMMDD.substring(4, 6);
				day = report.startShareYYYYMMDD.substring(6, 8);
			}
			StringBuilder sb = new StringBuilder();
			sb.append(context.getString(R.string.detect_everyMonth, month, day));
			sb.append(context.getString(R.string.detect_moreOxygen, report.recentDay, context.getString(R.string.common_label_blood_oxygen), report.totalCounts, report.abnormalCounts));
			shareInfo.setDescription(sb.toString());
			shareInfo.setCustomTitle(context.getString(R.string.share_df_result_title, context.getString(R.string.oxy_emboss_title)));
			shareInfo.setSummary(context.getString(R.string.share_df_result_sms, account.getNickname(), context.getString(R.string.oxy_emboss_title)));
			shareInfo.setIntro(context.getString(R.string.share_cloud_health_intro));
			shareInfo.setContent(context.getString(R.string.share_df_result_qq, account.getNickname(), context.getString(R.string.oxy_emboss_title)));
			shareInfo.setShareType(268435462);
		}
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
		// The curve request sends recentDay, measureUID and the start date together, unlike the
		// list and monthly shares.
		ReportShareApi.requestCurveShareUrl(token, "oxy", report.recentDay, report.measureUID, report.startShareYYYYMMDD, progress, callback);

		super.doShare();

	}
}
