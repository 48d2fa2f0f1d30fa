/*
 * Each public method builds a body with access_token and type, adds its own keys and hands it to
 * request, which starts one NetworkTask for a share path. request wraps the caller's callback: it
 * closes the progress dialog first and then reduces the answer to the "url" string. Body makes
 * chained putOpt usable by turning JSONException into an unchecked exception.
 */
package com.sellarel.cloud.base.util;

import com.sellarel.cloud.base.network.NetworkTask;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.progress.CustomDialogProgress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share links for reports: the server keeps what is shared and gives back its link. The progress
 * dialog, when there is one, shows while the server is asked. The callback gets code 0 and the
 * link, or the server's code and null.
 */
public class ReportShareApi {

	/**
	 * One report by exactly one of its keys: a record, a measurement or a month.
	 */
	public static void requestShareUrl(String token, String type, String recordID, String measureUID,
			String yearMonth, CustomDialogProgress progress, TaskCallback callback) {
		// putOpt skips null values, so passing null for the two unused keys leaves them out of the
		// body.
		request("/share/record", body(token, type).putOpt("record_id", recordID).putOpt("measure_uid", measureUID)
				.putOpt("year_month", yearMonth), progress, callback);
	}

	public static void requestCurveShareUrl(String token, String type, int recentDay, String measureUID,
			String startYYYYMMDD, CustomDialogProgress progress, TaskCallback callback) {
		// recentDay is an int, so unlike the string keys it is always sent.
		request("/share/curve", body(token, type).putOpt("recent_day", recentDay).putOpt("measure_uid", measureUID)
				.putOpt("start", startYYYYMMDD), progress, callback);
	}

	public static void requestStatisticsShareUrl(String token, String type, CustomDialogProgress progress,
			TaskCallback callback) {
		request("/share/statistics", body(token, type), progress, callback);
	}

	public static void requestTableShareUrl(String token, String type, String startYYYYMMDD,
			CustomDialogProgress progress, TaskCallback callback) {
		request("/share/table", body(token, type).putOpt("start", startYYYYMMDD), progress, callback);
	}

	private static Body body(String token, String type) {
		return new Body().putOpt("access_token", token).putOpt("type", type);
	}

	private static void request(String path, JSONObject body, final CustomDialogProgress progress,
			final TaskCallback callback) {
		if (progress != null) {
			progress.show();
		}
		new NetworkTask(path, body, new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {
				if (progress != null) {
					progress.dismiss();
				}
				// Code 0 with data that is not an object, or with no "url", still gives a null
				// link.
				String url = errorCode == 0 && data instanceof JSONObject ? ((JSONObject) data).optString("url", null)
						: null;
				if (callback != null) {
					callback.onComplete(errorCode, url);
				}
			}
		}).execute();
	}

	/**
	 * A request body whose putOpt can be chained without a checked exception.
	 */
	private static class Body extends JSONObject {

		/**
		 * The covariant return keeps the chain typed as Body; JSONObject.putOpt throws only for
		 * values it rejects, such as a NaN or infinite number.
		 */
		@Override
		public Body putOpt(String name, Object value) {
			try {
				super.putOpt(name, value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			return this;
		}
	}
}
