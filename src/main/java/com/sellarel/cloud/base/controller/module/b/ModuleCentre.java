/*
 * Contract for the store of each account's modules and specifications. It covers rebuilding module
 * instances from the server, looking up specifications, and filtering modules by one of the two
 * strategies below.
 */
package com.sellarel.cloud.base.controller.module.b;

import android.content.Context;

import com.sellarel.framework.data.bean.Account;

import java.util.List;

/**
 * Keeps the modules (M) of each account and their specifications (S).
 */
public interface ModuleCentre<M, S> {

	/**
	 * Every module, public ones first; a module's records may be read only when it is public.
	 */
	int	FILTER_ACCESS_SOURCES	= 0;

	/**
	 * The modules shown, public ones first.
	 */
	int	FILTER_VISIABLE_ITEMS	= 1;

	List<M> create(Account account);

	boolean check(Account account);

	void release(Account account);

	void createOrUpdateAllModuleInstancesFromServer(Context context, boolean force);

	S findSpecificationById(Account account, String moduleId);

	List<S> getAllModuleSpcification(Account account);

	/**
	 * filterStrategy takes FILTER_ACCESS_SOURCES or FILTER_VISIABLE_ITEMS.
	 */
	List<M> filter(Account account, int filterStrategy);
}
