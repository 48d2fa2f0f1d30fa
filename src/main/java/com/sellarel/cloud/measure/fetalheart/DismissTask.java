/*
 * Finishes the given activity when a java.util.Timer runs the task; run() is called on the timer's
 * own thread, not on the main thread.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Closes the activity when the timer fires.
 */
public class DismissTask extends TimerTask {

	private final Activity activity;

	public DismissTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
