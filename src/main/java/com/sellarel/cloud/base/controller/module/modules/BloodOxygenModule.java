/*
 * A measurement module that supplies its cache controller and a default specification with order 1
 * in category 0, installed by default and shown on the home page. Its share images are taken from
 * BloodPressureModule.
 */
package com.sellarel.cloud.base.controller.module.modules;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenCacheController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;

/**
 * 血氧模块
 */
public class BloodOxygenModule extends CloudModule<BloodOxygenCacheController> {

	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 1;

	public static final String ID = "BloodOxygenID";
	public static final ModuleType DEVICE = ModuleType.OXY;
	public static final String NAME = "血氧";

	public static final String TYPE = "oxy";
	public static final String DOWNLOAD_LINK = "www.mcloudlife.com";

	public static ModuleSpecification defaultSpec;

	public BloodOxygenModule() {
		// The same text as ModuleType.OXY's module id.
		moduleId = ID;
	}

	@Override
	protected BloodOxygenCacheController createCacheController() {
		BloodOxygenCacheController controller = new BloodOxygenCacheController();
		// The back-link is set before MeasureModule.init calls init on the controller.
		controller.setModule(this);
		return controller;
	}

	@Override
	public ModuleSpecification getDefaultSpecification() {
		return getDefaultSpecification(true);
	}

	public static ModuleSpecification getDefaultSpecification(boolean mIsDisplay) {
		// One spec object is kept for the class and every call rewrites all its fields. Each
		// caller therefore gets the same instance, and the last argument decides the status for
		// everyone holding it.
		if (null == defaultSpec) {
			defaultSpec = new ModuleSpecification();
		}
		defaultSpec.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
		defaultSpec.setId(ID);
		defaultSpec.setCategory(Integer.valueOf(CATEGORY));
		defaultSpec.setDownloadLink(DOWNLOAD_LINK);
		defaultSpec.setClassName(BloodOxygenModule.class.getSimpleName());
		defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
		// true gives DISPLAY and false gives HIDDEN.
		defaultSpec.setModuleStatus(mIsDisplay ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
		defaultSpec.setFlag(null);
		// These "true" values make isPublic and isEquipmentSelected return true for a module given
		// this spec.
		defaultSpec.setProperty("default_install", "true");
		defaultSpec.setProperty("default_show_in_homepage", "true");
		defaultSpec.setProperty("is_uninstallable", "true");
		return defaultSpec;
	}

	/**
	 * The sharing image by abnormal level: 2 low, 3 high, anything else normal (the same images as
	 * the blood pressure's).
	 */
	public static int resourcesMatch2Share(int abnormal) {
		// For example, 3 gives measure_share_high and 0 gives measure_share_normal.
		return BloodPressureModule.resourcesMatch2Share(abnormal);
	}
}
