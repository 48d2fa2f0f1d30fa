/*
 * Adds a progress dialog around the base subscriber: onStart shows it, and onNext or onError hide
 * it, with onError then leaving the failure message to the base.
 */
package com.sellarel.mcloud.rx;

import android.content.Context;

import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;

/**
 * Shows a progress dialog from the subscription until the result or the failure comes; a failure
 * is shown to the user.
 */
public class ProgressSubScribe extends ResultDispatchSubscriber {

	private final CustomDialogProgress	progress;

	public ProgressSubScribe(Context context) {
		super(context);
		// Built once here, so the same dialog is the one shown and later dismissed for this
		// subscription.
		progress = new CustomDialogProgress(context, context.getString(R.string.request_running));
	}

	@Override
	public void onStart() {
		progress.show();
	}

	@Override
	public void onNext(Object o) {
		progress.dismiss();
	}

	@Override
	public void onError(Throwable e) {
		progress.dismiss();
		super.onError(e);
	}
}
