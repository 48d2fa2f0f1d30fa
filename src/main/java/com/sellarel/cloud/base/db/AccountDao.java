/*
 * Keeps Account rows in the ORMLite database and remembers one attached account in memory.
 * addOrUpdate and delete change the row first and only then the attached field, so a failed
 * database call throws before the field is touched and leaves it as it was. getAccountAttached
 * checks the field against the saved login from AccountSettings on every read.
 */
package com.sellarel.cloud.base.db;

import com.j256.ormlite.dao.Dao;
import com.sellarel.AccountSettings;
import com.sellarel.cloud.base.database.DatabaseManager;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.store.DataStore;

import java.sql.SQLException;

/**
 * Accounts in the database. The attached account is the one the account controller works on:
 * the one last stored or attached while it is the saved login's account, else the saved login.
 */
public class AccountDao extends DataStore {

	private Account	accountAttached;

	public Account getAccountAttached() {
		Account saved = AccountSettings.getAccount();
		// Worked case: with account A attached and a different account B as the saved login, this
		// returns B; a null attached account also returns the saved one.
		return accountAttached != null && accountAttached.equals(saved) ? accountAttached : saved;
	}

	public void setAccountAttached(Account account) {
		accountAttached = account;
	}

	@Override
	public void addOrUpdate(Account account) {
		try {
			dao().createOrUpdate(account);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		accountAttached = account;
	}

	public void delete(Account account) {
		try {
			dao().deleteById(account.getId());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		if (account.equals(accountAttached)) {
			accountAttached = null;
		}
	}

	public static Account findById(int id) {
		try {
			return dao().queryForId(id);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Dao<Account, Integer> dao() throws SQLException {
		return DatabaseManager.getHelper().getDao(Account.class);
	}
}
