/*
 * Supplies CacheController with a ContactCache built for the given account, tying the contact
 * module's type to the contact cache and Contact items. Each call makes a fresh cache, so that
 * cache fetches its contacts again.
 */
package com.sellarel.cloud.contact.controller;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.ContactPersonModule;
import com.sellarel.cloud.contact.bean.Contact;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.framework.data.bean.Account;

/**
 * Gives the contact module the account's chat contacts.
 */
public class ContactCacheController extends CacheController<ContactPersonModule, ContactCache, Contact> {

	@Override
	protected ContactCache createCache(Context context, Account account) {
		return new ContactCache(account);
	}
}
