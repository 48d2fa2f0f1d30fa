/*
 * Draws a solid line after every row of a linear list. getItemOffsets reserves the line's
 * thickness below each row, or to its right in a horizontal list, and onDraw paints into that
 * reserved strip for every row currently attached.
 */
package com.sellarel.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of one colour after each row of a list, 1 dp thick.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

	private final int	orientation;

	private final int	size;

	private final Paint	paint	= new Paint();

	/**
	 * @param orientation
	 *            the list's, LinearLayoutManager.VERTICAL or HORIZONTAL
	 * @param color
	 *            the line's RGB colour; it is drawn opaque
	 */
	public ListDividerDecoration(Context context, int orientation, int color) {
		this.orientation = orientation;
		// Density is truncated with a floor of one pixel: 0.75 and 1.5 give 1, while 3.0 gives 3.
		size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
		// The top byte is forced to 0xFF, so any alpha in color is dropped: 0x80336699 is drawn as
		// 0xFF336699.
		paint.setColor(0xFF000000 | color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// Every row gets the gap, the last one included.
			outRect.set(0, 0, 0, size);
		} else {
			outRect.set(0, 0, size, 0);
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL) {
				// onDraw runs before the rows are drawn, so the line sits in the gap beside the
				// row rather than over it.
				canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
			} else {
				canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
			}
		}
	}
}
