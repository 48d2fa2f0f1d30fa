package com.sellarel.mcloud.data.bean;

/**
 * Someone to chat with.
 */
public interface IChat {

	/**
	 * The chat partner's id on the server.
	 */
	String getIChatInterlocutorIdServer();
}
