/*
 * Fetches the account's profile from the server using the account's token and id, and merges the
 * answer into that same account.
 */
package com.sellarel.cloud.base.datasource;

import com.sellarel.cloud.base.network.NetworkClient;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;

/**
 * The account's profile on the server, asked for with its token.
 */
public class AccountDataSource extends DataSource<Account> {

	private final Account	account;

	public AccountDataSource(Account account, Object unused) {
		this.account = account;
	}

	@Override
	public NetworkResult fetch() {
		// Blocking; BaseController.loadData calls it off the main thread.
		return (NetworkResult) NetworkClient.queryAccount(account.getAccessToken(), account.getId());
	}

	@Override
	public Account read(NetworkResult result) {
		// Passes the account given to the constructor to updateAccount, which merges the answer
		// into it.
		return Account.updateAccount(result, account);
	}
}
