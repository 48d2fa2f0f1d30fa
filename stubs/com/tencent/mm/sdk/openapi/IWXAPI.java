/*
 * Stand-in for the chat app's SDK (com.tencent.mm.sdk.openapi, not served under this package): the
 * API the app registers itself through. Only what the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/**
	 * Tells the chat app about this app; false when the id is not the one the API was made for.
	 */
	boolean registerApp(String appId);
}
