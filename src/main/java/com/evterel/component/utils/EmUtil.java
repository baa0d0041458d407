/*
 * Static helpers over the app's shared preferences for the signed-in passenger, the company, the
 * last location and the shake switch. Objects are stored as Gson JSON strings and read back
 * through read. When a key is absent, read falls back to "{}", so the getters return an instance
 * with default field values rather than null. A passenger counts as signed in only while the
 * "sp_token" string is non-empty.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PassengerInfoResult;
import com.google.gson.Gson;

public class EmUtil {

    public static boolean isShakeOpen() {
        // The shake feature counts as on until the switch has been explicitly saved as false.
        return XApp.getMyPreferences().getBoolean("sp_shake_on_off", true);
    }

    public static PassengerInfoResult getPassengerInfo() {
        return read("userInfo", PassengerInfoResult.class);
    }

    public static void savePassengerInfo(PassengerInfoResult info) {
        // Name and phone are also kept as plain string keys next to the JSON blob, so screens can
        // read them without parsing. All three values are written in one apply.
        XApp.getEditor().putString("userInfo", new Gson().toJson(info))
                .putString("passenger_name", info.name)
                .putString("passenger_phone", info.phone).apply();
    }

    public static CompanyInfo getCompanyInfo() {
        return read("SP_COMPANY_INFO", CompanyInfo.class);
    }

    public static EmLoc getLastLoc() {
        return read("last_loc", EmLoc.class);
    }

    public static boolean getIsLogin() {
        return !TextUtils.isEmpty(XApp.getMyPreferences().getString("sp_token", ""));
    }

    public static long getCompanyId() {
        // Reads company id 3 for the stored JSON "{id:3}". With no company saved, it is whatever
        // default the parsed "{}" gives.
        return getCompanyInfo().id;
    }

    public static long getPasId() {
        return getPassengerInfo().id;
    }

    public static void employLogout(Context context) {
        // Removes only the token and passenger keys. The company info, last location and shake
        // switch survive a logout.
        XApp.getEditor().remove("sp_token").remove("userInfo").remove("passenger_name").remove("passenger_phone").apply();
        // Only an Activity context is finished. Any other context just clears the stored sign-in.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private static <T> T read(String key, Class<T> type) {
        // Each call makes a new Gson instance and parses the stored string, so a returned object
        // is never shared with later callers.
        return new Gson().fromJson(XApp.getMyPreferences().getString(key, "{}"), type);
    }
}
