/*
 * Shares one blood-oxygen reading. prepareShare takes a cached BloodOxygen from DataCache and
 * fills the inherited shareInfo with resource strings, the reading's values and an image picked
 * from its abnormal flag. doShare then requests a link for that reading's record ID, so
 * prepareShare must have found a cached reading first.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.BloodOxygenModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * 
 * 血氧单次测量的分享
 * 
 */
public class BloodOxygenSingleShare extends AbstractCloudShare {
	/**
	 * Set only when prepareShare finds a cached reading; doShare reads its record ID.
	 */
	private BloodOxygen bloodOxygen;

	public BloodOxygenSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		if (DataCache
				.contains(BloodOxygen.class.getName())) {
			bloodOxygen = (BloodOxygen) DataCache.get(
							BloodOxygen.class.getName());
			DataCache.put(
					BloodOxygen.class.getName(), bloodOxygen);

			shareInfo = new ShareInfo();
			
			shareInfo.setTitle(context.getString(2131427699, context.getString(2131427939)));
			// BloodOxygenModule maps the reading's abnormal value to the image resource shown with
			// the share.
			shareInfo.setImage(ImageUtil.fromResource(
					context, BloodOxygenModule
							.resourcesMatch2Share(bloodOxygen.getAbnormal())));
			// Oxygen and rate are turned into ints before formatting; for example, oxygen 97 and
			// rate 72 are passed as "97%" and "72".
			shareInfo.setDescription(context.getString(2131427710, bloodOxygen.getOxygen().intValue()+"%", bloodOxygen.getRate().intValue()+""));
			shareInfo.setCustomTitle(context.getString(2131427706, context.getString(2131427939)));
			shareInfo.setSummary(context.getString(2131427707, account.getNickname(), context.getString(2131427939)));
			shareInfo.setIntro(context.getString(2131427702));
			shareInfo.setContent(context.getString(2131427709, account.getNickname(), context.getString(2131427939)));

			shareInfo.setShareType(268435462);
		}

	}

	@Override
	public final void doShare() {
		// Uses the inherited account's token and the reading's record ID, leaving the measure-UID
		// and month slots null; the inherited callback receives the result.
		ReportShareApi.requestShareUrl(account.getAccessToken(),
				"oxy", bloodOxygen.getRecordID(), null,null,
			new CustomDialogProgress(context, context.getString(2131427704)) , callback);
		super.doShare();
	}

}
