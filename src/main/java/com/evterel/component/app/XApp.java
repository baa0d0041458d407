/*
 * Stores itself in a static field on create and initialises ARouter. The preference helpers read
 * that field, so they work only after onCreate; each call returns the private "em" preferences or
 * a new editor.
 */
package com.evterel.component.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;

public class XApp extends Application {
    private static XApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ARouter.init(this);
    }

    public static SharedPreferences getMyPreferences() {
        return instance.getSharedPreferences("em", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getMyPreferences().edit();
    }
}
