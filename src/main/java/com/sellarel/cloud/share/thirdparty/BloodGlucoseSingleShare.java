/*
 * Shares one blood sugar reading. prepareShare takes the BloodSugar cached under its class name
 * and builds ShareInfo from string resources, the displayed sugar value and a state image. doShare
 * requests a link for that record's ID before the base class runs. Unlike the report shares, it
 * takes the token from the inherited account rather than from AccountProxy.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.BloodSugarModule;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

/**
 * 血糖单次分享
 * 
 */
public class BloodGlucoseSingleShare extends AbstractCloudShare {

	private BloodSugar bloodSugar;

	public BloodGlucoseSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// With no cached reading, neither bloodSugar nor shareInfo is set, yet doShare needs
		// bloodSugar.
		if (DataCache.contains(BloodSugar.class.getName())) {
			bloodSugar = (BloodSugar) DataCache.get(BloodSugar.class.getName());

			DataCache.put(BloodSugar.class.getName(), bloodSugar);

			shareInfo = new ShareInfo();
			shareInfo.setTitle(context.getString(R.string.share_test_title, context.getString(R.string.common_label_blood_sugar)));
			shareInfo.setDescription(context.getString(R.string.share_test_result, bloodSugar.getSugarDisplay()));
			// BloodSugarModule picks the drawable that matches the reading, and ImageUtil loads
			// it.
			shareInfo.setImage(ImageUtil.fromResource(context, BloodSugarModule.requireShareStateMatchDrawable(bloodSugar)));
			shareInfo.setCustomTitle(context.getString(R.string.share_custom_title, context.getString(R.string.common_label_blood_sugar)));
			shareInfo.setSummary(context.getString(R.string.share_sinawb_description, account.getNickname(), context.getString(R.string.common_label_blood_sugar)));
			shareInfo.setIntro(context.getString(R.string.share_cloud_health_intro));
			shareInfo.setContent(context.getString(R.string.share_qq_description, account.getNickname(), context.getString(R.string.common_label_blood_sugar)));
			shareInfo.setShareType(268435462);

		}

	}

	@Override
	public final void doShare() {

		// Only the record ID slot is filled; the measure UID and year-month stay null.
		ReportShareApi.requestShareUrl(account.getAccessToken(), "bs", bloodSugar.getRecordID(), null, null, new CustomDialogProgress(context, context.getString(R.string.share_dialog_title)), callback);

		super.doShare();

	}
}
