/*
 * Loads the contact list once per cache instance by a blocking POST to /contacts and keeps it in
 * memory. read is synchronized, so concurrent first reads wait for a single request.
 */
package com.sellarel.cloud.contact.cache;

import com.sellarel.cloud.base.cache.BaseCache;
import com.sellarel.cloud.base.network.NetworkClient;
import com.sellarel.cloud.contact.bean.Contact;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's chat contacts, loaded from the server on the first read (blocking).
 */
public class ContactCache extends BaseCache<Contact> {

	private final Account	account;

	private List<Contact>	contacts;

	public ContactCache(Account account) {
		this.account = account;
	}

	/**
	 * @return the contacts, or null when the server gave none
	 */
	@Override
	public synchronized List<Contact> read() {
		// A failed request leaves contacts null, so the next read asks the server again; an empty
		// array is cached as an empty list.
		if (contacts == null) {
			JSONObject body = new JSONObject();
			try {
				body.put("access_token", account.getAccessToken());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			NetworkResult result = NetworkClient.post("/contacts", body);
			if (result.getErrorCode() == 0 && result.getData() instanceof JSONArray) {
				JSONArray array = (JSONArray) result.getData();
				contacts = new ArrayList<Contact>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					// An item without "id" gives a contact with an empty-string id.
					contacts.add(new Contact(item.optString("id")));
				}
			}
		}
		return contacts;
	}
}
