/*
 * Describes the long-term blood oxygen module: fixed identifiers, a shared default specification,
 * mappings from an index to resource ids, and creation of its controller. The specification and
 * resource lookups are static; createCacheController links each new controller back to this module
 * instance.
 */
package com.sellarel.cloud.base.controller.module.modules;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;

public class BloodOxygenLongModule extends CloudModule<BloodOxygenLongController> {

	public static final String ID = "BloodOxygenLongID";

	public static final ModuleType DEVICE = ModuleType.OXYL;

	public static final String TYPE = "oxyl";

	public static final int CATEGORY = 0;

	public static final int ORDER_IN_CATEGORY = 1;

	public static final String NAME = "血氧长期";

	public static final String DOWNLOAD_LINK = "www.download.example";

	public static final int FLAG_POSITION_ALERT = 0;

	/**
	 * One shared instance is reused; each call overwrites every field set below, so earlier
	 * callers see the latest enable state.
	 */
	public static ModuleSpecification defaultSpec;

	private BloodOxygenLongModule() {
		moduleId = ID;
	}

	public static ModuleSpecification getDefaultSpecification(boolean isEnable) {
		if (defaultSpec == null) {
			defaultSpec = new ModuleSpecification();
		}
		defaultSpec.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
		defaultSpec.setId(ID);
		defaultSpec.setCategory(Integer.valueOf(CATEGORY));
		defaultSpec.setDownloadLink(DOWNLOAD_LINK);
		defaultSpec.setClassName(BloodOxygenLongModule.class.getSimpleName());
		defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
		// The argument only chooses between displayed and hidden; the other fields are the same on
		// every call.
		defaultSpec.setModuleStatus(isEnable ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
		defaultSpec.setVersion("1");

		defaultSpec.setProperty("default_install", "true");
		defaultSpec.setProperty("default_show_in_homepage", "true");
		defaultSpec.setProperty("is_uninstallable", "true");
		return defaultSpec;
	}

	public static int resourcesMatch(Integer index) {
		// Indexes 1, 2 and 3 select alternative resource ids; null or any other index keeps this
		// default.
		int res = 0x7f0200e5;

		if (index != null) {
			switch (index) {
			case 1:
				res = 0x7f0200e8;
				break;
			case 2:
				res = 0x7f0200e7;
				break;
			case 3:
				res = 0x7f0200e6;
				break;
			default:
				break;

			}
		}
		return res;

	}

	public static int resourcesMatch2Share(Integer index) {
		// Same index scheme as resourcesMatch but with the share set of resource ids; null or an
		// unmatched index keeps this default.
		int res = 0x7f02007c;

		if (index != null) {
			switch (index) {
			case 1:
				res = 0x7f02007f;
				break;
			case 2:
				res = 0x7f02007e;
				break;
			case 3:
				res = 0x7f02007d;
				break;
			default:
				break;

			}
		}
		return res;

	}

	@Override
	public ModuleSpecification getDefaultSpecification() {
		// The instance form always reports the module as enabled.
		return getDefaultSpecification(true);
	}

	@Override
	protected BloodOxygenLongController createCacheController() {
		BloodOxygenLongController controller = new BloodOxygenLongController();
		// The controller keeps a reference back to this module.
		controller.setModule(this);
		return controller;
	}

}
