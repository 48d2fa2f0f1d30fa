/*
 * Base for stores that save an account, adding it or replacing the stored one.
 */
package com.sellarel.framework.data.store;

import com.sellarel.framework.data.bean.Account;

/**
 * Where a controller keeps its data.
 */
public abstract class DataStore {

	public abstract void addOrUpdate(Account account);
}
