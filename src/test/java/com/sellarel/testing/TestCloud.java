/*
 * Sets each Robolectric test up against a local CloudServer. startServer drops the account proxy
 * and points the app's base URL at the new server, and login then goes through the proxy and
 * blocks until its callbacks report. await is the single wait that both use: it keeps idling the
 * main looper until a condition holds, or fails after ten seconds.
 */
package com.sellarel.testing;

import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.UrlFormatter;
import com.sellarel.framework.task.TaskCallback;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

/**
 * Test support: the stand-in server with the app pointed at it, a fresh account proxy, and a wait
 * that runs the main looper until a condition holds.
 */
public final class TestCloud {

	public static CloudServer startServer() throws Exception {
		// Cleared before the server starts, so no account or token from an earlier test carries
		// over.
		resetAccountProxy();
		// Port 0 takes a free port, so getUrl gives the real one.
		CloudServer server = new CloudServer(0).start();
		UrlFormatter.setBaseUrl(server.getUrl());
		return server;
	}

	public static JSONObject account(String phone, String email, String password, String nickname) throws Exception {
		return new JSONObject().put("phone", phone).put("email", email).put("password", password)
				.put("nickname", nickname);
	}

	/**
	 * Logs in through the account proxy and waits for the login and, when it is done, for the
	 * account's data that it loads.
	 */
	public static int login(String phone, String password) throws Exception {
		Account credential = new Account();
		credential.setPhone(phone);
		credential.setPassword(password);
		AccountProxy.getInstance().loadCredential(credential);
		// -1 means a callback hasn't come yet; the first slot is the login's code, the second the
		// account-data load's.
		final int[] codes = { -1, -1 };
		AccountProxy.getInstance().doNewLogin(new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {
				codes[0] = errorCode;
			}
		}, new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {
				codes[1] = errorCode;
			}
		});
		await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				// Done when the login failed (non-zero code, so no data load is awaited) or when
				// it succeeded and the data load has also called back.
				return codes[0] != -1 && (codes[0] != 0 || codes[1] != -1);
			}
		});
		return codes[0];
	}

	public static void resetAccountProxy() throws Exception {
		Field instance = AccountProxy.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Sets the static field named instance to null, dropping the earlier test's proxy.
		instance.set(null, null);
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// A ten-second deadline in wall-clock time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles the main looper on every turn so that results posted to the main thread run
			// before the condition is checked.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
