/*
 * Holds the context and account a module's cache is built from. The cache is built on first
 * request and hidden while access is off.
 */
package com.sellarel.cloud.base.controller;

import android.content.Context;

import com.sellarel.cloud.base.cache.BaseCache;
import com.sellarel.framework.data.bean.Account;

/**
 * Gives a module its cache of records (type R) for the account it was set up for. While access is
 * withdrawn there is no cache.
 *
 * @param <M>
 *            the module
 * @param <C>
 *            the cache
 * @param <R>
 *            the record
 */
public abstract class CacheController<M, C extends BaseCache<R>, R> {

	private M		module;

	private C		cache;

	private Context	context;

	private Account	account;

	private boolean	accessible	= true;

	public void init(Context context, Account account) {
		this.context = context;
		this.account = account;
		// Dropping the cache makes the next getCache build one for the new account.
		cache = null;
	}

	protected abstract C createCache(Context context, Account account);

	/**
	 * @return the cache, or null while access is withdrawn
	 */
	public C getCache() {
		// Turning access off does not drop the cache; once it is turned back on, the same cache is
		// returned again.
		if (!accessible) {
			return null;
		}
		if (cache == null) {
			cache = createCache(context, account);
		}
		return cache;
	}

	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}

	public void setModule(M module) {
		this.module = module;
	}

	public M getModule() {
		return module;
	}

	public Account getAccount() {
		return account;
	}
}
