/*
 * Pins the action intent to this app's package, so only this app's service with that action is
 * started.
 */
package com.sellarel.cloud.clock.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's background service (the manifest gives it the action).
 */
public class ServiceLauncher {

	public static void launch(Context context, String action) {
		context.startService(new Intent(action).setPackage(context.getPackageName()));
	}
}
