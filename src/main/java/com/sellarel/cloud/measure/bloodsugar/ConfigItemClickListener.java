/*
 * Maps a clicked row's position to the dialog's option at that index, so the list shown must hold
 * the options in the same order.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks the clicked option of the blood-sugar configuration dialog.
 */
public class ConfigItemClickListener implements AdapterView.OnItemClickListener {

	private final BloodSugarConfigurationDialog owner;

	ConfigItemClickListener(BloodSugarConfigurationDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.options.get(position).select();
	}
}
