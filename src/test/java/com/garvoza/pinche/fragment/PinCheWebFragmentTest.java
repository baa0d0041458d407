/*
 * Robolectric tests for the carpool web fragment hosted in HomeMapActivity. open() starts the home
 * screen with startHome(0) and finds PinCheWebFragment in home_map_fl. It then returns the
 * Robolectric shadow of the platform WebView behind the Tencent WebView, so tests can read loaded
 * URLs, reload and back counts. The tests then call into the fragment through activity lifecycle
 * calls, the view's WebViewClient and WebChromeClient, and a back press, and read cookies from the
 * Tencent CookieManager. The last test stands apart and only checks CarpoolStationSelectActivity's
 * two buttons.
 */
package com.garvoza.pinche.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.evterel.AppTest;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.component.Config;
import com.garvoza.pinche.R;
import com.garvoza.pinche.activity.CarpoolStationSelectActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

public class PinCheWebFragmentTest extends AppTest {
    /**
     * The URL the fragment is expected to load first, before a test points Config.WEB_PAGE
     * elsewhere.
     */
    private static final String DEFAULT_URL = "https://m.carpool.example?app_key=passenger#/notop/pingche/home";
    private ActivityController<HomeMapActivity> controller;
    private PinCheWebFragment page;
    private WebView web;

    private ShadowWebView open() {
        controller = startHome(0);
        page = (PinCheWebFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.home_map_fl);
        web = page.requireView().findViewById(R.id.pinCheWebView);
        // The Tencent WebView wraps a platform view. Its shadow is what records loads, reloads and
        // goBack calls.
        return shadowOf((android.webkit.WebView) web.getView());
    }

    @Test
    public void pageLoadsWithTheSignInCookiesAndReloadsWhenShownAgain() {
        ShadowWebView shadow = open();
        assertEquals(DEFAULT_URL, shadow.getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(DEFAULT_URL);
        // Before sign-in, each value is expected to be wrapped in doubled quotes in the cookie
        // string, and the company info to be JSON.
        assertTrue(cookies, cookies.contains("app_key=\"\"passenger\"\"; channel_alias=\"\"passenger\"\"; show_mode=\"\"1\"\""));
        assertTrue(cookies, cookies.contains("company_info={\"id\":1,") && cookies.contains("android=true"));
        // No session cookies are expected while signed out.
        assertFalse(cookies, cookies.contains("token") || cookies.contains("random_str") || cookies.contains("user_info"));

        controller.pause();
        // Pausing the activity is expected to pause the web view as well.
        assertTrue(shadow.wasOnPauseCalled());
        signIn(0);
        Config.WEB_PAGE = server.url() + "carpool";
        // After sign-in and a new page address, resuming is expected to load that address. The
        // reload count is expected to reach 2, and the new URL's cookies to carry token,
        // random_str and user_info.
        controller.resume();
        settle();
        assertEquals(Config.WEB_PAGE, shadow.getLastLoadedUrl());
        assertEquals(2, shadow.getReloadInvocations());
        cookies = CookieManager.getInstance().getCookie(Config.WEB_PAGE);
        assertTrue(cookies, cookies.contains("random_str=\"\"") && cookies.contains("token=\"\"token0\"\"")
                && cookies.contains("user_info={\"id\":1,"));
    }

    @Test
    public void offHostWebLinksOpenOutside() {
        open();
        // Indexes 0 to 2 are expected to stay in the web view: the same host, a subdomain in mixed
        // case, and a tel: link. Index 3 only shares a suffix with the host, so it counts as
        // off-host along with the last link.
        String[] links = {"https://m.carpool.example/a", "https://a.M.carpool.example/", "tel:10086", "https://xm.carpool.example/", "http://b.example/"};
        for (int i = 0; i < links.length; i++) {
            Uri link = Uri.parse(links[i]);
            // Every method of this proxy returns the Uri. It therefore works only while the client
            // calls nothing on the request but methods that return a Uri.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> link);
            assertEquals(links[i], i >= 3, web.getWebViewClient().shouldOverrideUrlLoading(web, request));
            // Pops the intent, if any, so the next loop pass sees only its own link's intent.
            Intent outside = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(i >= 3 ? link : null, outside == null ? null : outside.getData());
        }
    }

    @Test
    public void progressBarFollowsThePageAndBackGoesBackInIt() {
        ShadowWebView shadow = open();
        ProgressBar bar = page.requireView().findViewById(R.id.progressBar);
        // Progress 40 is expected to show the bar at 40, and 100 to hide it.
        web.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        shadow.setCanGoBack(true);
        // With history available, back is expected to go back once in the page and leave the
        // activity open.
        controller.get().onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void stationPickerCancelClosesAndAreaDoesNothing() {
        CarpoolStationSelectActivity picker = Robolectric.setupActivity(CarpoolStationSelectActivity.class);
        // The area label is expected to do nothing, while cancel closes the picker.
        picker.findViewById(R.id.carpoolStationSelectTvArea).performClick();
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.carpoolStationSelectTvCancel).performClick();
        assertTrue(picker.isFinishing());
    }
}
