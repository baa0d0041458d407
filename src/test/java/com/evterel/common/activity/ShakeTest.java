/*
 * Tests shake-to-call on the home map. An accelerometer jump opens a dialog with car types at the
 * located boarding point and a countdown; a tap orders a car, and the exit button closes the
 * dialog or cancels the order. start grants fine location, adds an accelerometer, signs in
 * passenger 0 and opens home for a company. When located is set, it plants a geocoder answer in
 * LocReceiver and simulates a GPS fix so the app has a boarding address.
 */
package com.evterel.common.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.widget.SexInfoDialog;
import com.evterel.component.app.XApp;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.utils.EmUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

public class ShakeTest extends AppTest {
    private ActivityController<HomeMapActivity> controller;
    private HomeMapActivity home;

    private void start(int company, boolean located) throws Exception {
        // The permission is granted before the activity starts so the app's location check passes
        // from the beginning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric's SensorManager has no sensors by default. Adding an accelerometer lets
        // getDefaultSensor return one for the app to listen to.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        signIn(0);
        controller = startHome(company);
        home = controller.get();
        if (located) {
            // The geocoder is private, so reflection reaches the instance whose shadow will answer
            // lookups.
            Field geocoder = LocReceiver.class.getDeclaredField("geocoder");
            geocoder.setAccessible(true);
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "光谷广场");
            address.setSubLocality("洪山区");
            // Every reverse-geocode lookup now returns this one address. Its first address line
            // becomes the boarding point, and its sub-locality becomes the district.
            shadowOf((Geocoder) geocoder.get(LocReceiver.getInstance())).setFromLocation(Collections.singletonList(address));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Only latitude is set, and longitude stays 0. The order test checks that this 30.5
            // reaches both order addresses.
            fix.setLatitude(30.5);
            shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix);
            // Lets the receiver geocode the fix and store last_loc. The first test reads that back
            // as the district.
            settle();
        }
    }

    private void move(float first, float second, long pauseMillis) throws InterruptedException {
        SensorManager sensors = home.getSystemService(SensorManager.class);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Both readings use the same value on all three axes.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{first, first, first}).build());
        // The pause is real time between the two events, so it controls how far apart the two
        // samples arrive.
        Thread.sleep(pauseMillis);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{second, second, second}).build());
        settle();
    }

    private Dialog shake() throws InterruptedException {
        // A jump from 0 to 30 on every axis after 110 ms is the combination the tests show opens
        // the dialog.
        move(0, 30, 110);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void quickMoveSampledApartShowsCarTypesAtTheLocatedBoardingPoint() throws Exception {
        start(2, true);
        // The geocoded sub-locality was stored as the last location's district.
        assertEquals("洪山区", EmUtil.getLastLoc().district);
        // A small change sampled apart (0 to 1 after 110 ms) and a large jump with no pause (1 to
        // 30 after 0 ms) must both be ignored.
        move(0, 1, 110);
        move(1, 30, 0);
        assertNull(ShadowDialog.getLatestDialog());
        Dialog dialog = shake();
        assertTrue(dialog.isShowing());
        assertEquals("光谷广场", text(dialog, R.id.text_boarding_point));
        RecyclerView cars = dialog.findViewById(R.id.recyclerview_car);
        // Company 2 offers two car types, laid out in a three-column grid.
        assertEquals(2, cars.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) cars.getLayoutManager()).getSpanCount());
        // After 1.5 s of simulated main-looper time, the countdown reads 18 seconds left.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("18秒后为您叫车", text(dialog, R.id.ts));
        // With the activity paused and stopped, 20 more seconds of looper time must not place an
        // order. The server's order list is still empty at the end.
        controller.pause().stop();
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // Exiting before any order exists just closes the dialog.
        click(dialog, R.id.bt_exit);
        assertFalse(dialog.isShowing());
        assertEquals(0, server.orders.size());
    }

    @Test
    public void countdownButtonOrdersExitCancelsOnceConfirmedAndASecondOrderIsRefused() throws Exception {
        start(2, true);
        Dialog dialog = shake();
        // Tapping the countdown places the order at once, without waiting for it to run out.
        click(dialog, R.id.ts);
        JsonObject order = server.openOrder(1);
        assertEquals("11", order.get("businessId").getAsString());
        assertEquals("101", order.get("modelId").getAsString());
        // The order holds two address points, both the located boarding point. Sort 0 has type 1
        // and sort 1 has type 3.
        for (int sort = 0; sort < 2; sort++) {
            JsonObject point = order.getAsJsonArray("orderAddress").get(sort).getAsJsonObject();
            assertEquals(sort, point.get("sort").getAsInt());
            assertEquals(sort == 0 ? 1 : 3, point.get("type").getAsInt());
            assertEquals("光谷广场", point.get("address").getAsString());
            assertEquals(30.5, point.get("latitude").getAsDouble(), 0);
        }
        // Once ordered, the countdown shows "calling a car", and the exit button turns into a
        // cancel-call button.
        assertEquals("正在为您叫车", text(dialog, R.id.ts));
        assertEquals("取消呼叫", text(dialog, R.id.bt_exit));

        click(dialog, R.id.bt_exit);
        // Cancelling asks for confirmation first. Declining keeps the dialog up and the order
        // open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialog.isShowing());
        assertEquals("open", order.get("status").getAsString());
        click(dialog, R.id.bt_exit);
        // Confirming closes the dialog and marks the server order cancelled.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("cancelled", order.get("status").getAsString());

        // An order injected as open for passenger 1 makes the next order attempt fail.
        server.orders.add(JsonParser.parseString("{id:2,passengerId:1,status:open}"));
        click(shake(), R.id.ts);
        // The failure shows a toast and closes the dialog. The server still holds two orders: the
        // cancelled one and the injected one.
        assertEquals("创建订单失败,请查看是否已有订单", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(2, server.orders.size());
    }

    @Test
    public void shakeNeedsServiceLocationSignInAndTheSwitch() throws Exception {
        start(1, true);
        Dialog dialog = shake();
        // Company 1 has no service at the located district, so the dialog shows the no-service
        // text instead of car types.
        assertEquals("当前地区暂未提供相关服务", text(dialog, R.id.text_no_service));
        click(dialog, R.id.bt_exit);

        // With the switch off and the token removed, a shake neither shows a dialog nor starts the
        // login screen.
        XApp.getEditor().putBoolean("sp_shake_on_off", false).remove("sp_token").commit();
        controller.pause().resume();
        assertFalse(shake().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // With the switch back on but still signed out, a shake sends the passenger to
        // LoginActivity.
        XApp.getEditor().putBoolean("sp_shake_on_off", true).commit();
        controller.pause().resume();
        shake();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        controller.pause();
        // start signs in again and builds a fresh home activity, this time without a location fix.
        start(2, false);
        assertFalse(shake().isShowing());
        // With no location stored, a shake only shows the "location not found" toast.
        assertEquals("未定位到位置,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sexPromptWaitsForTheConfirmDialogAndSavesTheChoice() {
        // Passenger 1 with company 1 triggers the sex prompt after home starts.
        signIn(1);
        controller = startHome(1);
        settle();
        SexInfoDialog prompt = (SexInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.dismiss();
        // After the prompt is dismissed, asking the presenter to cancel order 1 brings up a
        // confirm dialog.
        controller.get().presenter.cancelOrder(1);
        controller.pause().resume();
        settle();
        // While that confirm dialog is up, resuming does not reopen the prompt.
        assertFalse(prompt.isShowing());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The prompt returns only after the confirm dialog is answered.
        assertTrue(prompt.isShowing());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Choosing the positive option saves sex 1 both in the local passenger JSON and on the
        // server record behind "token1".
        assertEquals(1, EmUtil.getPassengerInfo().sex);
        assertEquals(1, server.tokens.get("token1").get("sex").getAsInt());
        controller.pause().resume();
        settle();
        // Once the choice is saved, another resume no longer prompts.
        assertFalse(prompt.isShowing());
    }
}
