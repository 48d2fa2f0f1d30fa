/*
 * Holds direct references to the three views of the message list screen. They are looked up once
 * from the inflated root, so callers reach them without searching the tree again.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.widget.pulltorefresh.PullToRefreshScrollView;

/**
 * The binding of layout fragment_my_msg (written as the data-binding compiler would generate it).
 */
public class FragmentMyMsgBinding extends ViewDataBinding {

    public final PullToRefreshScrollView pullToRefresh;

    public final RecyclerView recyclerView;

    public final View emptyView;

    /**
     * A lookup that finds no view with its id leaves that field null. A view of another type makes
     * the cast throw here, at construction.
     */
    public FragmentMyMsgBinding(View root) {
        super(root);
        pullToRefresh = (PullToRefreshScrollView) root.findViewById(R.id.pull_to_refresh);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
        root.setTag(null);
    }
}
