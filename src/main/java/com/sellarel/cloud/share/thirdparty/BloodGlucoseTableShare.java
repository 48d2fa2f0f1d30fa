/*
 * Shares a blood glucose table that starts on a given day. prepareShare fills ShareInfo from the
 * cached ReportEntity, with a fixed table image and texts built around one title string. doShare
 * requests a table link by the start date through requestTableShareUrl rather than
 * requestShareUrl.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodGlucoseTableShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodGlucoseTableShare(Context context) {
		super(context);
	}

	/**
	 * Single source of the title, reused in the title, custom title, summary and content.
	 */
	private String getTitle() {
		return context.getString(R.string.share_daily_show_title);
	}

	@Override
	protected final void prepareShare() {
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
			DataCache.put(ReportEntity.class.getName(), report);

			shareInfo = new ShareInfo();
			shareInfo.setTitle(getTitle());
			// substring(4, 6) takes the MM digits of a yyyyMMdd start date, so the value needs at
			// least six characters or it throws. The leading "" leaves the resource text
			// unchanged.
			shareInfo.setDescription("" + context.getString(R.string.share_daily_show_content, report.startShareYYYYMMDD.substring(4, 6), report.totalCounts, report.abnormalCounts));
			shareInfo.setImage(ImageUtil.fromResource(context, R.drawable.blood_table));
			shareInfo.setCustomTitle(context.getString(R.string.share_df_result_title, getTitle()));
			shareInfo.setSummary(context.getString(R.string.share_df_result_sms, account.getNickname(), getTitle()));
			shareInfo.setIntro(context.getString(R.string.share_cloud_health_intro));
			shareInfo.setContent(context.getString(R.string.share_df_result_qq, account.getNickname(), getTitle()));
			shareInfo.setShareType(268435462);

		}
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_dialog_title));
		// Only the start date is sent, with no record, measure or month argument.
		ReportShareApi.requestTableShareUrl(token, "bs", report.startShareYYYYMMDD, progress, callback);
		super.doShare();
	}

}
