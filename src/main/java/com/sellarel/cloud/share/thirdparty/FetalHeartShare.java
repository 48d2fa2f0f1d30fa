/*
 * Builds share content for one fetal heart record held in DataCache and requests a share link for
 * it. prepareShare reads the cached record into a field and fills the inherited shareInfo with
 * localized title, image, a result description and texts that include the account nickname.
 * doShare then sends the record's ID with type "fh" and the inherited callback to the report share
 * API, behind a progress dialog, before handing over to the base class. doShare reads the field,
 * so prepareShare must have found a cached record first.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;

import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.base.util.ReportShareApi;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ImageUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

public class FetalHeartShare extends AbstractCloudShare {

	private FetalHeart fetalHeart;

	public FetalHeartShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// Without a cached record, shareInfo is left as it was and fetalHeart stays unset, so
		// doShare needs this check to have passed.
		if (!DataCache.contains(FetalHeart.class.getName())) {
			return;
		}

		fetalHeart = (FetalHeart) DataCache.get(FetalHeart.class.getName());
		// Stores the record again under the same class-name key, so the cache still holds it once
		// preparation ends.
		DataCache.put(FetalHeart.class.getName(), fetalHeart);

		shareInfo = new ShareInfo();
		shareInfo.setTitle(context.getString(2131427699,
				context.getString(2131428285)));
		shareInfo.setImage(ImageUtil.fromResource(context,
				2130837705));
		// The description is the formatted average followed by the duration text that
		// getMeasureResultText assembles.
		shareInfo.setDescription(getMeasureResultText(context, fetalHeart));
		shareInfo.setCustomTitle(context.getString(2131427706,
				context.getString(2131428285)));
		shareInfo.setSummary(context.getString(2131427707,
				account.getNickname(),
				context.getString(2131428285)));
		shareInfo.setIntro(context.getString(2131427702));
		shareInfo.setContent(context.getString(2131427709,
				account.getNickname(),
				context.getString(2131428285)));
		shareInfo.setShareType(268435462);
	}

	// average value followed by the measure duration, or "--" without one
	private String getMeasureResultText(Context context, FetalHeart data) {
		if (data == null)
			Logger.error(this.getClass().getSimpleName(),
					"mFetalHeart,null pointer exception");

		StringBuilder builder = new StringBuilder();
		builder.append(context.getString(2131427713, data.getAvgFetal()));

		String durationText = "--";
		if (data == null || data.getMeasureDuration() == null)
			return builder.append(durationText).toString();

		// The duration is split into hours, minutes and seconds; for example, 3725 gives hours 1,
		// mins (3725 % 3600 = 125) / 60 = 2 and seconds 5.
		int seconds = data.getMeasureDuration().intValue() % 60;
		int hours = data.getMeasureDuration().intValue() / (60 * 60);
		int mins = (data.getMeasureDuration().intValue() % 3600) / 60;

		// Hours and minutes are added only when non-zero, and seconds always are, so 45 yields
		// just the seconds part.
		durationText = "";
		if (hours != 0)
			durationText += context.getString(2131428333, hours);
		if (mins != 0)
			durationText += context.getString(2131428334, mins);
		durationText += context.getString(2131428335, seconds);

		return builder.append(durationText).toString();

	}

	@Override
	public final void doShare() {
		/**
		 * 心率分享的接口
		 */
		ReportShareApi.requestShareUrl(account.getAccessToken(), "fh",
				fetalHeart.getRecordID(), null, null,
				new CustomDialogProgress(context,
						context.getString(2131427704)),
				callback);
		// The base class's share step runs right after the link request is issued; the request's
		// result is delivered through callback.
		super.doShare();

	}

}
