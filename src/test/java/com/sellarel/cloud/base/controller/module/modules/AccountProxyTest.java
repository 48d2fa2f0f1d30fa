/*
 * Checks AccountProxy's session life cycle against a stub cloud server: renewing a saved login
 * when the application starts, logging out, being rejected or unable to reach the server, and
 * judging whether the profile is complete. Each test starts a fresh server holding one account.
 * The server keeps that account's JSON, so changing the JSON changes what later logins get back.
 * The helpers log that account in through TestCloud. They poll until the server's push ids for
 * account 1000 reach a given count, because registering and removing them finish asynchronously.
 */
package com.sellarel.cloud.base.controller.module.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sellarel.AccountSettings;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.db.AccountDao;
import com.sellarel.cloud.base.support.PropertyCenter;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.UrlFormatter;
import com.sellarel.testing.TestCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AccountProxyTest {

	private CloudServer	server;

	private Application	app;

	private JSONObject	ann;

	@Before
	public void setUp() throws Exception {
		server = TestCloud.startServer();
		// The returned JSON is kept so tests can read the server's token or edit the profile the
		// server hands out.
		ann = server.addAccount(TestCloud.account("13800000001", null, "secret", "Ann"));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the login's result code; the tests treat 0 as success and otherwise expect the
	 * server's failure code back.
	 */
	private int login(String password) throws Exception {
		return TestCloud.login("13800000001", password);
	}

	/**
	 * Polls until account 1000 has exactly size push ids on the server, so awaitPushIds(0) also
	 * confirms they were removed.
	 */
	private void awaitPushIds(final int size) throws Exception {
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return server.getPushIds(1000).size() == size;
			}
		});
	}

	@Test
	public void startWithSavedLoginRenewsIt() throws Exception {
		Account saved = new Account();
		saved.setId(1000);
		saved.setPhone("13800000001");
		saved.setPassword("secret");
		saved.setAccessToken("old-token");
		// A stored login with a stale token is what the application start should pick up and
		// renew.
		AccountSettings.saveAccount(saved);

		// Rerunning onCreate starts the renewal; the wait below ends only once the proxy is logged
		// in again and the stored token has changed.
		CloudApplication.getInstance().onCreate();
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return AccountProxy.getInstance().isLogin() && !"old-token".equals(AccountSettings.getAccount().getAccessToken());
			}
		});
		assertEquals(ann.getString("access_token"), AccountSettings.getAccount().getAccessToken());
		assertEquals("Ann", AccountProxy.getInstance().getCurrentAccount().getNickname());
		// Starting the app's service with this action is part of the start.
		assertEquals("action_launch_service", shadowOf(app).getNextStartedService().getAction());
		awaitPushIds(1);
	}

	@Test
	public void logoutTellsServerClearsAndOpensLoginOnce() throws Exception {
		assertEquals(0, login("secret"));
		awaitPushIds(1);
		// The logout runs with one app task present in the activity manager.
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
		final List<String> events = new ArrayList<String>();
		PropertyCenter.getInstance().addPropertyChangeListener("property_notify_account_kicked",
				new PropertyChangeListener() {

					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						events.add(evt.getPropertyName());
					}
				});
		// Drains the activities started so far, so the next one read can only be the one the
		// logout starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		AccountProxy.getInstance().doLogout(app, true);
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return !AccountProxy.getInstance().isLogin();
			}
		});
		awaitPushIds(0);
		// Exactly one kicked notification must come from the logout.
		assertEquals(1, events.size());
		assertNull(AccountSettings.getAccount());
		// With true, the stored account row is removed too; the logout with false in the login
		// activity test keeps it.
		assertNull(AccountDao.findById(1000));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// A second logout while already logged out starts no login screen, so the screen opens
		// only once.
		AccountProxy.getInstance().doLogout(app, true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void rejectedTokenLogsOutAndUnreachableServerMarksOffline() throws Exception {
		server.route("/account/login", new CloudServer.Route() {

			@Override
			public JSONObject answer(JSONObject body) throws org.json.JSONException {
				return CloudServer.fail(40504, "kicked");
			}
		});
		// A saved login with no token; the rejected login must clear it.
		AccountSettings.saveAccount(new Account() {
			{
				setId(1000);
				setPhone("13800000001");
				setPassword("secret");
			}
		});
		// The server's failure code comes back unchanged, and the session is marked as kicked off.
		assertEquals(40504, login("secret"));
		assertTrue(AccountProxy.getInstance().isKickOffed());
		assertNull(AccountSettings.getAccount());

		// Nothing answers on port 1 of the local host, so the request can't connect; the test
		// expects code 10001 and the offline flag.
		UrlFormatter.setBaseUrl("http://127.0.0.1:1");
		assertEquals(10001, login("secret"));
		assertTrue(AccountProxy.getInstance().isOffline());
		assertFalse(AccountProxy.getInstance().isLogin());
	}

	@Test
	public void infoIsCompleteWithHeightAndWeight() throws Exception {
		assertEquals(0, login("secret"));
		assertFalse(AccountProxy.getInstance().isInfoComplete());

		// Editing the server's JSON changes what the next login returns; once height and weight
		// are added, the profile counts as complete.
		ann.put("tall", 170).put("weight", 60);
		assertEquals(0, login("secret"));
		assertTrue(AccountProxy.getInstance().isInfoComplete());
	}
}
