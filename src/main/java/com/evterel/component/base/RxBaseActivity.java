/*
 * Base screen whose onCreate sets getLayoutId's layout before calling initViews, so views exist
 * when initViews runs.
 */
package com.evterel.component.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evterel.component.rxmvp.RxManager;

public abstract class RxBaseActivity extends AppCompatActivity {
    protected RxManager mRxManager = new RxManager();

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    /**
     * There is no swipe-to-close mechanism; every screen turns it off.
     */
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so its subscriptions go while the activity is still
        // intact.
        mRxManager.clear();
        super.onDestroy();
    }
}
