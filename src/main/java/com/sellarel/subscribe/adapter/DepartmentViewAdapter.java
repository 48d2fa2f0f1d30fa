/*
 * Lists department names as tab views, marking as selected the one equal to selectedDepartment. A
 * tap first makes that row's name the selection and redraws every row, then passes the tap to the
 * listener set here, so the listener already sees the new selection. setDepartments only hands the
 * names to the base's item list.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.subscribe.R;
import com.sellarel.widget.BaseRecyclerAdapter;

import java.util.List;

/**
 * The department tabs by name; the selected one is marked, and a tapped one becomes selected.
 */
public class DepartmentViewAdapter extends BaseRecyclerAdapter<String> {

    private final Context context;

    private String selectedDepartment;

    /**
     * Gets the taps in place of the base's listener.
     */
    private com.sellarel.widget.recyclerview.listener.OnItemClickListener onItemClickListener;

    public DepartmentViewAdapter(Context context) {
        this.context = context;
    }

    public void setDepartments(List<String> departments) {
        setItems(departments);
    }

    public void setSelectedDepartment(String department) {
        selectedDepartment = department;
        // Every row is redrawn, not just one, because the previously selected row must lose its
        // mark too.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(com.sellarel.widget.recyclerview.listener.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected View createView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_department, parent, false);
    }

    /**
     * The item layout's root is cast straight to TextView, so item_department must be a single
     * text view.
     */
    @Override
    protected void bind(View view, String department) {
        ((TextView) view).setText(department);
        view.setSelected(StringUtils.isEqual(department, selectedDepartment));
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        setSelectedDepartment(getItems().get(position));
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, holder, position);
        }
    }
}
