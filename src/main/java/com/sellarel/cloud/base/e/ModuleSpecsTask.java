/*
 * Runs one module-specification request on a background thread. The first constructor asks
 * /module/specs for an account's specs, and the second sends a list to /module/specs/update. Both
 * build the whole JSON body up front, so doInBackground only posts it. onPostExecute turns a
 * code-0 answer into ModuleSpecification objects before handing it to the callback; on any other
 * code the server's raw data is passed through.
 */
package com.sellarel.cloud.base.e;

import android.os.AsyncTask;

import com.sellarel.cloud.base.network.NetworkClient;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulls an account's module specifications from the server, or pushes edited ones. The callback
 * gets the code and, when done, the server's specifications as a list.
 */
public class ModuleSpecsTask extends AsyncTask<Void, Void, NetworkResult> {

	private final String		path;

	private final JSONObject	body	= new JSONObject();

	private TaskCallback		callback;

	public ModuleSpecsTask(String token, Integer accountId) {
		path = "/module/specs";
		try {
			body.put("access_token", token).put("account_id", accountId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public ModuleSpecsTask(String token, List<ModuleSpecification> specs) {
		path = "/module/specs/update";
		try {
			JSONArray array = new JSONArray();
			for (ModuleSpecification spec : specs) {
				array.put(spec.toJSON());
			}
			body.put("access_token", token).put("specs", array);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The callback is read only in onPostExecute, so set it before execute to be sure it is seen.
	 */
	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected NetworkResult doInBackground(Void... params) {
		return NetworkClient.post(path, body);
	}

	@Override
	protected void onPostExecute(NetworkResult result) {
		Object data = result.getData();
		if (result.getErrorCode() == 0) {
			List<ModuleSpecification> specs = new ArrayList<ModuleSpecification>();
			// A code-0 answer whose data is missing or is not an array gives an empty list, never
			// null.
			JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				specs.add(ModuleSpecification.fromJSON(array.optJSONObject(i)));
			}
			data = specs;
		}
		if (callback != null) {
			callback.onComplete(result.getErrorCode(), data);
		}
	}
}
