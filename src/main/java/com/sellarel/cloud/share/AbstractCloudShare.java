/*
 * Sends a share to other apps through the system chooser once its link is known. The constructor
 * takes the current account from AccountProxy and then calls prepareShare(), where the subclass
 * fills shareInfo. Either prepareShare sets the url and doShare() shares at once, or the
 * subclass's doShare() asks for the link with callback, which shares on success. Both paths end in
 * share(), which builds the ACTION_SEND text from shareInfo's content and the link.
 */
package com.sellarel.cloud.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;

/**
 * A share to the outside apps: the subclass fills shareInfo in prepareShare() (called on
 * construction) and its doShare() asks the server for the link with callback before calling
 * super.doShare(). The share goes out through the system chooser once the link is known, with the
 * link on a line of its own.
 */
public abstract class AbstractCloudShare {

	protected Context		context;

	protected Account		account;

	protected ShareInfo		shareInfo;

	/**
	 * Gets the link (code 0, data = url) and then shares it, once per link asked for.
	 */
	protected TaskCallback	callback	= new TaskCallback() {

		@Override
		public void onComplete(int errorCode, Object data) {
			// A failed request or a missing shareInfo only logs a warning under the subclass's
			// simple name; nothing is shared.
			if (errorCode != 0 || shareInfo == null) {
				Logger.warn(AbstractCloudShare.this.getClass().getSimpleName(), "no share link, code " + errorCode);
				return;
			}
			// On success the data must be the url String, or the cast throws ClassCastException.
			share((String) data);
		}
	};

	public AbstractCloudShare(Context context) {
		this.context = context;
		account = AccountProxy.getInstance().getCurrentAccount();
		// prepareShare() runs inside this constructor, before the subclass's constructor body and
		// field initializers, so it must not rely on fields the subclass sets there; callback, a
		// field of this class, already exists.
		prepareShare();
	}

	/**
	 * Empty by default: without an override shareInfo stays null and neither doShare nor callback
	 * shares anything.
	 */
	protected void prepareShare() {
	}

	/**
	 * Shares at once when prepareShare set the link (nothing to ask for); otherwise callback shares
	 * when it gets it.
	 */
	public void doShare() {
		// With no url set nothing happens here, and the link has to come through callback.
		if (shareInfo != null && shareInfo.getUrl() != null) {
			share(shareInfo.getUrl());
		}
	}

	private void share(String url) {
		// A null content is treated as empty text.
		String content = shareInfo.getContent() == null ? "" : shareInfo.getContent();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getCustomTitle());
		// The link is added on its own line only when the content doesn't already hold it:
		// "Report" gives "Report", a line break and the url; content already ending in a line
		// break gets no second one; empty content gives a line break then the url. An empty url
		// counts as contained, so the content goes alone.
		send.putExtra(Intent.EXTRA_TEXT,
				content.contains(url) ? content : content + (content.endsWith("\n") ? "" : "\n") + url);
		Intent chooser = Intent.createChooser(send, shareInfo.getCustomTitle());
		// A chooser started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
