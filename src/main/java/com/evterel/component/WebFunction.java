package com.evterel.component;

import android.app.Activity;

/**
 * The carpool page's script bridge, added to the web view under the name "garvoza".
 */
public class WebFunction {
    public WebFunction(Activity activity, Object listener) {
    }
}
