package com.evterel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Each test gets a fresh stand-in server, and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        Config.HOST = server.url();
        Config.IMG_SERVER = server.url() + "img/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void saveCompany(int index) {
        XApp.getEditor().putString("SP_COMPANY_INFO", server.db.getAsJsonArray("companies").get(index).toString()).commit();
    }

    /**
     * Saves a sign-in of the seeded passenger at index, with a token the server knows.
     */
    protected JsonObject signIn(int index) {
        JsonObject passenger = server.db.getAsJsonArray("passengers").get(index).getAsJsonObject();
        server.tokens.put("token" + index, passenger);
        XApp.getEditor().putString("sp_token", "token" + index).putString("userInfo", passenger.toString()).commit();
        return passenger;
    }

    /**
     * Runs the main looper until the condition holds (server answers come on other threads).
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
