/*
 * Starts the app the way a launcher would: it resolves the package's launch intent and builds
 * whatever activity that intent names. Once the business list has loaded, it prints the toolbar
 * title and each tab label. Company 0 is seeded first so the home screen has businesses to show.
 */
package com.evterel;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import com.evterel.common.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command, not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        saveCompany(0);
        // The package must declare a launcher activity. Without one this intent is null and the
        // next step throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evterel.common");
        // asSubclass throws ClassCastException if the named class is not an Activity. The launch
        // intent is passed along so the activity sees the same extras a real launch would give it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TabLayout tabs = activity.findViewById(R.id.home_map_tl);
        // The launched activity must contain home_map_tl. Unlike startHome, this waits only for
        // tabs, not for a hidden strip.
        waitFor(() -> tabs.getTabCount() > 0);
        System.out.println("标题: " + ((Toolbar) activity.findViewById(R.id.cus_toolbar)).getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Labels are numbered from 1 for display, while getTabAt takes 0-based positions.
            System.out.println("标签 " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
    }
}
