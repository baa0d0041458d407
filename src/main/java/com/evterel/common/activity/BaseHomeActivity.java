/*
 * Supplies the home screen's shared frame to subclasses. initViews looks up home_drawer,
 * cus_toolbar and drawer_setting, so the subclass's layout must contain all three. The resume and
 * pause callbacks start and stop the shared LocReceiver and record currentState. A main-thread
 * handler repeatedly calls the subclass's onTimerChange once lunBo has started it.
 */
package com.evterel.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evterel.common.R;
import com.evterel.common.mvp.home.HomeView;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.activity.SettingActivity;

/**
 * The home screen's frame: toolbar, drawer, location updates while resumed and the banner timer.
 */
public abstract class BaseHomeActivity extends RxBaseActivity implements HomeView, LocReceiver.LocObserver,
        MessageReceiver.OrderObserver, View.OnClickListener {
    /**
     * Delay in milliseconds before the first tick and between ticks, so onTimerChange runs every 5
     * seconds.
     */
    private static final long TIMER_PERIOD = 5000;

    protected DrawerLayout homeDrawer;
    protected Toolbar cusToolbar;
    /**
     * Set to 1 in onResume and 0 in onPause; no other value is assigned here.
     */
    protected int currentState;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself after each onTimerChange, so once started it keeps ticking until
     * removeCallbacks in lunBo or onDestroy takes it off the queue.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            onTimerChange();
            handler.postDelayed(this, TIMER_PERIOD);
        }
    };

    @Override
    public void initViews(Bundle bundle) {
        homeDrawer = findViewById(R.id.home_drawer);
        cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setNavigationOnClickListener(v -> homeDrawer.openDrawer(Gravity.START));
        findViewById(R.id.drawer_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.drawer_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentState = 1;
        // Updates start only if fine location is already granted; no permission is requested here,
        // so without it the receiver stays idle.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocReceiver.getInstance().start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentState = 0;
        // Stopping on every pause ties GPS updates to the visible screen; LocReceiver.stop does
        // nothing if start never ran.
        LocReceiver.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        // Removing the queued tick before teardown keeps the main-looper handler from calling
        // onTimerChange on a destroyed activity.
        handler.removeCallbacks(timerTask);
        super.onDestroy();
    }

    @Override
    public void setInfo(PassengerInfoResult passengerInfoResult) {
        // Stores the passenger through EmUtil, then shows its name in the drawer header, which
        // needs drawer_name in the layout.
        EmUtil.savePassengerInfo(passengerInfoResult);
        ((TextView) findViewById(R.id.drawer_name)).setText(passengerInfoResult.name);
    }

    /**
     * Removing before posting keeps exactly one tick queued, so a repeated call restarts the
     * 5-second wait instead of doubling the rate.
     */
    protected void lunBo() {
        handler.removeCallbacks(timerTask);
        handler.postDelayed(timerTask, TIMER_PERIOD);
    }

    protected abstract void onTimerChange();

    protected void finishActivity() {
        finish();
    }
}
