/*
 * Callback a task calls with its result code and data.
 */
package com.sellarel.framework.task;

/**
 * Result of an asynchronous task: code 0 means done, data is what the task produced.
 */
public interface TaskCallback {

	void onComplete(int errorCode, Object data);
}
