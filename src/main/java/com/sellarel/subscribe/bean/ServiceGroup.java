/*
 * Holds a group's id, name and department list and is Serializable so the group can be passed as
 * one intent extra. The list is stored as given, not copied, so a caller's later changes to it
 * show here.
 */
package com.sellarel.subscribe.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A service group (the type of its messages) and its departments, in display order.
 */
public class ServiceGroup implements Serializable {

    private final int id;

    private final String name;

    private final List<Department> departments;

    private boolean loaded;

    public ServiceGroup(int id, String name, List<Department> departments) {
        this.id = id;
        this.name = name;
        this.departments = departments;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    /**
     * @return true when the group's projects are already held, so none are fetched
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A department's name is what ServiceGroupActivity gives the project list, and its id is what
     * the host returns from getDepartmentId.
     */
    public static class Department implements Serializable {

        private final int id;

        private final String name;

        public Department(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
