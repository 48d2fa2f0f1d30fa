/*
 * Wraps a caller's callback for an account sync. A successful result is merged into the controller
 * before the code and data are passed on.
 */
package com.sellarel.cloud.base.controller.account;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;

/**
 * After a sync: on code 0 the controller's account takes the server's values and is stored; the
 * caller's callback gets the code either way.
 */
class SyncAccountCallback implements TaskCallback {

	private final AccountController	controller;

	private final TaskCallback		callback;

	SyncAccountCallback(AccountController controller, TaskCallback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void onComplete(int errorCode, Object data) {
		Account account = controller.getAccount();
		// With no account held, nothing is merged, but the caller still gets the code.
		if (errorCode == 0 && account != null) {
			account = Account.updateAccount(new NetworkResult(errorCode, null, data), account);
			// Stored first, then handed to refreshAccount so the held object takes the values.
			controller.getDataStore().addOrUpdate(account);
			controller.refreshAccount(account);
		}
		if (callback != null) {
			callback.onComplete(errorCode, data);
		}
	}
}
