/*
 * Builds an ACTION_VIEW intent from the project's URL, so whichever app handles that URI opens the
 * page.
 */
package com.sellarel.subscribe.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.bean.ServiceProject;

/**
 * Opens a service project: its page, in the browser.
 */
public class ServiceProjectNavigator {

    public static void navigate(Account account, Context context, ServiceProject project) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(project.getUrl()));
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
