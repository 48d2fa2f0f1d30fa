/*
 * Provides the contact-person module as one eagerly created instance reached through getInstance.
 * The private constructor sets its id to the class's simple name, and createCacheController
 * supplies a new ContactCacheController.
 */
package com.sellarel.cloud.base.controller.module.modules;

import com.sellarel.cloud.base.controller.module.PersonModule;
import com.sellarel.cloud.contact.controller.ContactCacheController;

/**
 * <p>
 * Function:联系人模块
 * </p>
 */
public class ContactPersonModule extends PersonModule<ContactCacheController> {

	private static final String ID = ContactPersonModule.class.getSimpleName();

	private static ContactPersonModule instance = new ContactPersonModule();

	private ContactPersonModule() {
		moduleId = ID;
	}

	@Override
	protected ContactCacheController createCacheController() {
		return new ContactCacheController();
	}

	public static ContactPersonModule getInstance() {
		return instance;
	}
}
