/*
 * Shows each project's name and description in rows inflated from the layout given to the
 * constructor, so one adapter can serve differently styled lists. Taps are only passed on to the
 * listener set here, with no state of the adapter changed.
 */
package com.sellarel.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.bean.ServiceProject;
import com.sellarel.widget.BaseRecyclerAdapter;

/**
 * The service projects, one row each in the given layout.
 */
public class ServiceProjectAdapter extends BaseRecyclerAdapter<ServiceProject> {

    /**
     * Any layout used must contain the project_name and project_description text views that bind
     * looks up.
     */
    private final int layout;

    /**
     * Gets the taps in place of the base's listener.
     */
    private com.sellarel.widget.recyclerview.listener.OnItemClickListener onItemClickListener;

    public ServiceProjectAdapter(int layout) {
        this.layout = layout;
    }

    public void setOnItemClickListener(com.sellarel.widget.recyclerview.listener.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    protected void bind(View view, ServiceProject project) {
        ((TextView) view.findViewById(R.id.project_name)).setText(project.getName());
        ((TextView) view.findViewById(R.id.project_description)).setText(project.getDescription());
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // With no listener set, a tap does nothing.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, holder, position);
        }
    }
}
