package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.support.ReportShareApi;
import com.sellarel.cloud.base.support.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * @Description: 耳温月报分享
 */
public class EarTemperatureMonthlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public EarTemperatureMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepare() {

		// If no report is cached, prepare returns here and shareContent stays unset. share() still
		// reads report.curYearMonth.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareContent = new ShareContent();
		shareContent.setTitle("耳温月报");

		// Shows the formatted month, then the counts. For example, totalCounts 12 and
		// abnormalCounts 3 end with "共检测耳温12次,其中异常3次".
		shareContent.setDescription(""
				+ DateUtil.format(DateUtil.parse(report.curYearMonth,
						DateUtil.PATTERN_YEAR_MONTH).getTime(), DateUtil.PATTERN_DISPLAY) + "共检测耳温"
				+ report.totalCounts + "次,其中异常" + report.abnormalCounts + "次");
		shareContent.setShareTitle("心云健康耳温月报分享");

		shareContent.setShareContent(account.getNickname() + "给您分享了耳温月报，来自心云健康");
		shareContent.setComment("我正在使用心云健康，将健康信息与您分享！");
		shareContent.setText(account.getNickname() + "给您分享了耳温月报,来自心云健康" + "\n");
		shareContent.setFlags(268435462);

	}

	@Override
	public final void share() {
		String parameters = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress faceBackgroundTask = new CustomDialogProgress(
				context, "正在生成链接");
		// The link depends only on the month, so this request matches the ear temperature list
		// share's.
		ReportShareApi.requestShareUrl(parameters, "et",
				null, null, report.curYearMonth, faceBackgroundTask, listener);
		super.share();
	}

}
