/*
 * The permission label is refreshed in onResume rather than initViews. This way, returning from
 * the system settings page shows any change made there. Only ACCESS_FINE_LOCATION is checked, so a
 * coarse-only grant still shows the "go to settings" label.
 */
package com.evterel.personal.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

/**
 * Shows whether location permission is granted; a tap opens the app's system settings.
 */
public class SystemPermissionActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_permission;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The "package:<name>" URI makes the settings screen open on this app's own details page.
        findViewById(R.id.permission_loc).setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after initViews, so the label is set
        // before the screen is first seen.
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        ((TextView) findViewById(R.id.permission_loc_state)).setText(granted ? "已开启" : "去设置");
    }
}
