/*
 * A measurement module that supplies its cache controller and a default specification with order 2
 * in category 0, installed by default and shown on the home page. Its share images follow a level
 * scale of its own.
 */
package com.sellarel.cloud.base.controller.module.modules;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureCacheController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;
import com.sellarel.mcloud.R;

/**
 * 耳温模块
 */
public class EarTemperatureModule extends CloudModule<EarTemperatureCacheController> {

	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 2;

	public static final String ID = "EarTemperatureID";
	public static final ModuleType DEVICE = ModuleType.ET;
	public static final String NAME = "耳温";

	public static final String TYPE = "et";
	public static final String DOWNLOAD_LINK = "www.mcloudlife.com";

	public static ModuleSpecification defaultSpec;

	public EarTemperatureModule() {
		moduleId = ID;
	}

	@Override
	protected EarTemperatureCacheController createCacheController() {
		EarTemperatureCacheController controller = new EarTemperatureCacheController();
		// The back-link is set before MeasureModule.init calls init on the controller.
		controller.setModule(this);
		return controller;
	}

	@Override
	public ModuleSpecification getDefaultSpecification() {
		return getDefaultSpecification(true);
	}

	public static ModuleSpecification getDefaultSpecification(boolean mIsDisplay) {
		// One shared spec object for the class, with all its fields rewritten on each call; every
		// caller gets this same instance.
		if (null == defaultSpec) {
			defaultSpec = new ModuleSpecification();
		}
		defaultSpec.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
		defaultSpec.setId(ID);
		defaultSpec.setCategory(Integer.valueOf(CATEGORY));
		defaultSpec.setDownloadLink(DOWNLOAD_LINK);
		defaultSpec.setClassName(EarTemperatureModule.class.getSimpleName());
		defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
		// DISPLAY for true, HIDDEN for false.
		defaultSpec.setModuleStatus(mIsDisplay ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
		defaultSpec.setFlag(null);
		// These "true" values make isPublic and isEquipmentSelected return true.
		defaultSpec.setProperty("default_install", "true");
		defaultSpec.setProperty("default_show_in_homepage", "true");
		defaultSpec.setProperty("is_uninstallable", "true");
		return defaultSpec;
	}

	/**
	 * The sharing image by abnormal level: 1 normal, 2 unknown, 3 abnormal (high), 4 low; anything
	 * else unknown.
	 */
	public static int resourcesMatch2Share(int abnormal) {
		// Unlike BloodPressureModule, 2 is not low here: 2 and any unlisted value fall to the
		// unknown image, and 4 is low. For example, 4 gives measure_share_low.
		switch (abnormal) {
		case 1:
			return R.drawable.measure_share_normal;
		case 3:
			return R.drawable.measure_share_high;
		case 4:
			return R.drawable.measure_share_low;
		default:
			return R.drawable.measure_share_unknown;
		}
	}
}
