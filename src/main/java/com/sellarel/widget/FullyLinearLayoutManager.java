/*
 * Makes a linear list lay out all its rows when its parent leaves its length open. It does this by
 * giving LinearLayoutManager a very large extra layout space in that case only.
 */
package com.sellarel.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A linear layout that gives its list its full length, so that the list can sit in a ScrollView:
 * where the length is left open, every row is laid out, not only those that fit the parent.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	/**
	 * Room past the end for every row (a quarter of the int range, so that sums don't overflow).
	 */
	private static final int	EVERY_ROW	= Integer.MAX_VALUE / 4;

	public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	protected int getExtraLayoutSpace(RecyclerView.State state) {
		// The mode checked is that of the scrolling axis. A vertical list inside a ScrollView is
		// measured with an UNSPECIFIED height and gets 536870911 pixels of extra space; a list
		// with an exact or bounded height keeps the default behaviour.
		int mode = getOrientation() == VERTICAL ? getHeightMode() : getWidthMode();
		return mode == View.MeasureSpec.UNSPECIFIED ? EVERY_ROW : super.getExtraLayoutSpace(state);
	}
}
