/*
 * Keeps the module specifications each account id last pushed through /module/specs/update,
 * counting those pushes, and uploaded files by key after Base64-decoding them; each route answers
 * tokenRejected when accountFor finds no account.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's module-specification and upload calls: each account's module
 * specifications as the app last pushed them (none until then), and the uploaded files by key.
 * Tests reach them through server.measure.
 */
public class MeasureRoutes {

	private final Map<Integer, JSONArray>					specs		= new HashMap<Integer, JSONArray>();

	private final Map<String, byte[]>						files		= new HashMap<String, byte[]>();

	private int												specUpdates;

	private final CloudServer								server;

	/**
	 * The module specifications kept for an account (empty when none).
	 */
	public JSONArray getSpecs(int accountId) {
		synchronized (server) {
			JSONArray list = specs.get(accountId);
			return list == null ? new JSONArray() : list;
		}
	}

	public void setSpecs(int accountId, JSONArray list) {
		synchronized (server) {
			specs.put(accountId, list);
		}
	}

	/**
	 * How many times specifications were pushed.
	 */
	public int getSpecUpdates() {
		synchronized (server) {
			return specUpdates;
		}
	}

	/**
	 * The bytes uploaded under a key, or null.
	 */
	public byte[] getFile(String key) {
		synchronized (server) {
			return files.get(key);
		}
	}

	MeasureRoutes(final CloudServer server) {
		this.server = server;
		server.route("/module/specs", new CloudServer.Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				JSONObject account = server.accountFor(body);
				return account == null ? CloudServer.tokenRejected() : CloudServer.ok(getSpecs(account.getInt("id")));
			}
		});
		server.route("/module/specs/update", new CloudServer.Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				JSONObject account = server.accountFor(body);
				if (account == null) {
					return CloudServer.tokenRejected();
				}
				specUpdates++;
				specs.put(account.getInt("id"), body.getJSONArray("specs"));
				return CloudServer.ok(body.getJSONArray("specs"));
			}
		});
		server.route("/upload", new CloudServer.Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				if (server.accountFor(body) == null) {
					return CloudServer.tokenRejected();
				}
				String key = body.getString("key");
				files.put(key, Base64.getDecoder().decode(body.getString("file")));
				return CloudServer.ok(new JSONObject().put("key", key));
			}
		});
	}
}
