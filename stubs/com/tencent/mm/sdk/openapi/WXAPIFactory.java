/*
 * Stand-in for the chat app's SDK (com.tencent.mm.sdk.openapi, not served under this package): makes
 * the API for an app id. Registering sends the chat app a broadcast with the app id and package.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	static final String	ACTION_REGISTER	= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				if (id == null || !id.equals(appId)) {
					return false;
				}
				// Sends without checking that the chat app is installed; the SDK returns false
				// then.
				Intent register = new Intent(ACTION_REGISTER);
				register.putExtra("app_id", id);
				register.putExtra("app_package", context.getPackageName());
				context.sendBroadcast(register);
				return true;
			}
		};
	}
}
