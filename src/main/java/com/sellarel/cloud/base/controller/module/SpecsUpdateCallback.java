/*
 * Callback for sending edited specifications to the server; on success it applies them to the
 * account's modules through the centre root.
 */
package com.sellarel.cloud.base.controller.module;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.task.TaskCallback;

import java.util.List;

/**
 * Once the server has the edited specifications, the account's modules take them; then the
 * caller is told.
 */
class SpecsUpdateCallback implements TaskCallback {

	private final CloudMeasureModuleCentreRoot	root;

	private final Account						account;

	private final List<ModuleSpecification>		specs;

	private final TaskCallback					callback;

	SpecsUpdateCallback(CloudMeasureModuleCentreRoot root, Account account, List<ModuleSpecification> specs,
			TaskCallback callback) {
		this.root = root;
		this.account = account;
		this.specs = specs;
		this.callback = callback;
	}

	@Override
	public void onComplete(int errorCode, Object data) {
		// On failure the modules keep their old specifications.
		if (errorCode == 0) {
			root.flushModuleWithNewSpecification(account, specs);
		}
		// The caller is told after the modules are updated, so it already sees the new
		// specifications.
		if (callback != null) {
			callback.onComplete(errorCode, data);
		}
	}
}
