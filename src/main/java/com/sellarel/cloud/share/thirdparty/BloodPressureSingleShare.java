/*
 * Shares one blood-pressure reading. prepareShare takes a cached BloodPressure from DataCache and
 * fills the inherited shareInfo with resource strings, the high, low and rate values, and an image
 * picked from the abnormal flag. doShare requests a link for the reading's record ID, and it does
 * so only when prepareShare found a reading.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.BloodPressureModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureSingleShare extends AbstractCloudShare {

	/**
	 * Stays null unless prepareShare finds a cached reading, and doShare tests exactly that.
	 */
	private BloodPressure bloodPressure;

	public BloodPressureSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		if (DataCache.contains(BloodPressure.class.getName())) {
			bloodPressure = (BloodPressure) DataCache.get(
					BloodPressure.class.getName());
			DataCache.put(
					BloodPressure.class.getName(), bloodPressure);

			shareInfo = new ShareInfo();
			shareInfo.setTitle(context.getString(2131427699, context.getString(2131427969)));
			// High and low go into one inner resource string, which is passed together with rate
			// as text; for example, high 120, low 80 and rate 70 give an inner string built from
			// 120 and 80, plus "70".
			shareInfo.setDescription(context.getString(2131427711, 
					context.getString(2131428353, bloodPressure.getHigh().intValue(), bloodPressure.getLow().intValue()),
					bloodPressure.getRate().intValue()+""));
			// BloodPressureModule maps the reading's abnormal value to the image resource.
			shareInfo.setImage(ImageUtil.fromResource(context, BloodPressureModule.resourcesMatch2Share(bloodPressure.getAbnormal())));
			shareInfo.setCustomTitle(context.getString(2131427706, context.getString(2131427969)));
			shareInfo.setSummary(context.getString(2131427707, account.getNickname(), context.getString(2131427969)));
			shareInfo.setIntro(context.getString(2131427702));
			shareInfo.setContent(context.getString(2131427709, account.getNickname(), context.getString(2131427969)));

			shareInfo.setShareType(268435462);
		}
	}

	@Override
	public final void doShare() {
		// Skips both the request and super.doShare when prepareShare found no reading.
		if (bloodPressure != null) {
			// Uses the inherited account's token and the reading's record ID, with the measure-UID
			// and month slots null; the inherited callback receives the result.
			ReportShareApi.requestShareUrl(account.getAccessToken(), "bp", bloodPressure.getRecordID(), null, null,
					new CustomDialogProgress(context, context.getString(2131427704)), callback);
			super.doShare();
		}
	}

}
