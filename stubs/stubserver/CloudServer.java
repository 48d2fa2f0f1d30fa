package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the cloud server, which can't be had here. A small HTTP server on this machine that
 * keeps its data in memory (seeded from a JSON file for runs, or through this class for tests) and
 * answers every call from that data: POST with a JSON body, answer {"code", "message", "data"}.
 * Codes: 0 done, 40001 wrong credentials, 40002 token rejected, 40003 missing value, 40004 not found.
 */
public class CloudServer {

	/**
	 * Answers one call's body.
	 */
	public interface Route {
		JSONObject answer(JSONObject body) throws JSONException;
	}

	private final HttpServer					http;

	private final Map<String, Route>			routes		= new HashMap<String, Route>();

	private final List<JSONObject>				accounts	= new ArrayList<JSONObject>();

	private final Map<String, JSONObject>		tokens		= new HashMap<String, JSONObject>();

	private final Map<Integer, JSONArray>		contacts	= new HashMap<Integer, JSONArray>();

	private final Map<Integer, Set<String>>		pushIds		= new HashMap<Integer, Set<String>>();

	private final JSONArray						shares		= new JSONArray();

	private final JSONArray						messages	= new JSONArray();

	public final MeasureRoutes					measure;

	public final SubscribeRoutes				subscribe;

	/**
	 * @param port
	 *            0 takes a free one
	 */
	public CloudServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		registerAccountRoutes();
		ShareRoutes.register(this);
		measure = new MeasureRoutes(this);
		subscribe = new SubscribeRoutes(this);
	}

	public CloudServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public HttpServer getHttpServer() {
		return http;
	}

	public synchronized void route(String path, Route route) {
		routes.put(path, route);
	}

	/**
	 * Adds an account (phone or email, password, profile); it gets the next id.
	 */
	public synchronized JSONObject addAccount(JSONObject account) throws JSONException {
		account.put("id", 1000 + accounts.size());
		accounts.add(account);
		return account;
	}

	public synchronized void addContact(int accountId, String id, String name) throws JSONException {
		JSONArray list = contacts.get(accountId);
		if (list == null) {
			contacts.put(accountId, list = new JSONArray());
		}
		list.put(new JSONObject().put("id", id).put("name", name));
	}

	public synchronized Set<String> getPushIds(int accountId) {
		Set<String> ids = pushIds.get(accountId);
		return ids == null ? new HashSet<String>() : new HashSet<String>(ids);
	}

	/**
	 * What was shared: type, kind (record, curve, statistics, table), the report's keys, account_id.
	 */
	public JSONArray getShares() {
		return shares;
	}

	/**
	 * The chat messages sent: from, to, content, type.
	 */
	public JSONArray getMessages() {
		return messages;
	}

	/**
	 * Seeds the data from a file: {"accounts": [...], "contacts": {"<account id>": [{id, name}]}}.
	 */
	public synchronized void seed(File file) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		JSONArray list = data.optJSONArray("accounts");
		for (int i = 0; list != null && i < list.length(); i++) {
			addAccount(list.getJSONObject(i));
		}
		JSONObject byAccount = data.optJSONObject("contacts");
		if (byAccount != null) {
			for (java.util.Iterator<String> keys = byAccount.keys(); keys.hasNext();) {
				String key = keys.next();
				contacts.put(Integer.valueOf(key), byAccount.getJSONArray(key));
			}
		}
	}

	/**
	 * The account whose token the body carries, or null.
	 */
	public synchronized JSONObject accountFor(JSONObject body) {
		return tokens.get(body.optString("access_token"));
	}

	public static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
	}

	public static JSONObject fail(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	public static JSONObject tokenRejected() throws JSONException {
		return fail(40002, "token rejected");
	}

	private void registerAccountRoutes() {
		route("/account/login", new Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				String phone = body.optString("phone", null);
				String email = body.optString("email", null);
				for (JSONObject account : accounts) {
					boolean named = (phone != null && phone.equals(account.optString("phone", null)))
							|| (email != null && email.equals(account.optString("email", null)));
					if (named && account.optString("password").equals(body.optString("password"))) {
						String token = UUID.randomUUID().toString();
						account.put("access_token", token);
						tokens.put(token, account);
						return ok(profile(account));
					}
				}
				return fail(40001, "wrong account or password");
			}
		});
		route("/account/query", new Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				JSONObject account = accountFor(body);
				return account == null ? tokenRejected() : ok(profile(account));
			}
		});
		Route update = new Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				JSONObject account = accountFor(body);
				if (account == null) {
					return tokenRejected();
				}
				JSONObject edited = body.optJSONObject("account");
				if (edited != null) {
					for (String key : new String[] { "nickname", "male", "tall", "weight", "exts" }) {
						if (edited.has(key)) {
							account.put(key, edited.get(key));
						}
					}
				}
				return ok(profile(account));
			}
		};
		route("/account/sync", update);
		route("/account/upload", update);
		route("/contacts", new Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				JSONObject account = accountFor(body);
				if (account == null) {
					return tokenRejected();
				}
				JSONArray list = contacts.get(account.getInt("id"));
				return ok(list == null ? new JSONArray() : list);
			}
		});
		route("/push/bind", new Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				return bindPush(body, true);
			}
		});
		route("/push/unbind", new Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				return bindPush(body, false);
			}
		});
	}

	private JSONObject bindPush(JSONObject body, boolean bind) throws JSONException {
		JSONObject account = accountFor(body);
		if (account == null) {
			return tokenRejected();
		}
		Set<String> ids = pushIds.get(account.getInt("id"));
		if (ids == null) {
			pushIds.put(account.getInt("id"), ids = new HashSet<String>());
		}
		if (bind) {
			ids.add(body.getString("push_id"));
		} else {
			ids.remove(body.getString("push_id"));
		}
		return ok(null);
	}

	/**
	 * The account as the server hands it out: everything but the password.
	 */
	private static JSONObject profile(JSONObject account) throws JSONException {
		JSONObject profile = new JSONObject(account.toString());
		profile.remove("password");
		return profile;
	}

	private void serve(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			Route route;
			synchronized (this) {
				route = routes.get(exchange.getRequestURI().getPath());
			}
			if (route == null) {
				answer = fail(40004, "no such path");
			} else {
				String text = read(exchange.getRequestBody());
				JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
				synchronized (this) {
					answer = route.answer(body);
				}
			}
		} catch (JSONException e) {
			answer = new JSONObject();
			try {
				answer.put("code", 40000).put("message", e.getMessage());
			} catch (JSONException ignored) {
			}
		}
		byte[] bytes = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
