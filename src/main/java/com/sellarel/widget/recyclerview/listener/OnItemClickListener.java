/*
 * Receives a tap on a list row, with its view, holder and adapter position.
 */
package com.sellarel.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Told of a tap on a list's row.
 */
public interface OnItemClickListener {

	void onItemClick(View view, RecyclerView.ViewHolder vh, int position);
}
