/*
 * Builds a share card for a monthly ear-temperature list and requests its share link. prepareShare
 * pulls the cached ReportEntity into report and fills shareInfo with a resource title, the month
 * re-formatted from curYearMonth, and fixed Chinese text around the account nickname. doShare
 * passes the token, the "et" code and that same month to ReportShareApi. This makes report the one
 * piece of state carried from prepareShare to doShare, so prepareShare must succeed before doShare
 * is called.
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

/**
 * @Description: 耳温列表分享
 */
public class EarTemperatureListShare extends AbstractCloudShare {

	/**
	 * Only curYearMonth is read from this report, in both prepareShare and doShare.
	 */
	private ReportEntity report;

	public EarTemperatureListShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// If no report is cached, prepareShare returns before building shareInfo. doShare() reads
		// report, so prepareShare must have found one.
		if (DataCache.contains(ReportEntity.class.getName())) {
			report = (ReportEntity) DataCache.get(ReportEntity.class.getName());
		} else {
			return;
		}

		DataCache.put(ReportEntity.class.getName(),
				report);

		shareInfo = new ShareInfo();

		shareInfo.setTitle(context.getString(R.string.share_title_earlist));
		// curYearMonth must fit FORMAT_YEAR_MONTH. It is parsed only so it can be shown again in
		// FORMAT_MONTH_DISPLAY.
		shareInfo
				.setDescription(""
						+ DateUtil.format(
								DateUtil.parse(report.curYearMonth,
										DateUtil.FORMAT_YEAR_MONTH)
										.getTime(),
								DateUtil.FORMAT_MONTH_DISPLAY));
		shareInfo.setCustomTitle("心云健康耳温列表分享");
		// The nickname comes from the inherited account, while doShare takes its token from
		// AccountProxy's current account.
		shareInfo.setSummary(account.getNickname() + "给您分享了耳温列表，来自心云健康");
		shareInfo.setIntro("我正在使用心云健康，将健康信息与您分享！");
		shareInfo.setContent(account.getNickname() + "给您分享了耳温列表,来自心云健康" + "\n");
		shareInfo.setShareType(268435462);

	}

	@Override
	public final void doShare() {
		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(
				context, "正在生成链接");
		// The "et" code and the month in the last ID slot make this request identical to the one
		// EarTemperatureMonthlyShare sends for the same month.
		ReportShareApi.requestShareUrl(token, "et",
				null, null, report.curYearMonth, progress, callback);
		super.doShare();
	}

}
