/*
 * Runs login-side account operations for the attached account held by the AccountDao data store
 * that createDataStore supplies; the casts of getDataStore() rely on that. authorizeAccount
 * queries the server with the stored token and, on code 0, merges the result into the local
 * account, persists it and notifies listeners. loginAccount, uploadAccount and syncAccountToServer
 * hand work to asynchronous helpers and act on the returned error code before forwarding it to the
 * caller's callback. The static helpers copy account data into shared preferences and settings.
 */
package com.sellarel.cloud.base.controller.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.BaseController;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.datasource.AccountDataSource;
import com.sellarel.cloud.base.datasource.DataSource;
import com.sellarel.cloud.base.db.AccountDao;
import com.sellarel.cloud.base.support.AccountTasks;
import com.sellarel.cloud.clock.service.ServiceLauncher;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.store.DataStore;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountController extends BaseController {

	public final static String	TAG	= AccountController.class.getSimpleName();

	/**
	 * 
	 * 使用附加账号的token向服务端查询登陆，成功后保存到本地
	 * 
	 */
	public final void authorizeAccount(final TaskCallback callback) {

		// The attached account may be absent; the query is then sent with a null token rather than
		// being skipped.
		final Account account = ((AccountDao) getDataStore()).getAccountAttached();
		String accessToken;
		if (account != null) {
			accessToken = account.getAccessToken();
		} else {
			accessToken = null;
		}

		NetworkResult result = (NetworkResult) com.sellarel.cloud.base.network.NetworkClient.queryAccount(accessToken,
				null);
		// Only code 0 stores anything; any other code just reaches the callback, which always gets
		// null data here.
		switch (result.getErrorCode()) {
		case 0:
			saveLoginResult(result);
			break;
		}
		if (callback != null) {
			callback.onComplete(result.getErrorCode(), null);
		}
	}

	/**
	 * 登录
	 * 
	 * @param callback
	 */
	public final void loginAccount(final TaskCallback callback) {

		// The wrapper runs the success-only side effects (background service, push sync) before
		// the caller's callback, so the caller observes a started service on code 0.
		loadData(null, null, new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {

				// 仅在登陆成功后启动后台服务
				if (errorCode == 0) {
					ServiceLauncher.launch(CloudApplication.getInstance().getApplicationContext(), "action_launch_service");
				}

				// 仅在登陆成功后同步推送数据
				if (errorCode == 0) {
					com.sellarel.cloud.base.defender.DefenderManager
							.getInstance()
							.syncPushData();
				}

				if (callback != null) {
					callback.onComplete(errorCode, data);
				}
			}
		});
	}

	/**
	 * 
	 * 以附加账号发起同步请求，完成后回调
	 * 
	 */
	public final void syncAccountToServer(Context context, final TaskCallback callback) {

		TaskCallback customCallback = new SyncAccountCallback(this, callback);

		// The wrapper receives this controller and the caller's callback; the account sent is the
		// attached one from the data store.
		AccountTasks.syncAccount(context, ((AccountDao) getDataStore()).getAccountAttached(), customCallback);
	}

	public final void uploadAccount(final Account account, final TaskCallback callback) {

		AccountTasks.uploadAccount(account, new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {
				// Code 0 persists the uploaded account to settings; codes 40000 through 49999 pass
				// it to refreshAccount instead; every other code only reaches the callback.
				if (errorCode == 0) {
					com.sellarel.AccountSettings.saveAccount(account);
				} else if (errorCode >= 40000 && errorCode < 50000) {
					refreshAccount(account);
				}

				if (callback != null) {
					callback.onComplete(errorCode, data);
				}
			}
		});
	}

	/**
	 * 保存登陆结果到本地
	 * 
	 * @param result
	 */
	private void saveLoginResult(NetworkResult result) {

		// The preference file and the key are both the account id as text, e.g. id 8430 gives file
		// "8430" and key "8430"; the flag defaults to 1 and is reapplied after the server merge so
		// the merge cannot replace it.
		Account account = getAccount();
		SharedPreferences sp = CloudApplication.getInstance().getApplicationContext()
				.getSharedPreferences(account.getId() + "", Context.MODE_PRIVATE);
		int flag = sp.getInt(account.getId() + "", 1);
		account = Account.updateAccount(result, account);
		account.setFlag(flag);
		// Order matters: invalidate, persist, refresh the controller's account, then notify
		// listeners so they read the stored version.
		account.invalidate();
		getDataStore().addOrUpdate(account);
		refreshAccount(account);
		notifyDataChanged();
	}

	/**
	 * 将当前账号的糖尿病状态同步到本地
	 */
	public static void syncDiabetesStatus() {

		// The "health_sick" preference is written only when the account extras contain
		// "sick_diabetes"; without that key the previous stored value stays.
		SharedPreferences sh_Diabetes = CloudApplication.getInstance().getSharedPreferences("health_sick",
				Context.MODE_PRIVATE);
		JSONObject diabetesJson = AccountProxy.getInstance().getCurrentAccount().getExtsJSON();
		try {
			if (diabetesJson != null && diabetesJson.has("sick_diabetes")) {
				SharedPreferences.Editor editor = sh_Diabetes.edit();
				// Any case of "Y" stores true; every other string stores false; a JSON error is
				// printed and nothing is committed.
				if ("Y".equalsIgnoreCase(diabetesJson.getString("sick_diabetes"))) { // 是否有糖尿病，Y表示有，非Y表示没有。
					editor.putBoolean("sick_diabetes", true);
				} else {
					editor.putBoolean("sick_diabetes", false);
				}
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录账号的手机号码，没有手机号码时记录电子邮箱
	 * 
	 * @param account
	 */
	public static void setAnalyticsAccount(Account account) {
		// The phone is stored when non-empty; otherwise the email is stored even if it is empty
		// too.
		com.sellarel.AccountSettings.saveLoginName(!TextUtils.isEmpty(account.getPhone()) ? account.getPhone() : account
				.getEmail());
	}

	@Override
	protected final DataStore createDataStore() {
		return new AccountDao();
	}

	@Override
	protected final DataSource<Account> createAccountDataSource(Object... params) {

		// The data source is built from the attached account with a null second argument.
		Account account = ((AccountDao) getDataStore()).getAccountAttached();

		return new AccountDataSource(account, null);
	}

}
