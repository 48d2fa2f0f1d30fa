/*
 * Progress dialog built with a message and not cancelable, so the back key can't close it; the
 * task's code must dismiss it.
 */
package com.sellarel.framework.task.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message, shown while a task runs.
 */
public class CustomDialogProgress extends ProgressDialog {

	public CustomDialogProgress(Context context, String message) {
		super(context);
		setMessage(message);
		setCancelable(false);
	}
}
