/*
 * Starts the login or company-selection screen. jumpToLogin adds no flags, so its Context should
 * be an activity, since the platform requires a new-task flag otherwise.
 */
package com.evterel.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evterel.common.activity.LoginActivity;
import com.evterel.common.activity.RegionSelectActivity;

public class JumpUtil {
    public static void jumpToLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void jumpToRegionSelect(Activity activity) {
        activity.startActivity(new Intent(activity, RegionSelectActivity.class));
    }
}
