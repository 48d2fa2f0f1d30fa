/*
 * Registers electrocardiogram measurement as a cloud module in category 0 at order 5. The
 * constructor sets the module id, and createCacheController supplies a fresh cache controller.
 * getDefaultSpecification fills a static specification that every call shares and rewrites.
 */
package com.sellarel.cloud.base.controller.module.modules;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.measure.electrocardio.controller.ElectroCardioGramCacheController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;

public class ElectroCardioGramModule extends
		CloudModule<ElectroCardioGramCacheController> {

	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 5;

	public static final String ID = "ElectroCardioGramID";
	public static final ModuleType DEVICE = ModuleType.ECG;
	/**
	 * The display name here is a fixed string, while the blood-sugar and fetal-heart modules look
	 * theirs up from resources.
	 */
	public static final String NAME = "心电";

	public static final String TYPE = "ecg"; // 心电
	public static final String DOWNLOAD_LINK = "www.mcloudlife.com";

	public static ModuleSpecification defaultSpec;

	public ElectroCardioGramModule() {
		moduleId = ID;
	}

	@Override
	protected ElectroCardioGramCacheController createCacheController() {
		// The controller is returned without a setModule call, unlike the blood-sugar and
		// fetal-heart modules.
		return new ElectroCardioGramCacheController();
	}

	@Override
	public ModuleSpecification getDefaultSpecification() {
		return getDefaultSpecification(true);

	}

	public static ModuleSpecification getDefaultSpecification(boolean mIsDisplay) {
		// Created on the first call; each later call rewrites the same object, so a specification
		// returned as displayed becomes hidden if a later call passes false.
		if (null == defaultSpec) {
			defaultSpec = new ModuleSpecification();
		}
		defaultSpec.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
		defaultSpec.setId(ID);
		defaultSpec.setCategory(Integer.valueOf(CATEGORY));
		defaultSpec.setDownloadLink(DOWNLOAD_LINK);
		defaultSpec.setClassName(ElectroCardioGramModule.class.getSimpleName());
		defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
		defaultSpec.setModuleStatus(mIsDisplay ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
		defaultSpec.setFlag(null);
		defaultSpec.setProperty("default_install", "true");
		defaultSpec.setProperty("default_show_in_homepage", "true");
		defaultSpec.setProperty("is_uninstallable", "true");
		return defaultSpec;
	}
}
