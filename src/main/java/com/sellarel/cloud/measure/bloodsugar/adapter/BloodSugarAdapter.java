/*
 * List adapter over the option list it is given, holding that same list rather than a copy. Each
 * row is a platform single-text row showing the option's title.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.measure.bloodsugar.BloodSugarOption;

import java.util.List;

/**
 * Shows the title of each blood-sugar option, one row each.
 */
public class BloodSugarAdapter extends BaseAdapter {

	private final Context context;
	private final List<BloodSugarOption> options;

	public BloodSugarAdapter(Context context, List<BloodSugarOption> options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			// The root of simple_list_item_1 is a TextView, which is why both convertView and the
			// inflated row can be cast. Recycled rows are reused, and only their text is reset.
			view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText(options.get(position).getTitle());
		return view;
	}
}
