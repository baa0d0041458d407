/*
 * Tests the home business list adapter and phone sign-in, using LoginActivity as the host. show
 * puts a RecyclerView with HomeAdapter in place of the activity's layout and feeds it four rows:
 * carpool with an icon, special, chartered and taxi. tap clicks a row, lets the looper settle and
 * returns the latest toast, so each tap's effect is read from toasts, started intents or dialogs.
 */
package com.evterel.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.evterel.AppTest;
import com.evterel.common.activity.LoginActivity;
import com.evterel.common.adapter.HomeAdapter;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.widget.SexInfoDialog;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

public class HomeListAndSignInTest extends AppTest {
    private LoginActivity activity;
    private RecyclerView list;
    private HomeAdapter adapter;

    private void show() {
        // LoginActivity only provides a themed context and window here. Its own layout is replaced
        // at the setContentView call.
        activity = Robolectric.setupActivity(LoginActivity.class);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HomeAdapter(activity, R.layout.item_home);
        list.setAdapter(adapter);
        // Gson accepts the unquoted keys and single quotes in this JSON. The last two rows carry
        // only a value, with no label or icon.
        adapter.setNewData(Arrays.asList(new Gson().fromJson("[{label:'拼车',value:'carpool',icon:'icon/carpool.png'},"
                + "{label:'专车',value:'special'},{value:'chartered'},{value:'taxi'}]", HomeInfo[].class)));
        // Attaching the list as content lets it be measured and laid out, so view holders exist
        // for findViewHolderForAdapterPosition.
        activity.setContentView(list);
        settle();
    }

    private String tap(int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
        // ShadowToast keeps the last toast across taps, so a tap that shows no toast returns the
        // previous text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rowsShowTheLabelAndTheCircledIcon() throws Exception {
        show();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("拼车", ((TextView) row.itemView.findViewById(R.id.select_tv)).getText().toString());
        // Glide stores its request on the target view under this tag. The test inspects the
        // request's URL and transformations without loading an image.
        Object request = row.itemView.findViewById(R.id.icon_iv).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The model URL is IMG_SERVER followed by the row's relative icon path.
        assertTrue(request.toString().contains("[model=" + Config.IMG_SERVER + "icon/carpool.png,"));
        // requestOptions is not public, so reflection reads it to find the circle transformation
        // among the applied ones.
        Field options = request.getClass().getDeclaredField("requestOptions");
        options.setAccessible(true);
        assertTrue(((BaseRequestOptions<?>) options.get(request)).getTransformations().values().stream()
                .anyMatch(transformation -> transformation instanceof GlideCircleTransform));
    }

    @Test
    public void tapSignsInFirstThenAsksLocationAndRoutesByValue() {
        show();
        // With no token stored, tapping a row starts LoginActivity instead of acting on the row.
        tap(0);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn(0);
        // Row 2 asks for location permission through RxPermissions. The test feeds a denial
        // straight to its fragment, because Robolectric shows no system dialog.
        tap(2);
        ((RxPermissions.RequestFragment) activity.getSupportFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // A denial only shows this toast and starts nothing.
        assertEquals("您已拒绝此权限,暂不能使用此功能", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // With location granted, the chartered row passes the permission check and shows the
        // "being reorganized" toast.
        assertEquals("业务正在重新梳理中,敬请期待...", tap(2));
        // In ARouter's debug mode a navigation reports through a toast that contains the path,
        // which is how the next assertions see which route each row chose.
        ARouter.openDebug();
        // The taxi row routes to /taxi/TaxiActivity and the special row to
        // /zhuanche/ZhuancheActivity.
        assertTrue(tap(3).contains("/taxi/TaxiActivity"));
        assertTrue(tap(1).contains("/zhuanche/ZhuancheActivity"));
        // With sex state 1 set on the adapter and passenger 1 signed in, the special row opens
        // SexInfoDialog instead of routing.
        adapter.setSexState(1);
        signIn(1);
        tap(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SexInfoDialog);
        // The token stays but the passenger JSON is gone, so the row reports that profile info is
        // still loading.
        XApp.getEditor().remove("userInfo").commit();
        assertEquals("正在获取个人信息,请稍候", tap(1));
    }

    @Test
    public void signInByPhoneSavesTheTokenAndThePassenger() {
        activity = Robolectric.setupActivity(LoginActivity.class);
        // An empty phone field only shows a toast. After settling, the server has issued no token,
        // so no request was sent.
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.tokens.isEmpty());
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800000002");
        activity.findViewById(R.id.login_btn).performClick();
        // The login screen finishes itself once the token and passenger are saved.
        waitFor(activity::isFinishing);
        assertTrue(EmUtil.getIsLogin());
        assertEquals(2, EmUtil.getPasId());
        assertEquals("李四", XApp.getMyPreferences().getString("passenger_name", ""));
        assertEquals("13800000002", XApp.getMyPreferences().getString("passenger_phone", ""));
    }
}
