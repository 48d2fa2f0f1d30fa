/*
 * Adds space under the list's final row only. Which row is final is worked out from the adapter's
 * count each time RecyclerView asks for offsets.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.subscribe.adapter.ServiceProjectAdapter;

/**
 * A gap of 12 dp below the last project, so that the list's end shows.
 */
public class ServiceProjectDivider extends RecyclerView.ItemDecoration {

    private final ServiceProjectAdapter adapter;

    private final int gap;

    public ServiceProjectDivider(Context context, ServiceProjectAdapter adapter) {
        this.adapter = adapter;
        // Twelve density-independent pixels converted to pixels and truncated: at density 2.0 this
        // gives 24, at 1.5 it gives 18.
        gap = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows other than the last keep the zero offsets that RecyclerView passes in.
        if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
            outRect.bottom = gap;
        }
    }
}
