/*
 * Callback for the specifications the server holds for one account; on success it hands them to
 * the centre root for that account.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;

import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.task.TaskCallback;

import java.util.List;

/**
 * Applies the specifications the server holds for an account (none held: only the refresh event).
 */
class ServerModulesCallback implements TaskCallback {

	private final CloudMeasureModuleCentreRoot	root;

	private final Account						account;

	ServerModulesCallback(CloudMeasureModuleCentreRoot root, Account account, Context context) {
		this.root = root;
		this.account = account;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onComplete(int errorCode, Object data) {
		// On failure only a warning is logged; nothing is applied and no one else is told.
		if (errorCode != 0) {
			Logger.warn(ServerModulesCallback.class.getSimpleName(), "module specs not pulled: " + errorCode);
			return;
		}
		// Unchecked cast: a data value that is not a list throws ClassCastException here.
		List<ModuleSpecification> specs = (List<ModuleSpecification>) data;
		// An empty list is passed on as null.
		root.flushModuleWithNewSpecification(account, specs.isEmpty() ? null : specs);
	}
}
