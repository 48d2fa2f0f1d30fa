/*
 * Singleton that makes sure an account has a specifications file by writing the defaults the first
 * time the account is registered.
 */
package com.sellarel.cloud.base.controller.module;

import com.sellarel.CloudApplication;
import com.sellarel.framework.data.bean.Account;

/**
 * Registers an account with the module centre: an account without stored specifications gets the
 * default ones, so each of its modules has a specification of its own.
 */
public class ModuleRegistry {

	private static final ModuleRegistry	instance	= new ModuleRegistry();

	public static ModuleRegistry getInstance() {
		return instance;
	}

	public void register(Account account) {
		SpecificationManager manager = SpecificationManager.obtain(account, CloudApplication.getInstance());
		// Empty covers both a missing file and a file holding an empty array; specifications
		// already stored are never overwritten here.
		if (manager.getSpecifications().isEmpty()) {
			manager.createDefaultFile();
		}
	}
}
