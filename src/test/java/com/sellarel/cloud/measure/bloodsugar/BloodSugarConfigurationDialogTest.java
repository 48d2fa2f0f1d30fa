/*
 * Checks the dialog that BloodSugarConfigurationDialog builds for picking a measuring period. The
 * test covers where the dialog sits, that neither cancel nor an outside touch closes it, its eight
 * rows, and the choice kept in its settings field. A null context yields no dialog.
 */
package com.sellarel.cloud.measure.bloodsugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.modules.BloodSugarModule;
import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BloodSugarConfigurationDialogTest {

	@Test
	public void showsTheEightStatesAtTheBottomAndKeepsThePickedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BloodSugarConfigurationDialog configuration = new BloodSugarConfigurationDialog(activity);
		Dialog dialog = configuration.createDialog();
		dialog.show();
		// Runs queued main-thread work so whatever showing the dialog posted has run.
		ShadowLooper.idleMainLooper();

		assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		ListView list = (ListView) dialog.findViewById(R.id.bloodsugar_lv_configuration);
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			// Row i shows the text that getMeasureStateDisplay gives for period i.
			assertEquals(activity.getString(BloodSugarModule.getMeasureStateDisplay(i)), row.getText().toString());
		}
		// settings stays null until a row is picked.
		assertNull(configuration.settings);

		// Picking row 5 stores period 5 and closes the dialog.
		list.performItemClick(null, 5, 5);
		assertEquals(5, configuration.settings.measureState);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noContextGivesNoDialog() {
		assertNull(new BloodSugarConfigurationDialog(null).createDialog());
	}
}
