/*
 * Account screen that shows the passenger's phone straight from the plain "passenger_phone"
 * preference written at sign-in. Nothing is fetched from the server.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

public class AccountAndSafeActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    /**
     * Shows an empty string when no one has signed in or a logout has removed the key.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.account_phone)).setText(XApp.getMyPreferences().getString("passenger_phone", ""));
    }
}
