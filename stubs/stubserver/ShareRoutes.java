/*
 * Registers four /share/ kinds that store the body, minus access_token, under the next list index
 * and answer a view link, /chat/send, which appends a message, and a /share/view/ handler that
 * answers the share as JSON, or 404 for a missing or non-numeric id.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The stand-in server's share and chat calls: a shared report is kept and gets a link, which
 * GET /share/view/{id} shows; a chat message is kept with its sender.
 */
class ShareRoutes {

	static void register(final CloudServer server) {
		for (final String kind : new String[] { "record", "curve", "statistics", "table" }) {
			server.route("/share/" + kind, new CloudServer.Route() {

				@Override
				public JSONObject answer(JSONObject body) throws JSONException {
					JSONObject account = server.accountFor(body);
					if (account == null) {
						return CloudServer.tokenRejected();
					}
					if (!body.has("type")) {
						return CloudServer.fail(40003, "no type");
					}
					JSONObject share = new JSONObject(body.toString());
					share.remove("access_token");
					share.put("kind", kind).put("account_id", account.getInt("id")).put("id", server.getShares().length());
					server.getShares().put(share);
					return CloudServer.ok(new JSONObject().put("url", server.getUrl() + "/share/view/" + share.getInt("id")));
				}
			});
		}
		server.route("/chat/send", new CloudServer.Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				JSONObject account = server.accountFor(body);
				if (account == null) {
					return CloudServer.tokenRejected();
				}
				JSONObject message = new JSONObject().put("id", server.getMessages().length())
						.put("from", account.getInt("id")).put("to", body.getString("to"))
						.put("content", body.getString("content")).put("type", body.getInt("type"));
				server.getMessages().put(message);
				return CloudServer.ok(new JSONObject().put("id", message.getInt("id")));
			}
		});
		server.getHttpServer().createContext("/share/view/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String id = exchange.getRequestURI().getPath().substring("/share/view/".length());
				JSONObject share;
				synchronized (server) {
					share = server.getShares().optJSONObject(id.matches("\\d+") ? Integer.parseInt(id) : -1);
				}
				byte[] page = (share == null ? "no such share" : share.toString()).getBytes("UTF-8");
				exchange.sendResponseHeaders(share == null ? 404 : 200, page.length);
				OutputStream out = exchange.getResponseBody();
				out.write(page);
				out.close();
			}
		});
	}

	private ShareRoutes() {
	}
}
