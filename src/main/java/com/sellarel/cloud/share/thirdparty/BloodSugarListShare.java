package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.support.ReportShareApi;
import com.sellarel.cloud.base.support.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * Shares one month's blood sugar list. The report comes from DataCache under the ReportEntity
 * class name.
 */
public class BloodSugarListShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodSugarListShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepare() {

		// If no report is cached, prepare returns before building shareContent. share() reads
		// report, so prepare must have found one.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareContent = new ShareContent();

		shareContent.setTitle(context.getString(R.string.share_title_bloodsugarlist));
		// curYearMonth must fit PATTERN_YEAR_MONTH. It is parsed only so it can be shown again in
		// PATTERN_DISPLAY.
		shareContent
				.setDescription(""
						+ DateUtil.format(
								DateUtil.parse(report.curYearMonth,
										DateUtil.PATTERN_YEAR_MONTH)
										.getTime(),
								DateUtil.PATTERN_DISPLAY));
		shareContent.setShareTitle("心云健康血糖列表分享");
		shareContent.setShareContent(account.getNickname() + "给您分享了血糖列表，来自心云健康");
		shareContent.setComment("我正在使用心云健康，将健康信息与您分享！");
		shareContent.setText(account.getNickname() + "给您分享了血糖列表,来自心云健康" + "\n");
		shareContent.setFlags(268435462);

	}

	@Override
	public final void share() {
		String parameters = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress faceBackgroundTask = new CustomDialogProgress(
				context, "正在生成链接");
		// Only the month argument is set. Both identifier slots stay null.
		ReportShareApi.requestShareUrl(parameters, "bs",
				null, null, report.curYearMonth, faceBackgroundTask, listener);
		super.share();
	}

}
