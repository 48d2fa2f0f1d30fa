/*
 * Fetches a group's projects with one POST per subscription to /subscribe/projects, run on the io
 * scheduler, with the list delivered on the main thread. Unlike the message fetch it is an
 * instance method, so callers need an object, though the call reads no instance state.
 */
package com.sellarel.subscribe.controller;

import com.sellarel.cloud.base.network.NetworkClient;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.subscribe.bean.ServiceProject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A service group's projects from the server (/subscribe/projects).
 */
public class ServiceProjectController {

    /**
     * Asks on an io thread and delivers on the main thread.
     */
    public Observable<List<ServiceProject>> getProjects(final String token, final int groupId) {
        return Observable.fromCallable(new Callable<List<ServiceProject>>() {

            @Override
            public List<ServiceProject> call() throws Exception {
                JSONObject body = new JSONObject().put("access_token", token).put("group_id", groupId);
                NetworkResult result = NetworkClient.post("/subscribe/projects", body);
                // Any nonzero code becomes an IOException with the server's message, ending the
                // stream in onError.
                if (result.getErrorCode() != 0) {
                    throw new IOException(result.getMessage());
                }
                JSONArray list = (JSONArray) result.getData();
                List<ServiceProject> projects = new ArrayList<ServiceProject>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject project = list.getJSONObject(i);
                    // Each project must have a departments array; getJSONArray throws otherwise,
                    // failing the whole list rather than skipping that project.
                    JSONArray departments = project.getJSONArray("departments");
                    List<String> names = new ArrayList<String>();
                    for (int j = 0; j < departments.length(); j++) {
                        names.add(departments.getString(j));
                    }
                    // A missing name, description or url becomes an empty string through
                    // optString.
                    projects.add(new ServiceProject(project.optString("name"), project.optString("description"),
                            project.optString("url"), names));
                }
                return projects;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
