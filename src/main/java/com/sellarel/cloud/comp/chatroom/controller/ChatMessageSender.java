/*
 * Posts one chat message to /chat/send through a NetworkTask; the callback is passed straight
 * through, so it gets the raw code and data.
 */
package com.sellarel.cloud.comp.chatroom.controller;

import com.sellarel.cloud.base.network.NetworkTask;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a chat message from the account to a chat partner. The callback gets the code and the
 * message's id on the server.
 */
public class ChatMessageSender {

	/**
	 * @param content
	 *            the message's JSON
	 * @param type
	 *            the kind of message (1 report card, 2 single measurement, 4 record list)
	 */
	public static void sendMessage(Account account, String to, String content, int type, TaskCallback callback) {
		JSONObject body = new JSONObject();
		try {
			// account must be non-null; content goes in as a JSON string value, not as a nested
			// object.
			body.put("access_token", account.getAccessToken()).put("to", to).put("content", content).put("type", type);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		new NetworkTask("/chat/send", body, callback).execute();
	}
}
