/*
 * Immutable holder for one chosen measure state, created when an option is selected.
 */
package com.sellarel.cloud.measure.bloodsugar;

/**
 * The measure state picked in the blood-sugar configuration dialog.
 */
public class BloodSugarSettings {

	final int measureState;

	BloodSugarSettings(int measureState) {
		this.measureState = measureState;
	}
}
