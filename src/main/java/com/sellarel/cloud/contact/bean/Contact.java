/*
 * Holds only a server-side id and reports it as the chat partner's id for IChat.
 */
package com.sellarel.cloud.contact.bean;

import com.sellarel.mcloud.data.bean.IChat;

/**
 * One of the account's chat contacts.
 */
public class Contact implements IChat {

	private final String	id;

	public Contact(String id) {
		this.id = id;
	}

	@Override
	public String getIChatInterlocutorIdServer() {
		return id;
	}
}
