/*
 * Drives LoginActivity through its name and password fields and checks the result text, the stored
 * session and what AccountProxy holds afterwards. setUp starts a stub server with two accounts:
 * one reached by phone, which carries gender and height, and one reached by email. It then builds
 * the activity through its whole start. The login helper fills both fields and clicks the button.
 * It then waits until the message no longer shows the running text, so it returns the final result
 * text.
 */
package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AccountSettings;
import com.sellarel.cloud.base.controller.account.AccountController;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.ContactPersonModule;
import com.sellarel.cloud.base.db.AccountDao;
import com.sellarel.cloud.contact.bean.Contact;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.testing.TestCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private CloudServer		server;

	private JSONObject		ann;

	private LoginActivity	activity;

	@Before
	public void setUp() throws Exception {
		server = TestCloud.startServer();
		// The phone account gets id 1000 and the email account 1001, as the assertions below
		// expect.
		ann = server.addAccount(TestCloud.account("13800000001", null, "secret", "Ann").put("male", true).put("tall", 178));
		server.addAccount(TestCloud.account(null, "bob@example.org", "hidden", "Bob"));
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String login(String name, String password) throws Exception {
		((EditText) activity.findViewById(R.id.login_name)).setText(name);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		final TextView message = (TextView) activity.findViewById(R.id.login_message);
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return !message.getText().toString().equals(activity.getString(R.string.login_running));
			}
		});
		return message.getText().toString();
	}

	@Test
	public void logsInWithPhone() throws Exception {
		// A contact on the server for account 1000, added before login so the login has something
		// to load.
		server.addContact(1000, "2001", "Dr. Lee");
		assertEquals(activity.getString(R.string.login_done, "Ann"), login("13800000001", "secret"));
		assertTrue(AccountProxy.getInstance().isLogin());
		assertEquals(1000, AccountSettings.getAccount().getId());
		// the login set up the contact module for the account
		List<Contact> contacts = ContactPersonModule.getInstance().getCacheController().getCache().read();
		// The contact module's cache already holds the server contact once the login helper
		// returns.
		assertEquals("2001", contacts.get(0).getIChatInterlocutorIdServer());
	}

	/**
	 * Polls until the account row is stored, then returns it.
	 */
	private Account awaitStored(final int id) throws Exception {
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return AccountDao.findById(id) != null;
			}
		});
		return AccountDao.findById(id);
	}

	@Test
	public void loginIsStoredAndLogoutKeepsServerProfile() throws Exception {
		login("13800000001", "secret");
		// The stored row carries the server's height.
		assertEquals(178f, awaitStored(1000).getTall(), 0f);
		AccountController controller = AccountProxy.getInstance().getCacheController();
		// The controller's account and the account attached to its AccountDao are the same object.
		assertSame(controller.getAccount(), ((AccountDao) controller.getDataStore()).getAccountAttached());

		// Logging out with false leaves the server profile as it was and, as the end of the test
		// shows, keeps the stored account row.
		AccountProxy.getInstance().doLogout(activity, false);
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return !AccountProxy.getInstance().isLogin();
			}
		});
		assertTrue(ann.getBoolean("male"));
		assertEquals(178, ann.getDouble("tall"), 0);

		// A second account's login is stored beside the first, whose row and nickname stay.
		login("bob@example.org", "hidden");
		assertEquals("Bob", awaitStored(1001).getNickname());
		assertEquals("Ann", AccountDao.findById(1000).getNickname());
	}

	@Test
	public void logsInWithEmail() throws Exception {
		// The done message names the email account's nickname, and the token saved locally maps
		// back to id 1001 on the server.
		assertEquals(activity.getString(R.string.login_done, "Bob"), login("bob@example.org", "hidden"));
		// the saved token is the one the server gave
		assertEquals(1001, server.accountFor(new JSONObject().put("access_token",
				AccountSettings.getAccount().getAccessToken())).getInt("id"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// A wrong password gives the refused text and leaves no login and no saved account.
		assertEquals(activity.getString(R.string.login_refused), login("13800000001", "guess"));
		assertFalse(AccountProxy.getInstance().isLogin());
		assertNull(AccountSettings.getAccount());
	}

	@Test
	public void missingFieldIsReportedAndNothingSent() throws Exception {
		assertEquals(activity.getString(R.string.login_missing_password), login("13800000001", ""));
		// A name made of one space counts as missing.
		assertEquals(activity.getString(R.string.login_missing_name), login(" ", "secret"));
		// No cache controller exists afterwards, as neither attempt got as far as a login.
		assertNull(AccountProxy.getInstance().getCacheController());
	}
}
