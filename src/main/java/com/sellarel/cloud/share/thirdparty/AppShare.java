/*
 * Builds the share that recommends the app for the signed-in account. prepareShare reads the
 * current account, derives a recommend link from its nickname, and fills a new ShareInfo with
 * titles, texts, that link, a share type and four target platforms. doShare adds nothing of its
 * own and defers to the base class.
 */
package com.sellarel.cloud.share.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareInfo;
import com.sellarel.framework.net.UrlFormatter;
import com.sellarel.mcloud.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AppShare extends AbstractCloudShare {

	public AppShare(Context context) {
		super(context);
	}

	@Override
	protected final void prepareShare() {

		// Stores the account in the inherited field. With no one signed in, the method returns and
		// shareInfo is left as it was.
		account = AccountProxy.getInstance().getCurrentAccount();
		if (account == null) {
			return;
		}

		// 推荐链接
		String downloadURL = buildRecommendUrl(account.getNickname());

		shareInfo = new ShareInfo();
		shareInfo.setTitle(context.getString(R.string.share_title_recommend));
		shareInfo.setDescription(context.getString(R.string.share_description_recommend, account.getNickname()));
		shareInfo.setUrl(downloadURL);
		shareInfo.setCustomTitle(context.getString(R.string.share_title_recommend));
		shareInfo.setTargetUrl(downloadURL);
		shareInfo.setSummary(shareInfo.getCustomTitle());
		shareInfo.setIntro(context.getString(R.string.share_app_intro));
		shareInfo.setContent(context.getString(R.string.share_content_recommend, account.getNickname(), downloadURL));

		shareInfo.setShareType(268435456);

		List<Integer> mList = new ArrayList<Integer>();
		mList.add(268435458);
		mList.add(268435457);
		mList.add(268435460);
		mList.add(268435459);
		shareInfo.setPlatforms(mList);

	}

	@Override
	public final void doShare() {

		super.doShare();

	}

	/**
	 * 通过Nickname生成APP分享
	 */
	private String buildRecommendUrl(String nickname) {
		// Returns null for a null or empty nickname, or after an encoding failure, and the url and
		// target url are then null. Java requires UTF-8 support, so the catch is not reached in
		// practice. URLEncoder turns a space into +, so "a b" gives nickname=a+b.
		if (!TextUtils.isEmpty(nickname)) {
			try {
				return UrlFormatter.format("/app/recommend?nickname=%s", URLEncoder.encode(account.getNickname(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
