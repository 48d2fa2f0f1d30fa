/*
 * Keeps messages, numbered from 1 as addMessage receives them, and projects by group id, both
 * seeded by tests. listMessages filters by type_id and an optional department_id, then takes count
 * entries from position, or from (page − 1) × count: page 2 with no count starts at index 10.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's service-subscription calls, over the messages and projects kept here:
 * /subscribe/messages gives a page of a group's messages (of one department, when one is asked
 * for) in the order they were added, /subscribe/projects a group's projects. Tests seed them
 * through server.subscribe.
 */
public class SubscribeRoutes {

	/**
	 * Messages on a page when the call gives no count.
	 */
	static final int					PAGE_SIZE	= 10;

	private final CloudServer			server;

	private final JSONArray				messages	= new JSONArray();

	private final Map<Integer, JSONArray>	projects	= new HashMap<Integer, JSONArray>();

	SubscribeRoutes(final CloudServer server) {
		this.server = server;
		server.route("/subscribe/messages", new CloudServer.Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				return server.accountFor(body) == null ? CloudServer.tokenRejected() : CloudServer.ok(listMessages(body));
			}
		});
		server.route("/subscribe/projects", new CloudServer.Route() {

			@Override
			public JSONObject answer(JSONObject body) throws JSONException {
				JSONArray list = projects.get(body.optInt("group_id", -1));
				return server.accountFor(body) == null ? CloudServer.tokenRejected()
						: CloudServer.ok(list == null ? new JSONArray() : list);
			}
		});
	}

	/**
	 * Adds a message to a group (its type), in a department or none (null); it gets the next id.
	 * 
	 * @param time
	 *            milliseconds
	 */
	public JSONObject addMessage(int groupId, Integer departmentId, String title, String content, long time) throws JSONException {
		synchronized (server) {
			JSONObject message = new JSONObject().put("id", messages.length() + 1).put("type_id", groupId)
					.put("department_id", departmentId).put("title", title).put("content", content).put("time", time);
			messages.put(message);
			return message;
		}
	}

	/**
	 * Adds a project to a group, offered in the departments named.
	 */
	public void addProject(int groupId, String name, String description, String url, String... departments) throws JSONException {
		synchronized (server) {
			if (!projects.containsKey(groupId)) {
				projects.put(groupId, new JSONArray());
			}
			projects.get(groupId).put(new JSONObject().put("name", name).put("description", description).put("url", url)
					.put("departments", new JSONArray(java.util.Arrays.asList(departments))));
		}
	}

	/**
	 * The messages of type_id (and department_id, when given): count of them (PAGE_SIZE when
	 * none), from position, or else from the start of page (1 when none).
	 */
	private JSONArray listMessages(JSONObject body) throws JSONException {
		JSONArray found = new JSONArray();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			if (message.getInt("type_id") == body.optInt("type_id", -1) && (!body.has("department_id")
					|| body.getInt("department_id") == message.optInt("department_id", -1))) {
				found.put(message);
			}
		}
		int count = body.optInt("count", PAGE_SIZE);
		int start = body.has("position") ? body.getInt("position") : (body.optInt("page", 1) - 1) * count;
		JSONArray page = new JSONArray();
		for (int i = Math.max(start, 0); i < Math.min(start + count, found.length()); i++) {
			page.put(found.get(i));
		}
		return page;
	}
}
