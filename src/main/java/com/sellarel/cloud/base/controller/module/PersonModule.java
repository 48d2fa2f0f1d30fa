/*
 * Base for a person module. init builds the subclass's cache controller and points it at the
 * context and account; there is no specification.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.framework.data.bean.Account;

/**
 * A module about people (contacts), set up for the account logged in.
 */
public abstract class PersonModule<T extends CacheController<?, ?, ?>> {

	protected String	moduleId;

	private T			cacheController;

	protected abstract T createCacheController();

	public void init(Context context, Account account) {
		// getCacheController returns null until init has run.
		cacheController = createCacheController();
		cacheController.init(context, account);
	}

	public T getCacheController() {
		return cacheController;
	}
}
