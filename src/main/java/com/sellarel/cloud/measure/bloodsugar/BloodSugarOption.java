/*
 * Pairs a measure state with the title the list shows; select is how a click becomes the dialog's
 * result.
 */
package com.sellarel.cloud.measure.bloodsugar;

/**
 * One measure state offered by the blood-sugar configuration dialog.
 */
public class BloodSugarOption {

	private final BloodSugarConfigurationDialog owner;
	final int state;
	private final String title;

	BloodSugarOption(BloodSugarConfigurationDialog owner, int state, String title) {
		this.owner = owner;
		this.state = state;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Keeps this state as the dialog's choice and closes the dialog.
	 */
	void select() {
		// The dialog's settings are replaced before it closes, so whatever runs on dismissal
		// already sees the new state.
		owner.settings = new BloodSugarSettings(state);
		owner.dialog.dismiss();
	}
}
