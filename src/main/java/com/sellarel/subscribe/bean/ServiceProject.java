/*
 * Holds one project as parsed from the server: its name, description, page URL and the names of
 * the departments it belongs to, with those fields set only by the constructor. It is
 * Serializable, so it can be put in a Bundle or an intent.
 */
package com.sellarel.subscribe.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A service that a group offers, in one or more of its departments; url is its page.
 */
public class ServiceProject implements Serializable {

    private final String name;

    private final String description;

    private final String url;

    /**
     * Department names as plain strings, taken in order from the server's departments array.
     */
    private final List<String> departmentNames;

    private int serviceGroupId;

    public ServiceProject(String name, String description, String url, List<String> departmentNames) {
        this.name = name;
        this.description = description;
        this.url = url;
        this.departmentNames = departmentNames;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getDepartmentNames() {
        return departmentNames;
    }

    public void setServiceGroupId(int serviceGroupId) {
        this.serviceGroupId = serviceGroupId;
    }
}
