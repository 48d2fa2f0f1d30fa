/*
 * Builds a full-width dialog anchored at the bottom that lists the eight blood sugar measure
 * states, 0 through 7, as BloodSugarOption rows. Each row and the item-click listener receive this
 * object, and the built dialog is both stored in the dialog field and returned.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ListView;

import com.sellarel.cloud.base.controller.module.modules.BloodSugarModule;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarAdapter;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarConfigurationDialog {

	private ListView listView;
	private Context context;
	Dialog dialog;
	BloodSugarSettings settings;
	List<BloodSugarOption> options;

	public BloodSugarConfigurationDialog(Context context) {
		this.context = context;
	}

	public final Dialog createDialog() {
		// With no context, no dialog is built and null is returned.
		if (context != null) {
			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_configuration_bloodsugar, null);
			listView = (ListView) dialogView.findViewById(R.id.bloodsugar_lv_configuration);
			// The list is reused and cleared, so a second createDialog call rebuilds the same
			// eight options instead of appending to them.
			if (options == null) {
				options = new ArrayList<BloodSugarOption>();
			}
			options.clear();
			for (int i = 0; i <= 7; i++) {
				String titleString = context.getResources().getString(BloodSugarModule.getMeasureStateDisplay(i));
				BloodSugarOption option = new BloodSugarOption(this, i, titleString);
				options.add(option);
			}

			BloodSugarAdapter adapter = new BloodSugarAdapter(context, options);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ConfigItemClickListener(this));
			this.dialog = new Dialog(context, R.style.whiteDialogNoDim);
			Window mWindow = this.dialog.getWindow();
			// Neither the back key nor a touch outside dismisses this dialog.
			this.dialog.setCancelable(false);
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setContentView(dialogView);
			mWindow.getDecorView().setPadding(0, 0, 0, 0);
			mWindow.setGravity(Gravity.BOTTOM);
			mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			return this.dialog;
		}
		return null;
	}

}
