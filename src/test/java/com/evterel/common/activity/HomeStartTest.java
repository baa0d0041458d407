package com.evterel.common.activity;

import static org.junit.Assert.assertEquals;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeStartTest extends AppTest {

    @Test
    public void launcherShowsTheSavedCompanysBusinessTabs() {
        saveCompany(0);
        HomeMapActivity activity = Robolectric.setupActivity(HomeMapActivity.class);
        TabLayout tabs = activity.findViewById(R.id.home_map_tl);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("拼车", tabs.getTabAt(0).getText());
        assertEquals("专车", tabs.getTabAt(1).getText());
        assertEquals("定制班车", tabs.getTabAt(2).getText());
        assertEquals("武汉市", activity.cusToolbar.getTitle());
    }
}
