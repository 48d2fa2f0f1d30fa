/*
 * Binds and unbinds this install's push id for the current account on the server. getPushId makes
 * a random UUID on first use and keeps it in the private "defender" preferences, so every later
 * call and every request carries the same id. Both requests go through send, which does nothing
 * when AccountProxy has no current account. send starts a NetworkTask with no callback, so the
 * server's answer is dropped.
 */
package com.sellarel.cloud.base.defender;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.network.NetworkTask;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Push messages: this install's push id, bound on the server to the account logged in.
 */
public class DefenderManager {

	private static final DefenderManager	instance	= new DefenderManager();

	public static DefenderManager getInstance() {
		return instance;
	}

	/**
	 * The push id, made once per install.
	 */
	public String getPushId() {
		SharedPreferences sp = CloudApplication.getInstance().getSharedPreferences("defender", Context.MODE_PRIVATE);
		String pushId = sp.getString("push_id", null);
		if (pushId == null) {
			pushId = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before it is returned.
			sp.edit().putString("push_id", pushId).commit();
		}
		return pushId;
	}

	/**
	 * Binds the push id to the current account.
	 */
	public void syncPushData() {
		send("/push/bind");
	}

	/**
	 * Unbinds the push id from the current account.
	 */
	public void stopPush() {
		send("/push/unbind");
	}

	private void send(String path) {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account == null) {
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("access_token", account.getAccessToken()).put("push_id", getPushId());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new NetworkTask(path, body, null).execute();
	}
}
