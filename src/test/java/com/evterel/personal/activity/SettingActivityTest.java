/*
 * Robolectric tests drive SettingActivity through its click targets and check the intents it
 * starts, the texts it and the screens it opens show, and the preferences it writes. open() sets
 * up a fresh activity and calls settle() from AppTest before anything is read. tap() clicks a view
 * and pops the next started intent, so each follow-on screen (WebActivity,
 * TrueNameConfirmActivity, SystemPermissionActivity, AccountAndSafeActivity) is built from exactly
 * the intent that click produced. State from saveCompany, signIn, the shared preferences or a
 * stopped server decides what each open() is expected to show.
 */
package com.evterel.personal.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evterel.AppTest;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {
    /**
     * Kept as a field so a test can move the same activity through its lifecycle, as the shake
     * test does with pause().
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity setting;

    /**
     * Each call replaces controller and setting with a new activity, so a test can change state
     * and open again. Earlier activities are left as they were.
     */
    private void open() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        setting = controller.get();
        // Runs after setup() and before any assertion reads the screen.
        settle();
    }

    private Intent tap(int id) {
        setting.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue and gives
        // null when the click started nothing. Callers can therefore assert null for a click that
        // only shows a toast.
        return shadowOf(setting).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void servicePhoneIsTheCompanysElseTheFetchedContact() {
        // With saveCompany(1) the label and the dial intent are expected to carry the number
        // 0717-6000000.
        saveCompany(1);
        open();
        assertEquals("0717-6000000", text(setting, R.id.service_call_tv));
        Intent dial = tap(R.id.service_call_ly);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0717-6000000", dial.getDataString());

        // With saveCompany(0) the screen is expected to show and dial the other number,
        // 400-800-0000, instead.
        saveCompany(0);
        open();
        assertEquals("400-800-0000", text(setting, R.id.service_call_tv));
        assertEquals("tel:400-800-0000", tap(R.id.service_call_ly).getDataString());

        // With the server stopped, the test expects no number at all. The click then starts no
        // dial intent, and a toast reading "phone number is empty" appears.
        server.stop();
        open();
        assertEquals(null, tap(R.id.service_call_ly));
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesOpenInWebActivity() {
        open();
        // The service-agreement entry passes its title ("service agreement") as the "title" extra.
        assertEquals("服务协议", tap(R.id.service_aggrement_ly).getStringExtra("title"));
        assertEquals("http://www.app-host.example/yinsi.html", tap(R.id.li_privacy_policy).getStringExtra("url"));
        // Builds the WebActivity from the about-us intent, so the page's toolbar and URL come from
        // that intent.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, tap(R.id.about_us_ly)).setup().get();
        assertEquals("关于我们", text(page, R.id.toolbar_tv));
        WebView web = page.findViewById(R.id.web_view);
        // The Tencent WebView wraps a platform view. Casting getView() to android.webkit.WebView
        // lets Robolectric's shadow report the URL that was loaded.
        assertEquals(Config.HOST + "api/page?alias=passengerAboutUs",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        // Reads the version label from the settings screen, which is still alive after the other
        // activities were built.
        assertEquals("当前版本: 1.0.0", text(setting, R.id.version));
    }

    @Test
    public void realNameStateFollowsThePassengerInfo() {
        // Passenger 0 is expected to be real-name verified and passenger 1 not. Each pass signs in
        // and opens a new screen, so the two runs do not share an activity.
        for (int passenger = 0; passenger < 2; passenger++) {
            signIn(passenger);
            open();
            Intent intent = tap(R.id.confirm_ly);
            assertEquals(passenger == 0 ? "isConfirm" : "noConfirm", intent.getStringExtra("confirmYorN"));
            // The confirm screen is built from the same intent. Its label is expected to read
            // "verified" or "not verified" to match the extra.
            TrueNameConfirmActivity confirm = Robolectric.buildActivity(TrueNameConfirmActivity.class, intent).setup().get();
            assertEquals(passenger == 0 ? "已实名认证" : "未实名认证", text(confirm, R.id.true_name_state));
        }
    }

    @Test
    public void permissionAndAccountScreens() {
        signIn(0);
        open();
        ActivityController<SystemPermissionActivity> permission =
                Robolectric.buildActivity(SystemPermissionActivity.class, tap(R.id.system_permission)).setup();
        // Before the grant, the location row is expected to offer "go to settings".
        assertEquals("去设置", text(permission.get(), R.id.permission_loc_state));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The label is only expected to change to "enabled" after a pause/resume cycle, so the
        // screen is checked again after resume rather than right after the grant.
        permission.pause().resume();
        assertEquals("已开启", text(permission.get(), R.id.permission_loc_state));
        permission.get().findViewById(R.id.permission_loc).performClick();
        Intent settings = shadowOf(permission.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The expected package is com.evterel.common even though this activity's code lives under
        // com.evterel.personal.
        assertEquals("package:com.evterel.common", settings.getDataString());

        // The account screen is expected to show the phone of the signed-in passenger 0.
        AccountAndSafeActivity account = Robolectric.buildActivity(AccountAndSafeActivity.class, tap(R.id.account_sec)).setup().get();
        assertEquals("13800000001", text(account, R.id.account_phone));
    }

    /**
     * Clicks logout and then one button of the newest dialog. The click must have shown an
     * androidx AlertDialog, or the cast fails. The dialog is returned so a test can read its
     * message.
     */
    private AlertDialog logout(int button) {
        setting.findViewById(R.id.login_out).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        settle();
        return dialog;
    }

    @Test
    public void logoutAsksThenSignsOutWhereTheServerAgrees() {
        signIn(0);
        open();
        // The negative button must leave the user signed in. The dialog asks "are you sure you
        // want to sign out?".
        AlertDialog dialog = logout(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("确定退出登录吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(EmUtil.getIsLogin());
        // Replaces the saved token with one the server does not know. A confirmed logout then
        // fails on the server, and the user is expected to stay signed in.
        XApp.getEditor().putString("sp_token", "unknown").commit();
        logout(DialogInterface.BUTTON_POSITIVE);
        assertTrue(EmUtil.getIsLogin());
        // After a fresh signIn(0), the confirmed logout is expected to sign out and leave the
        // server's token map empty.
        signIn(0);
        logout(DialogInterface.BUTTON_POSITIVE);
        assertFalse(EmUtil.getIsLogin());
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void shakeSwitchIsSavedWhenTheScreenPauses() {
        // Stores the switch as off before open(), so the switch starts unchecked.
        XApp.getEditor().putBoolean("sp_shake_on_off", false).commit();
        open();
        CompoundButton shake = setting.findViewById(R.id.shake_car);
        assertFalse(shake.isChecked());
        shake.setChecked(true);
        // Checking the switch does not write the preference by itself. Only the pause on the next
        // line saves it.
        assertFalse(EmUtil.isShakeOpen());
        controller.pause();
        assertTrue(EmUtil.isShakeOpen());
    }
}
