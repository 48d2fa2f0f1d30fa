package com.sellarel.subscribe.callback;

/**
 * The activity that shows a service group's screens.
 */
public interface ServiceGroupHost {

    /**
     * @return the department whose messages are shown, or null for the whole group
     */
    Integer getDepartmentId();
}
