/*
 * Supplies the ScrollView that PullToRefreshBase wraps and tells it when the scroll position sits
 * at the top or bottom edge.
 */
package com.sellarel.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView: at its top it can be pulled down, at its bottom up.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The attributes are not passed on, so layout attributes apply to the wrapper only.
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View content = refreshableView.getChildAt(0);
		// Content 2000 pixels tall in an 800-pixel view counts as at the end from scroll 1200.
		// With no child, or content shorter than the view, it always counts as at the end.
		return content == null || refreshableView.getScrollY() >= content.getHeight() - refreshableView.getHeight();
	}
}
