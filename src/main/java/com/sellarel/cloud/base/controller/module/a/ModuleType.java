/*
 * Lists the measurement module types with their module ids and fully qualified class names. For
 * example, BP gives "BloodPressureID" and
 * com.sellarel.cloud.base.controller.module.modules.BloodPressureModule.
 */
package com.sellarel.cloud.base.controller.module.a;

/**
 * The measurement modules: each type's module id and module class.
 */
public enum ModuleType {
	BP("BloodPressureID", "BloodPressureModule"),
	OXY("BloodOxygenID", "BloodOxygenModule"),
	OXYL("BloodOxygenLongID", "BloodOxygenLongModule"),
	ET("EarTemperatureID", "EarTemperatureModule"),
	BS("BloodSugarID", "BloodSugarModule"),
	FH("FetalHeartID", "FetalHeartModule"),
	FM("FetalMovementID", "FetalMovementModule"),
	ECG("ElectroCardioGramID", "ElectroCardioGramModule");

	private static final String	MODULES_PACKAGE	= "com.sellarel.cloud.base.controller.module.modules.";

	private final String		moduleId;

	private final String		className;

	ModuleType(String moduleId, String simpleClassName) {
		this.moduleId = moduleId;
		// Only the simple name is passed in; the modules package is prefixed here. The ids match
		// the ID constants of the module classes.
		this.className = MODULES_PACKAGE + simpleClassName;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getClassName() {
		return className;
	}
}
