/*
 * Keeps the process-wide login credential, login state and the AccountController that owns the
 * cached account. loadCredential validates a phone-or-email-plus-password credential and binds it
 * to the controller; doLoginFactory then logs in asynchronously through an AsyncTask when called
 * on the main thread, or synchronously otherwise. multiLogin retries only on an unreachable
 * result, and the last non-null result decides between marking login, marking offline, or forcing
 * a logout. logout clears settings and push, deletes the local account only while the app is in
 * the foreground, and suppresses repeated jumps to the login screen. getCacheController lazily
 * rebuilds the controller from saved settings, so most calls can recreate it after a logout.
 */
package com.sellarel.cloud.base.controller.module.modules;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.account.AccountController;
import com.sellarel.cloud.base.db.AccountDao;
import com.sellarel.cloud.base.network.NetworkClient;
import com.sellarel.cloud.base.support.PropertyCenter;
import com.sellarel.cloud.clock.service.ServiceLauncher;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.AppStateUtils;
import com.sellarel.framework.util.AssertUtil;
import com.sellarel.mcloud.TestModeConfig;

/**
 * <li>委托对象，在内部处理凭证的合法性校验。</li><br>
 * use {@link #loadCredential(Account)}
 * 
 */
public class AccountProxy {

	public static final String	TAG	= AccountProxy.class.getSimpleName();

	/**
	 * Set by loadCredential and used later for the kicked-out logout and contact module init, so
	 * those paths need a prior loadCredential.
	 */
	Context						mContext;

	private static AccountProxy	instance;

	/**
	 * Created lazily and set to null by devSetControllerNull; getCacheController rebuilds it from
	 * saved settings when needed.
	 */
	private AccountController	controller;

	/**
	 * <li>初始化或加载登陆的源账号</li>
	 * */
	private Account				mCredential;

	/**
	 * <li>是否处于登陆状态</li>
	 * */
	private boolean				isLoginState	= false;

	@Deprecated
	private boolean				isOffline		= false;																		// 服务器是否在线的断言。
	@Deprecated
	private boolean				isKickOffed		= false;
	@Deprecated
	private boolean				isTokenInValid	= false;

	/**
	 * 连续请求出现的间隔，必须大于当前间隔
	 */
	private long				minLogoutInterval		= 2000;

	/**
	 * The previous and current logout call times; logout shifts current into previous before
	 * stamping the new time.
	 */
	private long				preLogoutTimeStamp		= 0;

	private long				curLogoutTimeStamp		= 0;

	private AccountProxy() {
	}

	/**
	 * Synchronized so two threads cannot each create a separate instance.
	 */
	public synchronized static AccountProxy getInstance() {
		if (instance == null)
			instance = new AccountProxy();
		return instance;
	}

	/**
	 * <li>加载预先的登陆凭证。</li>
	 * 
	 * @param account
	 * @return 凭证是否有效
	 */
	public boolean loadCredential(Account account) {

		// The credential is stored even when invalid; only a valid one gets a controller bound to
		// it.
		mCredential = account;
		mContext = CloudApplication.getInstance().getApplicationContext();

		boolean validate = checkCredential(mCredential);

		if (validate) {
			prepare();
		}

		return validate;
	}

	/**
	 * 开始准备动作
	 * 
	 * @return
	 */
	private boolean prepare() {

		// An existing controller is reused and simply rebound to the current credential.
		if (controller == null) {
			controller = new AccountController();
		}

		controller.setAccount(mCredential);

		return true;
	}

	/**
	 * <li>通常用于调试</li>
	 * 
	 * @return
	 */
	public boolean loadCredentialDef(TaskCallback updateCallback) {

		Account account;
		// Test mode builds a fixed in-code account; otherwise the account saved in settings is
		// used.
		if (TestModeConfig.TEST_MODE) {
			account = new Account();
			account.setId(8430);
			account.setPhone("00000000000");
			account.setPassword("YOUR_TEST_PASSWORD");
			account.setNickname("测试账号");
			account.setMale(false);
		} else {
			account = com.sellarel.AccountSettings.getAccount();
		}

		boolean validate = loadCredential(account);

		// On success the database fills in the local account, the service and push sync start, and
		// a renewal login follows on the network.
		if (validate) {
			prepare();
			supplementAccountInfo(null, account);
			ServiceLauncher.launch(CloudApplication.getInstance().getApplicationContext(), "action_launch_service");
			com.sellarel.cloud.base.defender.DefenderManager.getInstance().syncPushData();

			doRenewalLogin(updateCallback);
		}
		return validate;
	}

	/**
	 * 使用新凭证进行登陆
	 * 
	 * @param callback
	 * @param updateCallback
	 */
	public void doNewLogin(TaskCallback callback, TaskCallback updateCallback) {
		// An invalid credential makes this a silent no-op, and no callback fires; a count of 1
		// means a single login attempt.
		Account account = mCredential;
		boolean validate = checkCredential(account);
		if (validate)
			doLoginFactory(account, 1, callback, updateCallback);
	}

	/**
	 * 使用旧有凭证进行账号续期登陆
	 * 
	 */
	public void doRenewalLogin(TaskCallback updateCallback) {
		Account account = getCurrentAccount();
		if (account != null) {
			// The caller's callback is passed in the callback slot and the update slot is null, so
			// no controller-level callback is forwarded.
			doLoginFactory(account, 1, updateCallback, null);
		} else {
			Logger.warn(TAG, "忽略账号续期登陆操作");
		}
	}

	@Deprecated
	public void devSetCacheAccountNull() {
		if (controller != null) {
			controller.setAccount(null);
			((AccountDao) controller.getDataStore()).setAccountAttached(null);
		}
	}

	@Deprecated
	public void devSetControllerNull() {
		controller = null;
	}

	/**
	 * 注销。已登陆时先通知服务端，完成后再执行本地注销。
	 * 
	 * @param context
	 * @param isJumpLoginActivity
	 */
	public void doLogout(final Context context, final boolean isJumpLoginActivity) {
		Logger.info(TAG, "doLogout，isLogin:" + isLogin() + ",controller is null:" + (getCacheController() == null));
		// The server sync runs first only when logged in with a controller; logout then runs
		// whatever code the sync returns.
		if (isLogin() && getCacheController() != null) {
			getCacheController().syncAccountToServer(context, new TaskCallback() {

				@Override
				public void onComplete(int errorCode, Object data) {
					logout(context, isJumpLoginActivity);
				}
			});
		} else {
			logout(context, isJumpLoginActivity);
		}
	}

	/**
	 * 获得当前控制器的账号
	 * 
	 * @return
	 */
	public Account getCurrentAccount() {
		if (getCacheController() == null) {
			return null;
		}

		// A controller without an account is refilled from saved settings plus the database row
		// with that id; if the row is missing the result stays null.
		if (getCacheController().getAccount() == null) {
			Account credential = com.sellarel.AccountSettings.getAccount(); // 核心账号的有效性检查。
			if (checkCredential(credential)) {
				Account account = AccountDao.findById(credential.getId());
				getCacheController().setAccount(account);
			}
		}

		return getCacheController().getAccount();
	}

	/**
	 * <li>进行账号信息是否是完整信息的判断。是，返回true.</li> <li>完整信息包含:身高，体重</li>
	 * 
	 * @return true 完整信息，false 不完整
	 */
	public boolean isInfoComplete() {

		Account account = getCurrentAccount();

		if (account == null) {
			// Throws instead of returning false, so callers must be sure an account is loaded.
			throw new NullPointerException("isInfoComplete#检查账号信息是否完整时，账号为空。");
		}

		return !(account.getTall() == null || account.getWeight() == null);
	}

	/**
	 * 注销，销毁数据库内部账号。
	 * 
	 * @param context
	 *            应该为当前显示的UI所在的Context。
	 * @param isJumpLoginActivity
	 *            是否跳转到登陆页面
	 */
	final synchronized void logout(Context context, boolean isJumpLoginActivity) {

		AssertUtil.notNull(context, "context");

		// Example: logouts at 10000 ms and 11500 ms differ by 1500, which is at most 2000, so the
		// second skips the login screen; the first call compares against 0 and is never
		// suppressed.
		preLogoutTimeStamp = curLogoutTimeStamp;
		curLogoutTimeStamp = System.currentTimeMillis();

		Logger.info(TAG, "logout()$isKickOffed:" + isKickOffed() + "+");
		// Listeners hear about the kick only while still marked logged in, before the flag is
		// cleared at the end.
		if (isLogin()) {

			PropertyCenter.getInstance().firePropertyChange("property_notify_account_kicked", null,
					null);
			Logger.info(TAG, "logout()$ 清空配置文件，停止接收推送");
		}

		Logger.info(TAG, "清空配置文件，可能是注销瞬间的多次调用，也可能是异常情况下的保护措施");
		// Settings are cleared and push is stopped in every case, foreground or not.
		com.sellarel.AccountSettings.clear();

		com.sellarel.cloud.base.defender.DefenderManager.getInstance().stopPush();

		// Only a foreground app on top deletes the stored account and destroys the controller; in
		// the background the database row is kept.
		if (AppStateUtils.isAppInForeground(context) && AppStateUtils.isAppOnTop(context)) { // 应用处于前台

			if (isLogin() && getCurrentAccount() != null && getCacheController() != null) {
				((AccountDao) getCacheController().getDataStore()).delete(getCurrentAccount());
				getCacheController().destroy();

				CloudApplication.getInstance().setProtectRAM(false);
				Logger.info(TAG, "logout()$ 清空程序中跟账号相关联的动态资源");
			}

			// The debounce applies only to the login-screen jump; the cleanup above has already
			// run.
			if ((curLogoutTimeStamp - preLogoutTimeStamp) <= minLogoutInterval) {
				Logger.warn(TAG, "logout()$ 连续发起的快速注销，被截取不允许消费多次");
			} else {

				// 跳转登陆
				if (context != null) {
					if (isJumpLoginActivity) {
						Logger.info(TAG, "isJumpLoginActivity");
						LoginActivity.start(context);
					}
				}
			}

		} else {
			Logger.info(
					TAG,
					"logout()$ 发现应用程序不在前台呈现，此时不做前台操作，只销毁后台数据。但是一旦前台没有立即跟进，那么将造成不可预料的错误。此时的失效标志位，尚未被触发，则不做任何处理。等待前台的下一次触发机会。");
		}

		// The login flag is cleared last, so the isLogin checks above still see the state from
		// before the logout.
		setLogin(false);
		Logger.info(TAG, "logout()$isKickOffed:" + isKickOffed() + ",isLogin:" + isLogin());
	}

	/**
	 * 在后台线程登陆，并在主线程处理结果。
	 * 
	 * @param account
	 * @param reconnectionCount
	 * @param callback
	 * @param updateCallback
	 */
	private synchronized void doAccountAuthorisedInMainLooper(final Account account, final int reconnectionCount,
			final TaskCallback callback, final TaskCallback updateCallback) {

		// multiLogin runs off the main thread and the result is handled in onPostExecute back on
		// the main thread; the method's lock only covers scheduling the task.
		new AsyncTask<Void, Integer, NetworkResult[]>() {

			@Override
			protected NetworkResult[] doInBackground(Void... params) {
				return multiLogin(reconnectionCount);
			}

			@Override
			protected void onPostExecute(NetworkResult[] results) {

				// When every slot is null no branch runs and the callback is not called.
				NetworkResult result = getNearlyNetWorkClientResult(results);

				if (result != null) {

					// Code 0 logs in and starts services; unreachable or 10005 marks offline;
					// 40002 or 40504 marks kicked and logs out with a login-screen jump; any other
					// code only reaches the callback.
					switch (result.getErrorCode()) {
					case 0:

						Logger.info(TAG, "登陆成功");

						setLogin(true);
						supplementAccountInfo(result, account);

						AccountController.setAnalyticsAccount(account);
						getCacheController()
								.loginAccount(updateCallback);

						ServiceLauncher.launch(CloudApplication.getInstance().getApplicationContext(), "action_launch_service");

						com.sellarel.cloud.base.defender.DefenderManager.getInstance().syncPushData();

						break;
					case NetworkClient.CODE_UNREACHABLE:
					case 10005:// 离线状态
						setOffLined(true);
						break;
					case 40002:
					case 40504:
						setKickOffed(true);
						logout(mContext, true);
						break;
					}

					if (callback != null) {
						callback.onComplete(result.getErrorCode(), null);
					}
				}
			}

		}.execute();

	}

	/**
	 * 在当前线程登陆并处理结果。
	 * 
	 * @param account
	 * @param reconnectionCount
	 * @param callback
	 * @param updateCallback
	 */
	private synchronized void doAccountAuthorisedNotInMainLooper(final Account account, int reconnectionCount,
			final TaskCallback callback, final TaskCallback updateCallback) {

		// Blocks the calling thread for the whole login, which is why the factory sends
		// main-thread callers to the AsyncTask path.
		NetworkResult[] results = multiLogin(reconnectionCount);

		NetworkResult result = getNearlyNetWorkClientResult(results);

		if (result != null) {

			switch (result.getErrorCode()) {
			// Unlike the main-thread path, success here clears the offline flag and uses the
			// synchronous authorizeAccount with the update callback.
			case 0:

				Logger.info(TAG, "登陆成功");

				setOffLined(false);

				supplementAccountInfo(result, account);

				AccountController.setAnalyticsAccount(account);
				getCacheController()
						.authorizeAccount(updateCallback);

				ServiceLauncher.launch(CloudApplication.getInstance().getApplicationContext(), "action_launch_service");

				com.sellarel.cloud.base.defender.DefenderManager.getInstance().syncPushData();

				break;
			case NetworkClient.CODE_UNREACHABLE:
			case 10005:// 离线状态
				setOffLined(true);
				break;
			case 40002:
			case 40504:
				setKickOffed(true);
				logout(mContext, true);
				break;
			}

			if (callback != null) {
				callback.onComplete(result.getErrorCode(), null);
			}
		}

	}

	/**
	 * 
	 * 登陆工厂，根据当前线程选择同步或异步的登陆方式。
	 * 
	 * @param account
	 * @param reconnectionCount
	 * @param callback
	 * @param updateCallback
	 */
	private void doLoginFactory(Account account, int reconnectionCount, final TaskCallback callback,
			final TaskCallback updateCallback) {

		/**
		 * 显示设置推送的唯一id。
		 */

		account.setPushID(com.sellarel.cloud.base.defender.DefenderManager.getInstance().getPushId());

		Logger.info(getClass().getSimpleName(), "极光推送id:" + account.getPushID());

		// Comparing loopers tells whether the caller is on the main thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			doAccountAuthorisedInMainLooper(account, reconnectionCount, callback, updateCallback);
		} else {
			doAccountAuthorisedNotInMainLooper(account, reconnectionCount, callback, updateCallback);
		}

	}

	/**
	 * 登陆，多重登陆的方案，仅在结果为10001时重试。
	 * 
	 * @param reconnectionCount
	 */
	final NetworkResult[] multiLogin(int reconnectionCount) {

		// The array has one slot per allowed attempt and the loop stops at the first result that
		// is not unreachable. Example: count 3, first unreachable, second code 0 gives [r0, r1,
		// null]. A count of 0 gives an empty array and no request. The request always uses
		// mCredential, not the account passed to the factory.
		NetworkResult[] networkResults = new NetworkResult[reconnectionCount];

		for (int i = 0; i < networkResults.length; i++) {

			networkResults[i] = (NetworkResult) com.sellarel.cloud.base.network.NetworkClient.login(mCredential);

			if (networkResults[i].getErrorCode() != NetworkClient.CODE_UNREACHABLE) {
				break;
			}
		}

		return networkResults;
	}

	/**
	 * 获取最后保存的非空，网络请求结果。
	 * 
	 * @param results
	 * @return
	 */
	final NetworkResult getNearlyNetWorkClientResult(NetworkResult[] results) {

		// Scans from the end because the retry loop may leave trailing slots null; in the example
		// above it returns r1.
		if (results == null || results.length <= 0)
			return null;

		for (int i = results.length - 1; i >= 0; i--) {
			if (results[i] != null) {
				return results[i];
			}
		}

		return null;
	}


	/**
	 * 检查凭证：手机号码或电子邮箱，以及密码不可为空
	 * 
	 * @param account
	 * @return
	 */
	boolean checkCredential(Account account) {

		// Needs a non-null account, at least one of phone or email non-empty, and a non-empty
		// password.
		if (account != null
				&& (!TextUtils.isEmpty(account.getPhone()) || !TextUtils.isEmpty(account.getEmail()))
				&& !TextUtils.isEmpty(account.getPassword()))
			return true;
		return false;
	}

	/**
	 * <li>登陆后，更新资料</li> <li>同步到本地数据库</li>
	 * 
	 * @param result
	 *            更新资料的Result.存在可能是空的。
	 * @param localAccount
	 *            最先加载的本地信息。
	 */
	final void supplementAccountInfo(NetworkResult result, Account localAccount) {

		Account account = null;

		if (result != null) {

			// With a result this is a merged account. Without one, localAccount itself is changed:
			// database values fill it, then its own token is put back.
			account = Account.updateAccount(result, localAccount);
		} else {

			// The token is saved first because copying from the database row may replace it; it is
			// restored after the copy.
			String accessToken = localAccount.getAccessToken();
			Account findByDB = AccountDao.findById(localAccount.getId());
			// 用本地账号补充信息
			if (findByDB != null)
				localAccount.cloneFrom(findByDB);
			// 加载token。
			localAccount.setAccessToken(accessToken);
			account = localAccount;
		}
		// Settings, controller and contact module all get the same account, then login is set and
		// both the token-invalid and kicked flags end cleared.
		com.sellarel.AccountSettings.saveAccount(account);
		// 记录到数据层面.
		getCacheController().setAccount(account);
		// 级联的Proxy初始化
		ContactPersonModule.getInstance().init(mContext, account);
		// 登陆处理。
		setLogin(true);
		// 清理无效的token
		setTokenInValid(false);
		// 登陆后清理KICK标志位。
		setKickOffed(false);
	}

	/*
	 * getter/setter
	 */
	public void setLogin(boolean isLogin) {
		this.isLoginState = isLogin;
	}

	public boolean isLogin() {
		return isLoginState;
	}

	/**
	 * 设置服务器状态
	 * 
	 * @param isOffline
	 */
	public void setOffLined(boolean isOffline) {
		// The avatar refresh fires only on the main thread and only when the value actually
		// changes, so repeated calls with the same value do nothing.
		boolean changed = this.isOffline != isOffline;
		this.isOffline = isOffline;

		// 头像刷新
		if (Looper.getMainLooper() == Looper.myLooper() && changed) { // 主线程且发生变化
			PropertyCenter.getInstance().firePropertyChange("property_refresh_avatar", null, null);
		}
	}

	public boolean isOffline() {
		return isOffline;
	}

	/**
	 * @return the isKickOffed
	 */
	public boolean isKickOffed() {
		return isKickOffed;
	}

	/**
	 * @param isKickOffed
	 *            the isKickOffed to set
	 */
	public void setKickOffed(boolean isKickOffed) {
		this.isKickOffed = isKickOffed;
		// The kicked and token-invalid flags exclude each other; clearing the other flag passes
		// false, so the two setters never call back and forth.
		if (this.isKickOffed) {
			setTokenInValid(false);
		}
	}

	/**
	 * @return the isTokenInValid
	 */
	public boolean isTokenInValid() {
		return isTokenInValid;
	}

	/**
	 * @param isTokenInValid
	 *            the isTokenInValid to set
	 */
	public void setTokenInValid(boolean isTokenInValid) {
		this.isTokenInValid = isTokenInValid;
		if (this.isTokenInValid) {
			Logger.debug(TAG,"setTokenInValid:(setKickOffed#false)");
			setKickOffed(false);
		}
	}

	public AccountController getCacheController() {

		// Returns null when the saved credential fails the check, since no controller is created
		// then.
		if (controller == null) {
			Account credential = com.sellarel.AccountSettings.getAccount(); // 核心账号的有效性检查。
			if (checkCredential(credential))
				loadCredential(credential);

		}
		return controller;
	}

}
