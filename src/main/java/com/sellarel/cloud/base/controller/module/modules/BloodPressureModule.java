/*
 * A measurement module that supplies its cache controller and a default specification with order 0
 * in category 0, which puts it first, installed by default and shown on the home page. It also
 * reads the user's unit choice and maps abnormal levels to state icons and share images;
 * BloodOxygenModule reuses the share images.
 */
package com.sellarel.cloud.base.controller.module.modules;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureCacheController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;
import com.sellarel.mcloud.R;

/**
 * 血压模块
 */
public class BloodPressureModule extends CloudModule<BloodPressureCacheController> {

	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 0;

	public static final String ID = "BloodPressureID";
	public static final ModuleType DEVICE = ModuleType.BP;
	public static final String NAME = "血压";

	public static final String TYPE = "bp";
	public static final String DOWNLOAD_LINK = "www.mcloudlife.com";

	public static ModuleSpecification defaultSpec;

	public BloodPressureModule() {
		moduleId = ID;
	}

	@Override
	protected BloodPressureCacheController createCacheController() {
		BloodPressureCacheController controller = new BloodPressureCacheController();
		// The back-link is set before MeasureModule.init calls init on the controller.
		controller.setModule(this);
		return controller;
	}

	@Override
	public ModuleSpecification getDefaultSpecification() {
		return getDefaultSpecification(true);
	}

	public static ModuleSpecification getDefaultSpecification(boolean mIsDisplay) {
		// The same shared spec object as in the other modules: each call rewrites it, and every
		// caller receives this one instance.
		if (null == defaultSpec) {
			defaultSpec = new ModuleSpecification();
		}
		defaultSpec.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
		defaultSpec.setId(ID);
		defaultSpec.setCategory(Integer.valueOf(CATEGORY));
		defaultSpec.setDownloadLink(DOWNLOAD_LINK);
		defaultSpec.setClassName(BloodPressureModule.class.getSimpleName());
		defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
		// DISPLAY for true, HIDDEN for false.
		defaultSpec.setModuleStatus(mIsDisplay ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
		defaultSpec.setFlag(null);
		// default_install makes isPublic true, and default_show_in_homepage makes
		// isEquipmentSelected true.
		defaultSpec.setProperty("default_install", "true");
		defaultSpec.setProperty("default_show_in_homepage", "true");
		defaultSpec.setProperty("is_uninstallable", "true");
		return defaultSpec;
	}

	/**
	 * @return whether pressures are shown in kPa (the user's choice; mmHg until chosen)
	 */
	public boolean isKpaMode() {
		// Read from the private "blood_pressure" preferences file on every call, so a change shows
		// at once; false until set.
		return CloudApplication.getInstance().getSharedPreferences("blood_pressure", Context.MODE_PRIVATE).getBoolean("unit_kpa", false);
	}

	/**
	 * State icon by abnormal level: 2 low, 3 high, anything else normal.
	 */
	public static int resourcesMatch(int abnormal) {
		// For example, 2 gives measure_state_low, while 0, 1 or any unlisted value gives
		// measure_state_normal.
		switch (abnormal) {
		case 2:
			return R.drawable.measure_state_low;
		case 3:
			return R.drawable.measure_state_high;
		default:
			return R.drawable.measure_state_normal;
		}
	}

	/**
	 * The sharing image by abnormal level, as {@link #resourcesMatch(int)}.
	 */
	public static int resourcesMatch2Share(int abnormal) {
		// BloodOxygenModule delegates here, so changing these images changes both modules.
		switch (abnormal) {
		case 2:
			return R.drawable.measure_share_low;
		case 3:
			return R.drawable.measure_share_high;
		default:
			return R.drawable.measure_share_normal;
		}
	}
}
