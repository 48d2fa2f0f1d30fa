/*
 * Stores the signed-in user as an ORMLite row and moves it to and from the server's JSON.
 * updateAccount builds a new Account from a stored one plus a server answer, toJSON gives the
 * server the profile, and cloneFrom copies every stored field. The extra profile values live in
 * exts as JSON text and are parsed lazily into extsJSON; each path that changes exts calls
 * invalidate() so the parsed copy is rebuilt. Equality and hash use only id.
 */
package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.network.NetworkResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user's account: credential (phone or email, password), the server's token and the profile.
 */
@DatabaseTable
public class Account implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * -1 until set or filled from the server answer's id.
	 */
	@DatabaseField(id = true)
	private int					id					= -1;
	@DatabaseField(columnName = "access_token")
	private String				accessToken;
	@DatabaseField
	private String				phone;
	@DatabaseField
	private String				email;
	@DatabaseField
	private String				password;
	@DatabaseField
	private String				nickname;
	@DatabaseField
	private boolean				male;
	@DatabaseField
	private Float				tall;
	@DatabaseField
	private Float				weight;
	@DatabaseField
	private int					flag;
	/**
	 * Extra profile values, a JSON object.
	 */
	@DatabaseField
	private String				exts;
	@DatabaseField(columnName = "push_id")
	private String				pushID;

	/**
	 * Parsed form of exts; transient and no database field, so it is neither serialized nor stored
	 * and is rebuilt on demand.
	 */
	private transient JSONObject extsJSON;

	/**
	 * A copy of the account with what the server's answer carries put over it. The password and
	 * the push id stay the account's own.
	 */
	public static Account updateAccount(NetworkResult result, Account account) {
		// Always a new object, so the given account is never changed; with both arguments null the
		// result is a blank account with id -1.
		Account updated = new Account();
		if (account != null) {
			updated.cloneFrom(account);
		}
		// Only an object in data is read; a missing result or other data leaves the copy as it is.
		if (result != null && result.getData() instanceof JSONObject) {
			JSONObject data = (JSONObject) result.getData();
			// A key absent from the answer keeps the copied value; flag, password and pushID are
			// never read from it.
			updated.id = data.optInt("id", updated.id);
			updated.accessToken = data.optString("access_token", updated.accessToken);
			updated.nickname = data.optString("nickname", updated.nickname);
			updated.phone = data.optString("phone", updated.phone);
			updated.email = data.optString("email", updated.email);
			updated.male = data.optBoolean("male", updated.male);
			// A key present with JSON null clears the value, a number is narrowed to float, and an
			// absent key keeps the old one.
			if (data.has("tall")) {
				updated.tall = data.isNull("tall") ? null : (float) data.optDouble("tall");
			}
			if (data.has("weight")) {
				updated.weight = data.isNull("weight") ? null : (float) data.optDouble("weight");
			}
			// exts is replaced only when the answer carries an object there, and it is stored as
			// text.
			JSONObject exts = data.optJSONObject("exts");
			if (exts != null) {
				updated.exts = exts.toString();
			}
			// Drops the parsed exts that cloneFrom left, since exts may have just changed.
			updated.invalidate();
		}
		return updated;
	}

	/**
	 * The account as the server takes it (no password).
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so unset fields such as a null
			// nickname, tall or unparseable exts are left out; flag, the access token and pushID
			// are not part of it.
			json.put("id", id).put("nickname", nickname).put("phone", phone).put("email", email).put("male", male)
					.put("tall", tall).put("weight", weight).put("exts", getExtsJSON());
		} catch (JSONException e) {
			// put throws JSONException for a NaN or infinite tall or weight, and that is turned
			// into an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
		return json;
	}

	/**
	 * Copies every stored field, the password and pushID included, so the copy matches the stored
	 * row.
	 */
	public void cloneFrom(Account other) {
		id = other.id;
		accessToken = other.accessToken;
		phone = other.phone;
		email = other.email;
		password = other.password;
		nickname = other.nickname;
		male = other.male;
		tall = other.tall;
		weight = other.weight;
		flag = other.flag;
		exts = other.exts;
		pushID = other.pushID;
		invalidate();
	}

	/**
	 * Drops what was derived from the stored values, so it is read again.
	 */
	public void invalidate() {
		extsJSON = null;
	}

	public JSONObject getExtsJSON() {
		// Parsed once and kept; invalid exts text gives null, and since nothing is kept the parse
		// is tried again on the next call.
		if (extsJSON == null && exts != null) {
			try {
				extsJSON = new JSONObject(exts);
			} catch (JSONException e) {
				extsJSON = null;
			}
		}
		return extsJSON;
	}

	@Override
	public boolean equals(Object o) {
		// Two accounts with the same id are equal whatever else differs, so two unset ones with id
		// -1 are equal too.
		return o instanceof Account && ((Account) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	public Float getTall() {
		return tall;
	}

	public Float getWeight() {
		return weight;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}
}
