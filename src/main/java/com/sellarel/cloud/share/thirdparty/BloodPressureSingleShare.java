package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.BloodPressureModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

/**
 * Shares one blood pressure reading read from DataCache.
 */
public class BloodPressureSingleShare extends AbstractCloudShare {

	private BloodPressure bloodPressure;

	public BloodPressureSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// Without a cached reading, nothing is set and bloodPressure stays null. The reading is
		// put back under the same key.
		if (DataCache.contains(BloodPressure.class.getName())) {
			bloodPressure = (BloodPressure) DataCache.get(
					BloodPressure.class.getName());
			DataCache.put(
					BloodPressure.class.getName(), bloodPressure);

			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(2131427699, context.getString(2131427969)));
			// High, low and rate must be non-null. intValue drops any fraction, so 128.7 shows as
			// 128. The high/low text is formatted first, then passed as one argument.
			shareContent.setContent(context.getString(2131427711, 
					context.getString(2131428353, bloodPressure.getHigh().intValue(), bloodPressure.getLow().intValue()),
					bloodPressure.getRate().intValue()+""));
			shareContent.setImage(ImageUtils.decodeResource(context, BloodPressureModule.resourcesMatch2Share(bloodPressure.getAbnormal())));
			shareContent.setDialogTitle(context.getString(2131427706, context.getString(2131427969)));
			shareContent.setDialogContent(context.getString(2131427707, account.getNickname(), context.getString(2131427969)));
			shareContent.setDialogMessage(context.getString(2131427702));
			shareContent.setMessage(context.getString(2131427709, account.getNickname(), context.getString(2131427969)));

			shareContent.setShareType(268435462);
		}
	}

	@Override
	public final void createLink() {
		// Skips both the request and super.createLink when prepareShare found no reading.
		if (bloodPressure != null) {
			ReportShareApi.createShareLink(account.getAccessToken(), "bp", bloodPressure.getRecordID(), null, null,
					new CustomDialogProgress(context, context.getString(2131427704)), callback);
			super.createLink();
		}
	}

}
