/*
 * Abstract base for the cloud share pages that joins DialogPage with ShareablePage and gives
 * shareToChat an empty default.
 */
package com.sellarel.cloud.share.mcloud;

import android.content.Context;

import com.sellarel.cloud.dialog.DialogPage;
import com.sellarel.cloud.dialog.ShareablePage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;

/**
 * 为了支持云平台社交分享服务，提供云分享支持。
 */
public abstract class CloudShareDialogPage extends DialogPage implements ShareablePage {

	public CloudShareDialogPage(Context context) {
		super(context);
	}

	/**
	 * Does nothing unless overridden; each page here overrides it.
	 */
	public void shareToChat(TaskCallback taskCallback, IChat chatModel, String url) {
	}
}
