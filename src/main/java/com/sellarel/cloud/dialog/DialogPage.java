/*
 * Base class for share-dialog pages: subclasses implement the three steps the dialog calls in
 * order and reach the Context given at construction through mContext.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;
import android.view.View;

import com.sellarel.framework.task.TaskCallback;

/**
 * A page shown in a share dialog. The dialog calls loadData, then createView for the page's
 * content, then fetchReport, whose callback gets the report's share link.
 */
public abstract class DialogPage {

	/**
	 * Kept for subclasses that build views and requests.
	 */
	protected Context	mContext;

	public DialogPage(Context context) {
		mContext = context;
	}

	/**
	 * Reads what the page shows (usually from DataCache).
	 */
	public abstract void loadData();

	public abstract View createView();

	/**
	 * Asks the server for the report's share link; the callback gets code 0 and the link.
	 */
	public abstract void fetchReport(TaskCallback callback);
}
