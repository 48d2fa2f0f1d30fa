/*
 * Shows the service projects of one service group, filtered by a department picked from a
 * horizontal list. onViewCreated reads the arguments and builds departmentNames from the group,
 * onActivityCreated sets up both lists, and onStart binds the group and calls loadProjects. The
 * fetched projects are kept in projects, and both the first load and each department tap narrow
 * them through filterByDepartment and update the two empty views the same way. The static
 * lastRefreshTime is shared by all instances and is set to elapsedRealtime on every refilter.
 */
package com.sellarel.subscribe.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.DepartmentViewAdapter;
import com.sellarel.subscribe.adapter.ServiceProjectAdapter;
import com.sellarel.subscribe.bean.ServiceGroup;
import com.sellarel.subscribe.bean.ServiceProject;
import com.sellarel.subscribe.databinding.FragmentServiceProjectBinding;
import com.sellarel.subscribe.controller.ServiceProjectController;
import com.sellarel.subscribe.controller.ServiceProjectNavigator;
import com.sellarel.subscribe.widget.ServiceProjectDivider;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.recyclerview.decoration.ListDividerDecoration;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项目Fragment
 */
public class ServiceProjectFragment extends BaseFragment {

    private FragmentServiceProjectBinding binding;

    private ServiceProjectAdapter adapter;
    private DepartmentViewAdapter departmentAdapter;

    /**
     * Indexes line up with the department list's positions, because the same list is passed to
     * setDepartments; the click handler depends on this.
     */
    private List<String> departmentNames = new ArrayList<>();
    /**
     * Full, unfiltered result of the last load; the adapter only ever receives a filtered copy.
     */
    private List<ServiceProject> projects = new ArrayList<>();

    private Account account;
    private String selectedDepartment = "";

    private ServiceGroup serviceGroup;
    private ServiceProjectController controller;

    public static Long lastRefreshTime = 0l;

    public static ServiceProjectFragment newInstance(Account account, ServiceGroup serviceGroup, String selectedDepartment) {
        ServiceProjectFragment fragment = new ServiceProjectFragment();
        Bundle bundle = new Bundle(2);
        bundle.putSerializable("Account:current_account", account);
        bundle.putSerializable("ServiceGroup", serviceGroup);
        // "Category" carries the initially selected department name and is read back at the end of
        // onActivityCreated.
        bundle.putString("Category", selectedDepartment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_service_project, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (ServiceGroup) getArguments().getSerializable("ServiceGroup");
        // Cleared first so that a rebuilt view does not add the department names a second time.
        departmentNames.clear();
        if (serviceGroup != null && serviceGroup.getDepartments() != null) {
            for (ServiceGroup.Department department : serviceGroup.getDepartments()) {
                departmentNames.add(department.getName());
            }
        }

        controller = new ServiceProjectController();
        binding = DataBindingUtil.bind(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // project recycler
        binding.projectRecycler.addItemDecoration(new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, 15066597));
        binding.projectRecycler.setHasFixedSize(true);
        binding.projectRecycler.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter and its click listener are created once and reused when the view is rebuilt.
        if (adapter == null) {
            adapter = new ServiceProjectAdapter(R.layout.item_service_project);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                    ServiceProject project = adapter.getItems().get(position);
                    ServiceProjectNavigator.navigate(account, getContext(), project);
                }
            });
        }
        binding.projectRecycler.setAdapter(adapter);
        // The divider receives the adapter so it can draw separators based on the items.
        binding.projectRecycler.addItemDecoration(new ServiceProjectDivider(getContext(), adapter));

        binding.departmentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        departmentAdapter = new DepartmentViewAdapter(getContext());
        binding.departmentRecycler.setAdapter(departmentAdapter);
        departmentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // Picking a department refilters the already loaded projects locally; nothing is
                // fetched again.
                selectedDepartment = departmentNames.get(position);

                List<ServiceProject> serviceProjects = filterByDepartment(selectedDepartment);
                adapter.setItems(serviceProjects);
                lastRefreshTime = SystemClock.elapsedRealtime();
                // listEmptyView covers an empty filter result, while allEmptyView covers a load
                // that returned no projects at all.
                if (!CollectionUtils.isEmpty(serviceProjects)) {
                    binding.listEmptyView.setVisibility(View.GONE);
                } else {
                    binding.listEmptyView.setVisibility(View.VISIBLE);
                }
                if (projects.isEmpty()) {
                    binding.allEmptyView.setVisibility(View.VISIBLE);
                } else {
                    binding.allEmptyView.setVisibility(View.GONE);

                }

            }
        });

        // Read after the listeners are set, so the value is in place before onStart triggers the
        // first load.
        selectedDepartment = getArguments().getString("Category");
    }

    @Override
    public void onStart() {
        super.onStart();
        // serviceGroup must be non-null here, because loadProjects dereferences it without a
        // check.
        binding.setServiceGroup(serviceGroup);
        loadProjects();
    }

    private void loadProjects() {
        // A group reporting isLoaded() is not fetched again, and the current list stays as it is.
        if (!serviceGroup.isLoaded()) {
            projects.clear();
            // The list is split into single items so that each can be stamped with the group id,
            // then regrouped by toList into one List emission.
            Subscription subscription = controller.getProjects(account.getAccessToken(), serviceGroup.getId())
                    .flatMap(new Func1<List<ServiceProject>, Observable<ServiceProject>>() {
                        @Override
                        public Observable<ServiceProject> call(List<ServiceProject> projects) {
                            return Observable.from(projects);
                        }
                    })
                    .map(new Func1<ServiceProject, ServiceProject>() {
                        @Override
                        public ServiceProject call(ServiceProject project) {
                            // Mutates the fetched object in place rather than creating a copy.
                            project.setServiceGroupId(serviceGroup.getId());
                            return project;
                        }
                    })
                    .toList()
                    .subscribe(new ProgressSubScribe(getContext()) {
                        @Override
                        public void onNext(Object o) {
                            // The cast relies on toList emitting a List of ServiceProject.
                            handleProjects((List<ServiceProject>) o);
                        }

                        public void handleProjects(List<ServiceProject> projectsList) {
                            // Passes the result to ProgressSubScribe's own onNext before this
                            // fragment uses it.
                            super.onNext(projectsList);
                            departmentAdapter.setDepartments(departmentNames);
                            // Replaces the list reference rather than filling the one cleared
                            // earlier.
                            projects = projectsList;
                            // With no department given, the first one is preselected; for
                            // departments ["A", "B"] and an empty "Category", "A" is shown.
                            if (StringUtils.isEmpty(selectedDepartment) && !departmentNames.isEmpty()) {
                                selectedDepartment = departmentNames.get(0);
                            }
                            departmentAdapter.setSelectedDepartment(selectedDepartment);
                            List<ServiceProject> serviceProjects = filterByDepartment(selectedDepartment);
                            adapter.setItems(serviceProjects);
                            lastRefreshTime = SystemClock.elapsedRealtime();
                            if (!CollectionUtils.isEmpty(serviceProjects)) {
                                binding.listEmptyView.setVisibility(View.GONE);
                            } else {
                                binding.listEmptyView.setVisibility(View.VISIBLE);
                            }
                            if (projects.isEmpty()) {
                                binding.allEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                binding.allEmptyView.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Keeps the order of projects and adds each project at most once: one listed under ["A", "B"]
     * and filtered by "B" matches on "B", is added, and the inner loop stops. With no loaded
     * projects the result is empty.
     */
    private List<ServiceProject> filterByDepartment(String department) {
        List<ServiceProject> result = new ArrayList<>();
        for (ServiceProject project : projects) {
            for (String departmentName : project.getDepartmentNames()) {
                if (StringUtils.isEqual(department, departmentName)) {
                    result.add(project);
                    break;
                }
            }
        }

        return result;
    }
}
