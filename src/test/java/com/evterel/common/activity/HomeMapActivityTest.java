/*
 * Tests the home map screen against the local server. It covers tabs built from the company's
 * business list, the fallback for a company with none, switching company through the region
 * picker, tab indicator width, back handling with the drawer, and the drawer's passenger header.
 * start seeds a company by index and waits through startHome; carpool returns whatever fragment
 * home_map_fl holds, which these tests expect to be the carpool web page.
 */
package com.evterel.common.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.activity.SettingActivity;
import com.garvoza.pinche.fragment.PinCheWebFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeMapActivityTest extends AppTest {
    private ActivityController<HomeMapActivity> controller;
    private HomeMapActivity home;
    private TabLayout tabs;

    private void start(int company) {
        controller = startHome(company);
        home = controller.get();
        tabs = home.findViewById(R.id.home_map_tl);
    }

    private PinCheWebFragment carpool() {
        return (PinCheWebFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_map_fl);
    }

    @Test
    public void tabsFollowTheBusinessListAndCarpoolShowsThePage() {
        // Company 0 yields three tabs in server order, with the carpool page shown under the
        // first.
        start(0);
        assertEquals("拼车", tabs.getTabAt(0).getText());
        assertEquals("专车", tabs.getTabAt(1).getText());
        assertEquals("定制班车", tabs.getTabAt(2).getText());
        assertTrue(carpool().isVisible());
        // Selecting the special tab only shows the "being reorganized" toast. The carpool page
        // stays in the container.
        tabs.getTabAt(1).select();
        assertEquals("业务正在重新梳理中,敬请期待...", ShadowToast.getTextOfLatestToast());
        assertTrue(carpool().isVisible());
    }

    @Test
    public void companyWithoutBusinessesShowsDispatchAndWithoutAreaTheLastDistrict() {
        // Company id 3 has no businesses. The title falls back to the district of the stored last
        // location, written here as lenient JSON.
        XApp.getEditor().putString("last_loc", "{district:'洪山区'}").putString("SP_COMPANY_INFO", "{id:3}").commit();
        home = Robolectric.setupActivity(HomeMapActivity.class);
        tabs = home.findViewById(R.id.home_map_tl);
        // A company with no businesses hides the tab strip and shows the dispatch view instead.
        waitFor(() -> tabs.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_map_dispatch).getVisibility());
        assertEquals("洪山区", home.cusToolbar.getTitle());
        assertEquals("业务正在重新梳理中,敬请期待...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedRegionBecomesTheCompanyAndKeepsTheShownTab() {
        start(0);
        // home_tv starts the region picker. Robolectric does not launch it, so the test builds it
        // from the recorded intent.
        home.findViewById(R.id.home_tv).performClick();
        RegionSelectActivity picker = Robolectric.buildActivity(RegionSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.region_list);
        // The picker's three regions arrive from the server asynchronously.
        waitFor(() -> list.getCount() == 3);
        // Picks position 1, the second region. The picker stores it as company 2 and finishes.
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(2, EmUtil.getCompanyId());

        // The new company is applied on resume: the tabs reload to two, and the title becomes the
        // new region's name.
        controller.pause().resume();
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("宜昌市", home.cusToolbar.getTitle());
        assertEquals("机场专线", tabs.getTabAt(0).getText());
        // The selected position stays 1 across the reload, so the tab shown before the switch
        // remains selected and the carpool page stays up.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(carpool().isVisible());
    }

    @Test
    public void tabIndicatorIsAsWideAsItsText() {
        start(0);
        // The test assumes the strip is the TabLayout's first child and that each tab view holds
        // its TextView at child index 1.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            TextView text = (TextView) tab.getChildAt(1);
            // Each tab's width is the measured text width rounded up, so text measuring 12.3 px
            // gives a 13 px tab.
            assertEquals((int) Math.ceil(text.getPaint().measureText(text.getText().toString())), tab.getLayoutParams().width);
        }
    }

    @Test
    public void backStaysWhileTheDrawerIsOpenAndLeavesWithNoFragmentShown() {
        start(2);
        // Opening and closing without animation changes the drawer state at once, so onBackPressed
        // sees it immediately.
        home.homeDrawer.openDrawer(Gravity.START, false);
        // With the drawer open, back closes it and the activity stays.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.homeDrawer.closeDrawer(Gravity.START, false);
        // With the drawer closed, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerShowsThePassengerAndOpensSettings() {
        // The passenger must be stored before the activity starts so the drawer can load the name.
        signIn(0);
        start(0);
        TextView name = home.findViewById(R.id.drawer_name);
        // The drawer name is filled in asynchronously, so the test waits rather than asserting at
        // once.
        waitFor(() -> "张三".contentEquals(name.getText()));
        home.findViewById(R.id.drawer_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
