package com.evterel.component;

import android.app.Activity;

/**
 * The carpool page's script bridge, added to the web view under the name "garvoza".
 */
public class WebFunction {
    private final Activity activity;
    private final Object listener;

    public WebFunction(Activity activity, Object listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
