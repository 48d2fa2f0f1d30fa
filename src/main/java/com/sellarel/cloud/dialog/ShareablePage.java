package com.sellarel.cloud.dialog;

import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;

/**
 * A dialog page whose content can be posted to a chat.
 */
public interface ShareablePage {

	/**
	 * Sends the page's card with the share link to the chat partner.
	 */
	void shareToChat(TaskCallback callback, IChat chat, String url);
}
