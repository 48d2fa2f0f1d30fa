/*
 * Wraps NetworkClient.post in an AsyncTask. The blocking post runs on a worker thread, and only
 * the code and data reach the callback, on the main thread.
 */
package com.sellarel.cloud.base.network;

import android.os.AsyncTask;

import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;

import org.json.JSONObject;

/**
 * One server call in the background; the callback gets the code and the data on the main thread.
 */
public class NetworkTask extends AsyncTask<Void, Void, NetworkResult> {

	private final String		path;

	private final JSONObject	body;

	private final TaskCallback	callback;

	public NetworkTask(String path, JSONObject body, TaskCallback callback) {
		this.path = path;
		this.body = body;
		this.callback = callback;
	}

	@Override
	protected NetworkResult doInBackground(Void... params) {
		return NetworkClient.post(path, body);
	}

	@Override
	protected void onPostExecute(NetworkResult result) {
		// A null callback is allowed and makes the call fire-and-forget, which is how
		// DefenderManager uses it.
		if (callback != null) {
			callback.onComplete(result.getErrorCode(), result.getData());
		}
	}
}
