package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.modules.EarTemperatureModule;
import com.sellarel.cloud.base.support.ReportShareApi;
import com.sellarel.cloud.base.support.DataCache;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

/**
 * @Description: 单次耳温分享
 */
public class EarTemperatureSingleShare extends AbstractCloudShare {

	/**
	 * Set only in prepare from DataCache. share() reads its record ID.
	 */
	private EarTemperature earTemperature;

	public EarTemperatureSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepare() {

		// The key is the EarTemperature class name, not ReportEntity, so this entry is separate
		// from the one the report shares read.
		if (DataCache.contains(EarTemperature.class.getName())) {
			earTemperature = (EarTemperature) DataCache.get(EarTemperature.class
					.getName());
		} else {
			return;
		}

		DataCache.put(EarTemperature.class.getName(),
				earTemperature);

		shareContent = new ShareContent();

		shareContent.setTitle(context.getString(R.string.title_share_result,
				context.getString(R.string.text_leader_temperature)));
		// The picture depends on the measurement's abnormal flag, through
		// EarTemperatureModule.resourcesMatch2Share.
		shareContent.setImage(ImageUtil
				.fromResource(context, EarTemperatureModule
						.resourcesMatch2Share(earTemperature
								.getAbnormal())));
		shareContent.setDescription(context.getString(R.string.text_details_more,
				earTemperature.getTemperatureDisplay()));
		shareContent.setShareTitle(context.getString(R.string.title_share_performance,
				context.getString(R.string.text_leader_temperature)));
		shareContent.setShareContent(context.getString(R.string.share_content,
				account.getNickname(),
				context.getString(R.string.text_leader_temperature)));
		shareContent
				.setComment(context.getString(R.string.share_content_comment_report));
		shareContent.setText(context.getString(R.string.share_content_comment,
				account.getNickname(),
				context.getString(R.string.text_leader_temperature)));
		shareContent.setFlags(268435462);

	}

	@Override
	public final void share() {

		// The token comes from this share's own account, not from AccountProxy. The record ID goes
		// in the third slot and the other two identifiers stay null.
		ReportShareApi.requestShareUrl(
				account.getAccessToken(),
				"et",
				earTemperature
						.getRecordID(),
				null,
				null,
				new CustomDialogProgress(
								context, context.getString(R.string.share_generatelink)),
				listener);
		super.share();
	}

}
