/*
 * Shares a blood-sugar curve. prepareShare takes a cached ReportEntity and fills the inherited
 * shareInfo with resource text, a fixed image, and a description combining digits cut from
 * startShareYYYYMMDD with recentDay and the counts. doShare sends "bs" with recentDay, measureUID
 * and the raw startShareYYYYMMDD to request a curve link, so prepareShare must have found a cached
 * report first.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖曲线
 *
 */
public class BloodSugarCurveShare extends AbstractCloudShare {
	
	/**
	 * Set only by prepareShare; doShare reads recentDay, measureUID and startShareYYYYMMDD from
	 * it.
	 */
	private ReportEntity report;

	public BloodSugarCurveShare(Context context) {
		super(context);
	}
	
	@Override
	protected final void prepareShare() {

		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle(context.getString(2131427699, context.getString(2131428363)));
			shareInfo.setImage(ImageUtil.fromResource(context, 2130837879));
			// Both stay empty when startShareYYYYMMDD is null or empty, so the description is
			// still formatted, with blank date parts.
			String startShare = "";
			String endShare = "";
			// startShareYYYYMMDD: month and day parts
			if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
				// A non-empty value needs at least eight characters or substring throws; for
				// "12345678", startShare becomes "56" and endShare "78".
				startShare = report.startShareYYYYMMDD.substring(4, 6);
				endShare = report.startShareYYYYMMDD.substring(6, 8);

			}
			// Two formatted strings are joined: the date part first, then recentDay, a label
			// resource, and the total and abnormal counts.
			shareInfo.setDescription(new StringBuilder(context.getString(2131428365, startShare, endShare))
					.append(context.getString(2131428364, report.recentDay, context.getString(2131427934), report.totalCounts,report.abnormalCounts)).toString());

			shareInfo.setCustomTitle(context.getString(2131427700, context.getString(2131428363)));
			shareInfo.setSummary(context.getString(2131427701, account.getNickname(), context.getString(2131428363)));
			shareInfo.setIntro(context.getString(2131427702));
			shareInfo.setContent(context.getString(2131427703, account.getNickname(), context.getString(2131428363)));

			shareInfo.setShareType(268435462);
		}

	}

	@Override
	public final void doShare() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress customDialogProgress = new CustomDialogProgress(context, context.getString(2131427704));
		// The raw startShareYYYYMMDD is sent unparsed along with recentDay and measureUID; the
		// inherited callback receives the result before super.doShare runs.
		ReportShareApi.requestCurveShareUrl(accessToken, "bs", report.recentDay, report.measureUID, report.startShareYYYYMMDD, customDialogProgress, callback);
		super.doShare();
	}
}
