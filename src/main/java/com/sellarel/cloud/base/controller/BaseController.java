/*
 * Base for controllers that hold the current account and a data store made on first use. loadData
 * runs the source's fetch off the main thread. Back on the main thread it reads the result, merges
 * it into the held account, stores it and fires a refresh event, then calls back.
 */
package com.sellarel.cloud.base.controller;

import android.os.AsyncTask;

import com.sellarel.cloud.base.datasource.DataSource;
import com.sellarel.cloud.base.support.PropertyCenter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.store.DataStore;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;

/**
 * A controller holds an account and a data store, and loads the account's data from its data
 * source.
 */
public abstract class BaseController {

	private DataStore	dataStore;

	private Account		account;

	public DataStore getDataStore() {
		// Made on first use; destroy clears it, so the next call builds a new one.
		if (dataStore == null) {
			dataStore = createDataStore();
		}
		return dataStore;
	}

	protected abstract DataStore createDataStore();

	protected abstract DataSource<Account> createAccountDataSource(Object... params);

	/**
	 * Fetches the account from the data source in the background; on code 0 the controller holds
	 * the fetched account and stores it. The callback gets the code and the account on the main
	 * thread.
	 */
	public void loadData(final Object first, final Object second, final TaskCallback callback) {
		final DataSource<Account> source = createAccountDataSource(first, second);
		new AsyncTask<Void, Void, NetworkResult>() {

			@Override
			protected NetworkResult doInBackground(Void... params) {
				// Blocking network call, kept off the main thread by the task.
				return source.fetch();
			}

			@Override
			protected void onPostExecute(NetworkResult result) {
				Account loaded = null;
				if (result.getErrorCode() == 0) {
					// Only a zero code is read; on any other code the callback gets null as its
					// data.
					loaded = source.read(result);
					refreshAccount(loaded);
					// getAccount is stored rather than loaded, because refreshAccount may have
					// copied the values into an older object that stays the one held.
					getDataStore().addOrUpdate(getAccount());
					notifyDataChanged();
				}
				if (callback != null) {
					callback.onComplete(result.getErrorCode(), loaded);
				}
			}
		}.execute();
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * Takes the account's values into the one held, so that whoever holds it sees them.
	 */
	public void refreshAccount(Account account) {
		// When a different object is held, its fields are overwritten in place, so references to
		// it elsewhere stay current. When none is held, or the same object is passed, the
		// reference is simply taken.
		if (this.account != null && this.account != account) {
			this.account.cloneFrom(account);
		} else {
			this.account = account;
		}
	}

	/**
	 * Tells the screens that the account's data changed.
	 */
	public void notifyDataChanged() {
		// Screens listening on the property centre get the held account as the new value.
		PropertyCenter.getInstance().firePropertyChange("property_refresh_avatar", null, account);
	}

	public void destroy() {
		account = null;
		dataStore = null;
	}
}
