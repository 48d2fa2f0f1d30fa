/*
 * Shows a service group in two fragments, one for its projects and one for its messages, built
 * from the account, group and optional department that start puts in the intent. The department's
 * name goes to the project fragment, while its id is offered through getDepartmentId, which this
 * activity provides as the host. The fragments are added only on a first creation, since after a
 * recreation the fragment manager restores them itself; the department field, however, is read
 * from the intent again each time.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.bean.ServiceGroup;
import com.sellarel.subscribe.callback.ServiceGroupHost;
import com.sellarel.subscribe.fragment.MessageListFragment;
import com.sellarel.subscribe.fragment.ServiceProjectFragment;

/**
 * A service group: its projects above, its messages below. Given a department, its projects and
 * messages are shown; else the first department's projects and all the group's messages.
 */
public class ServiceGroupActivity extends FragmentActivity implements ServiceGroupHost {

    private ServiceGroup.Department department;

    /**
     * @param department
     *            null for none
     */
    public static void start(Context context, Account account, ServiceGroup serviceGroup, ServiceGroup.Department department) {
        Intent intent = new Intent(context, ServiceGroupActivity.class);
        intent.putExtra("Account:current_account", account);
        intent.putExtra("ServiceGroup", serviceGroup);
        intent.putExtra("Department", department);
        // Outside an activity there is no task to start in, hence the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_group);
        Account account = (Account) getIntent().getSerializableExtra("Account:current_account");
        ServiceGroup serviceGroup = (ServiceGroup) getIntent().getSerializableExtra("ServiceGroup");
        department = (ServiceGroup.Department) getIntent().getSerializableExtra("Department");
        setTitle(serviceGroup.getName());
        // Adding them again after a recreation would stack a second copy over each restored
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.service_projects, ServiceProjectFragment.newInstance(account, serviceGroup,
                            department == null ? null : department.getName()))
                    .add(R.id.service_messages, MessageListFragment.newInstance(account, serviceGroup)).commit();
        }
    }

    @Override
    public Integer getDepartmentId() {
        // Null when no department was passed, meaning the whole group rather than an id.
        return department == null ? null : department.getId();
    }
}
