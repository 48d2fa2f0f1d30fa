/*
 * Shares a month of fetal movement records rather than a single record. prepareShare takes the
 * cached ReportEntity and fills shareInfo with fixed texts, the account nickname and the month as
 * the description. doShare asks the report share API for an "fm" link keyed by that year-month
 * instead of a record ID.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import java.util.Date;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class FetalMovementListShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public FetalMovementListShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {
		if (!DataCache.contains(ReportEntity.class.getName())) {
			return;
		}
		reportEntity = (ReportEntity) DataCache.get(
				ReportEntity.class.getName());
		DataCache.put(ReportEntity.class.getName(), reportEntity);

		shareInfo = new ShareInfo();
		shareInfo.setTitle(context.getString(2131428380));
		String yearMonth = reportEntity.curYearMonth;
		// curYearMonth is parsed with the year-month pattern and formatted again with the month
		// display pattern to produce the description.
		Date d = DateUtil.parse(yearMonth, DateUtil.FORMAT_YEAR_MONTH);
		String date = DateUtil.format(d.getTime(), DateUtil.FORMAT_MONTH_DISPLAY);
		shareInfo.setDescription(date + "");

		shareInfo.setCustomTitle("青禾胎动列表分享");
		shareInfo.setSummary(account.getNickname() + "给您分享了血胎动列表，来自青禾");
		shareInfo.setIntro("我正在使用青禾，将健康信息与您分享！");
		shareInfo.setContent(account.getNickname() + "给您分享了胎动列表,来自青禾\n");
		shareInfo.setShareType(268435462);
	}

	@Override
	public final void doShare() {
		// The token comes from AccountProxy's current account, not the inherited account field;
		// the year-month is passed in the slot the single-record shares leave null.
		ReportShareApi.requestShareUrl(AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken(), "fm", null, null, reportEntity.curYearMonth,
				new CustomDialogProgress(context, "正在生成链接"), callback);

		super.doShare();

	}

}
