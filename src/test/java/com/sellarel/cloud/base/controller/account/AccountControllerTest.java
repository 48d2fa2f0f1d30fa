/*
 * Exercises AccountController against a local server holding one account. Each test starts a fresh
 * server, logs in where needed and checks what the controller stored locally, in the server's JSON
 * and in shared preferences. Callbacks write their error code into code, which awaitCode polls
 * until it changes.
 */
package com.sellarel.cloud.base.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellarel.AccountSettings;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.db.AccountDao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.testing.TestCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AccountControllerTest {

	private CloudServer	server;

	/**
	 * The account's JSON as the server holds it. Tests read it to see what an upload changed and
	 * write to it to change what the next login returns.
	 */
	private JSONObject	ann;

	/**
	 * A one-element array, so the anonymous callback can write to it. The value -1 means no
	 * callback has arrived yet.
	 */
	private final int[]	code	= { -1 };

	private final TaskCallback	callback	= new TaskCallback() {

		@Override
		public void onComplete(int errorCode, Object data) {
			code[0] = errorCode;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = TestCloud.startServer();
		ann = server.addAccount(TestCloud.account("13800000001", "ann@example.org", "secret", "Ann"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AccountController login() throws Exception {
		// Zero is the success code. The controller returned is the one the login set up for the
		// current account.
		assertEquals(0, TestCloud.login("13800000001", "secret"));
		return AccountProxy.getInstance().getCacheController();
	}

	private void awaitCode() throws Exception {
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return code[0] != -1;
			}
		});
	}

	private static SharedPreferences preferences(String name) {
		return CloudApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void authorizeAccountStoresProfileWithLocalFlag() throws Exception {
		AccountController controller = login();
		// The preferences file and its key are both named after account id 1000, with 3 stored
		// under it. authorizeAccount is expected to copy that value onto the account as its flag.
		preferences("1000").edit().putInt("1000", 3).commit();

		controller.authorizeAccount(callback);
		// Checked without awaitCode, so the callback must already have run when authorizeAccount
		// returns.
		assertEquals(0, code[0]);
		assertEquals(3, controller.getAccount().getFlag());
		assertEquals("Ann", AccountDao.findById(1000).getNickname());
	}

	@Test
	public void uploadAccountSavesOnSuccessAndRefreshesOnRefusal() throws Exception {
		AccountController controller = login();
		Account edited = new Account();
		edited.cloneFrom(controller.getAccount());
		edited.setNickname("Annie");
		// Cleared first, so the non-null check below shows that the upload itself stored the
		// account.
		AccountSettings.clear();

		controller.uploadAccount(edited, callback);
		awaitCode();
		assertEquals(0, code[0]);
		assertEquals("Annie", ann.getString("nickname"));
		assertNotNull(AccountSettings.getAccount());

		// Reset so that awaitCode waits for the second upload instead of returning at once.
		code[0] = -1;
		AccountSettings.clear();
		edited.setAccessToken("rejected");
		edited.setNickname("Anna");
		controller.uploadAccount(edited, callback);
		awaitCode();
		// The server refuses the token "rejected" with 40002. Nothing is stored in the settings,
		// yet the controller's account still ends up with the edited nickname.
		assertEquals(40002, code[0]);
		assertNull(AccountSettings.getAccount());
		assertEquals("Anna", controller.getAccount().getNickname());
	}

	@Test
	public void diabetesStatusIsCopiedToPreferences() throws Exception {
		// Ext fields arrive with the login, so each change is followed by a fresh login before
		// syncing.
		ann.put("exts", new JSONObject().put("sick_diabetes", "y"));
		login();
		AccountController.syncDiabetesStatus();
		// The default passed to getBoolean is the opposite of the expected value, so a missing key
		// fails the check. Below, the value "N" is expected to give false.
		assertTrue(preferences("health_sick").getBoolean("sick_diabetes", false));

		ann.put("exts", new JSONObject().put("sick_diabetes", "N"));
		login();
		AccountController.syncDiabetesStatus();
		assertFalse(preferences("health_sick").getBoolean("sick_diabetes", true));
	}

	@Test
	public void analyticsAccountIsPhoneElseEmail() {
		Account account = new Account();
		account.setEmail("ann@example.org");
		AccountController.setAnalyticsAccount(account);
		// With no phone set, the email is stored as login_name. Once a phone is set, it takes the
		// email's place.
		assertEquals("ann@example.org", preferences("account_settings").getString("login_name", null));
		account.setPhone("13800000001");
		AccountController.setAnalyticsAccount(account);
		assertEquals("13800000001", preferences("account_settings").getString("login_name", null));
	}
}
