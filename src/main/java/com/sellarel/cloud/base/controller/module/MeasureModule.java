/*
 * Base for a measurement module. init records the specification and builds the module's cache
 * controller for the given context and account. The status and property checks below all read that
 * specification.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;

/**
 * A measurement module of one account: its specification and the cache controller of its records.
 */
public abstract class MeasureModule<T extends CacheController<?, ?, ?>> {

	protected String			moduleId;

	private ModuleSpecification	specification;

	private T					cacheController;

	public abstract ModuleSpecification getDefaultSpecification();

	protected abstract T createCacheController();

	public void init(Context context, Account account, ModuleSpecification specification) {
		this.specification = specification;
		// The subclass's createCacheController links the controller to this module; the next line
		// then points it at the account.
		cacheController = createCacheController();
		cacheController.init(context, account);
	}

	/**
	 * Called once the module has its context, account and specification.
	 */
	public void onMCloudInfoInited() {
	}

	public String getModuleID() {
		return moduleId;
	}

	public ModuleSpecification getModuleSpecification() {
		return specification;
	}

	public void setModuleSpecification(ModuleSpecification specification) {
		this.specification = specification;
	}

	public ModuleStatus getModuleStatus() {
		// Needs a specification from init or setModuleSpecification; without one this throws
		// NullPointerException.
		return specification.getModuleStatus();
	}

	/**
	 * @return whether the module is installed by default, so its records may be read
	 */
	public boolean isPublic() {
		// Only the exact text "true" counts; a missing property gives false. isEquipmentSelected
		// below follows the same rule.
		return TextUtils.equals("true", specification.getProperty("default_install"));
	}

	/**
	 * @return whether the device is chosen for the home page
	 */
	public boolean isEquipmentSelected() {
		return TextUtils.equals("true", specification.getProperty("default_show_in_homepage"));
	}

	public T getCacheController() {
		return cacheController;
	}
}
