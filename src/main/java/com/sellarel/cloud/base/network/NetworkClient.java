/*
 * Sends a JSON POST to the URL that UrlFormatter builds from a path and turns the reply into a
 * NetworkResult. Every caught failure becomes CODE_UNREACHABLE with the exception text as the
 * message: no connection, a timeout, an error status (where getInputStream throws), or a reply
 * that isn't JSON or lacks an int "code". Callers therefore branch only on the code. login and
 * queryAccount only build their bodies and delegate to post.
 */
package com.sellarel.cloud.base.network;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.UrlFormatter;
import com.sellarel.framework.network.NetworkResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the cloud server: a POST with a JSON body, answered by {"code", "message", "data"}.
 * These calls block; a server that can't be reached gives code 10001.
 */
public class NetworkClient {

	public static final int	CODE_UNREACHABLE	= 10001;

	public static Object login(Account account) {
		JSONObject body = new JSONObject();
		try {
			body.put("phone", account.getPhone()).put("email", account.getEmail())
					.put("password", account.getPassword()).put("push_id", account.getPushID());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return post("/account/login", body);
	}

	public static Object queryAccount(String token, Integer accountId) {
		JSONObject body = new JSONObject();
		try {
			body.put("access_token", token).put("account_id", accountId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return post("/account/query", body);
	}

	public static NetworkResult post(String path, JSONObject body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(UrlFormatter.format(path)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Five seconds to connect and fifteen to read; a slower server ends in
			// CODE_UNREACHABLE.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			JSONObject answer = new JSONObject(read(connection.getInputStream()));
			// message and data are optional: a missing message gives "" and missing data gives
			// null.
			return new NetworkResult(answer.getInt("code"), answer.optString("message"), answer.opt("data"));
		} catch (IOException | JSONException e) {
			return new NetworkResult(CODE_UNREACHABLE, e.toString(), null);
		} finally {
			if (connection != null) {
				// Runs on success and failure alike, so no connection stays open.
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
