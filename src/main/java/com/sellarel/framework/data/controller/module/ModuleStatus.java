/*
 * Module visibility, stored by constant name, so a renamed constant no longer reads back from
 * stored specs.
 */
package com.sellarel.framework.data.controller.module;

/**
 * Whether a module is shown.
 */
public enum ModuleStatus {
	DISPLAY, HIDDEN
}
