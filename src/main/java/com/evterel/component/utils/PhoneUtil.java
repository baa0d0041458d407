/*
 * Opens the dialer with the number already filled in. ACTION_DIAL does not place the call, so no
 * call permission is involved.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtil {
    public static void call(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
