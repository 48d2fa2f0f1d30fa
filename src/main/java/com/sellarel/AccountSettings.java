/*
 * Stores the last logged-in account in a private preferences file, one key per field, and rebuilds
 * it on request; the login name sits in the same file under its own key. Each write is committed
 * synchronously.
 */
package com.sellarel;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellarel.framework.data.bean.Account;

/**
 * The saved login: the credential and token of the account last logged in, and the login name.
 */
public class AccountSettings {

	private static final String	FILE	= "account_settings";

	/**
	 * The preferences come from the application instance, so these methods work only after
	 * CloudApplication.onCreate has set it.
	 */
	private static SharedPreferences preferences() {
		return CloudApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void saveAccount(Account account) {
		preferences().edit().putInt("id", account.getId()).putString("phone", account.getPhone())
				.putString("email", account.getEmail()).putString("password", account.getPassword())
				.putString("access_token", account.getAccessToken()).commit();
	}

	/**
	 * @return the saved account, or null when none is saved
	 */
	public static Account getAccount() {
		SharedPreferences sp = preferences();
		// Whether an account is saved depends on the "id" key alone; any other field that is
		// missing comes back null.
		if (!sp.contains("id")) {
			return null;
		}
		Account account = new Account();
		account.setId(sp.getInt("id", -1));
		account.setPhone(sp.getString("phone", null));
		account.setEmail(sp.getString("email", null));
		account.setPassword(sp.getString("password", null));
		account.setAccessToken(sp.getString("access_token", null));
		return account;
	}

	/**
	 * Forgets the saved account; the login name stays.
	 */
	public static void clear() {
		// login_name is not among the removed keys, so the name survives a logout.
		preferences().edit().remove("id").remove("phone").remove("email").remove("password").remove("access_token")
				.commit();
	}

	public static void saveLoginName(String name) {
		preferences().edit().putString("login_name", name).commit();
	}
}
