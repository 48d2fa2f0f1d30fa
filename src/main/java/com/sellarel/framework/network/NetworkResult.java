/*
 * Immutable holder of one server answer: the code, the message and the data, which
 * Account.updateAccount reads when it is a JSONObject.
 */
package com.sellarel.framework.network;

/**
 * One answer of the cloud server: {"code": int, "message": str, "data": ...}. Code 0 means done;
 * 10001 is given when the server can't be reached.
 */
public class NetworkResult {

	private final int errorCode;

	private final String message;

	/**
	 * May be of any type, so callers check it with instanceof before use.
	 */
	private final Object data;

	public NetworkResult(int errorCode, String message, Object data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
