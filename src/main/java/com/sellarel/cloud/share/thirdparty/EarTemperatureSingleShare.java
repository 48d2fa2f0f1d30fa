/*
 * Builds a share card for one ear-temperature reading and requests a link for that record.
 * prepareShare reads an EarTemperature from DataCache under its class name. From it, the image
 * resource is picked via EarTemperatureModule using the reading's abnormal value, and the
 * description shows the formatted temperature; the other texts come from resources. doShare passes
 * the record's ID as the first ID argument, with the inherited account's token.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.EarTemperatureModule;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

/**
 * @Description: 单次耳温分享
 */
public class EarTemperatureSingleShare extends AbstractCloudShare {

	/**
	 * Set only in prepareShare from DataCache. doShare() reads its record ID.
	 */
	private EarTemperature earTemperature;

	public EarTemperatureSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		if (DataCache.contains(EarTemperature.class.getName())) {
			earTemperature = (EarTemperature) DataCache.get(EarTemperature.class
					.getName());
		} else {
			return;
		}

		DataCache.put(EarTemperature.class.getName(),
				earTemperature);

		shareInfo = new ShareInfo();

		// The temperature label resource is inserted into a generic result-title format; the
		// custom title, summary and content reuse the same label.
		shareInfo.setTitle(context.getString(R.string.title_share_result,
				context.getString(R.string.text_leader_temperature)));
		// The drawable ID depends on getAbnormal(), so the picture follows the reading's state
		// rather than being fixed as in the statistics shares.
		shareInfo.setImage(ImageUtil
				.fromResource(context, EarTemperatureModule
						.resourcesMatch2Share(earTemperature
								.getAbnormal())));
		// getTemperatureDisplay supplies the already formatted value that goes into the details
		// text.
		shareInfo.setDescription(context.getString(R.string.text_details_more,
				earTemperature.getTemperatureDisplay()));
		shareInfo.setCustomTitle(context.getString(R.string.title_share_performance,
				context.getString(R.string.text_leader_temperature)));
		shareInfo.setSummary(context.getString(R.string.share_content,
				account.getNickname(),
				context.getString(R.string.text_leader_temperature)));
		shareInfo
				.setIntro(context.getString(R.string.share_content_comment_report));
		shareInfo.setContent(context.getString(R.string.share_content_comment,
				account.getNickname(),
				context.getString(R.string.text_leader_temperature)));
		shareInfo.setShareType(268435462);

	}

	@Override
	public final void doShare() {

		// The token comes from the inherited account rather than AccountProxy's current account as
		// in the other shares. The record ID fills the first ID slot and the measure and month
		// slots stay null.
		ReportShareApi.requestShareUrl(
				account.getAccessToken(),
				"et",
				earTemperature
						.getRecordID(),
				null,
				null,
				new CustomDialogProgress(
								context, context.getString(R.string.share_generatelink)),
				callback);
		// The URL request is made before the superclass share step.
		super.doShare();
	}

}
