/*
 * Holds the two lists and two empty-state views of the service project screen, found once from the
 * inflated root, along with the group the screen is given through setServiceGroup.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.bean.ServiceGroup;

/**
 * The binding of layout fragment_service_project, with its variable serviceGroup (written as the
 * data-binding compiler would generate it).
 */
public class FragmentServiceProjectBinding extends ViewDataBinding {

    public final RecyclerView projectRecycler;

    public final RecyclerView departmentRecycler;

    public final View listEmptyView;

    public final View allEmptyView;

    private ServiceGroup serviceGroup;

    /**
     * Each lookup gives null when the root has no view with that id, so a field can be null. A
     * view of a different type makes the cast fail here rather than at first use.
     */
    public FragmentServiceProjectBinding(View root) {
        super(root);
        projectRecycler = (RecyclerView) root.findViewById(R.id.project_recycler);
        departmentRecycler = (RecyclerView) root.findViewById(R.id.department_recycler);
        listEmptyView = root.findViewById(R.id.list_empty_view);
        allEmptyView = root.findViewById(R.id.all_empty_view);
        root.setTag(null);
    }

    /**
     * Only keeps the group. No view is touched by this call.
     */
    public void setServiceGroup(ServiceGroup serviceGroup) {
        this.serviceGroup = serviceGroup;
    }
}
