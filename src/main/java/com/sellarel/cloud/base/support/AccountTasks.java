/*
 * Builds the account body and starts a NetworkTask for both account calls; syncAccount and
 * uploadAccount differ only in the path they send to.
 */
package com.sellarel.cloud.base.support;

import android.content.Context;

import com.sellarel.cloud.base.network.NetworkTask;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls in the background; the callback gets the code and the server's account (JSON).
 */
public class AccountTasks {

	/**
	 * Hands the local account to the server and takes back what it holds.
	 */
	public static void syncAccount(Context context, Account account, TaskCallback callback) {
		send("/account/sync", account, callback);
	}

	/**
	 * Sends an edited profile.
	 */
	public static void uploadAccount(Account account, TaskCallback callback) {
		send("/account/upload", account, callback);
	}

	private static void send(String path, Account account, TaskCallback callback) {
		JSONObject body = new JSONObject();
		try {
			// A null account is still sent. JSONObject.put with a null value removes the key, so
			// the body then carries neither access_token nor account.
			body.put("access_token", account != null ? account.getAccessToken() : null);
			body.put("account", account != null ? account.toJSON() : null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new NetworkTask(path, body, callback).execute();
	}
}
