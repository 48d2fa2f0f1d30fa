/*
 * The application object, kept in a static field so the rest of the code can reach a Context; at
 * start it has the saved login loaded.
 */
package com.sellarel;

import android.app.Application;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;

/**
 * The app. On start it restores the saved login and renews it with the server.
 */
public class CloudApplication extends Application {

	private static CloudApplication	instance;

	/**
	 * Set while account data is held in memory that must not be dropped.
	 */
	private boolean					protectRAM;

	public static CloudApplication getInstance() {
		return instance;
	}

	public static String getResourceString(int resId) {
		return instance.getString(resId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance must be set before loadCredentialDef runs, because the preferences and
		// database code get their Context through getInstance.
		instance = this;
		AccountProxy.getInstance().loadCredentialDef(null);
	}

	public void setProtectRAM(boolean protectRAM) {
		this.protectRAM = protectRAM;
	}
}
