/*
 * Base for Robolectric tests that run the app against a local ApiServer. Before each test a fresh
 * server starts and the app's Config endpoints point at it; after each test it is stopped. The
 * helpers seed preferences the same way the app stores them: a company taken from the server's db,
 * or a signed-in passenger whose token the server maps back to that passenger.
 */
package com.evterel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evterel.common.R;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.utils.EmUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        // This must run before any activity is built so that its requests go to this test's
        // server. IMG_SERVER gets an "img/" suffix, so a relative icon path like
        // "icon/carpool.png" becomes a URL under it.
        Config.HOST = server.url();
        Config.IMG_SERVER = server.url() + "img/";
        Config.WEB_PAGE = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void saveCompany(int index) {
        // Copies entry index of the server's "companies" array. commit writes synchronously, so an
        // activity built right after reads it; an index past the array's end throws.
        XApp.getEditor().putString("SP_COMPANY_INFO", server.db.getAsJsonArray("companies").get(index).toString()).commit();
    }

    protected void signIn(int index) {
        JsonObject passenger = server.db.getAsJsonArray("passengers").get(index).getAsJsonObject();
        // The token is "token" plus the index, so signIn(1) registers "token1". That is the key
        // ShakeTest later reads back from server.tokens.
        server.tokens.put("token" + index, passenger);
        XApp.getEditor().putString("sp_token", "token" + index).commit();
        // Goes through the app's own save path, which also writes the plain passenger_name and
        // passenger_phone keys.
        EmUtil.savePassengerInfo(new Gson().fromJson(passenger, PassengerInfoResult.class));
    }

    protected ActivityController<HomeMapActivity> startHome(int company) {
        saveCompany(company);
        // setup drives the activity through create, start and resume before any waiting starts.
        ActivityController<HomeMapActivity> controller = Robolectric.buildActivity(HomeMapActivity.class).setup();
        View tabs = controller.get().findViewById(R.id.home_map_tl);
        // Loading ends either with business tabs or with the strip hidden for a company that has
        // none. Waiting for either covers both outcomes.
        waitFor(() -> ((TabLayout) tabs).getTabCount() > 0 || tabs.getVisibility() == View.GONE);
        return controller;
    }

    protected static void settle() {
        // A one-element array lets the lambda decrement a counter held by the enclosing method.
        int[] rounds = {10};
        // The check yields 9, 8, down to 0 (false ten times) and then -1. settle therefore runs
        // ten idle-and-sleep rounds, about 200 ms, plus the final idle.
        waitFor(() -> --rounds[0] < 0);
    }

    /**
     * Runs the main looper until the condition holds: server answers come on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds of 20 ms, roughly 6 seconds, before giving up.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into an unchecked failure, because BooleanSupplier-driven
                // helpers declare no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs tasks posted during the final check, and the condition is evaluated
        // once more for the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
