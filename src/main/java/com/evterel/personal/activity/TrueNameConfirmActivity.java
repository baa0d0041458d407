/*
 * Shows the real-name verification state that the caller passes in the "confirmYorN" extra. Only
 * the exact value "isConfirm" counts as verified. A missing or different extra shows not verified.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

public class TrueNameConfirmActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_true_name;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Calling equals on the constant means a missing extra, which is null, yields false
        // instead of throwing.
        boolean confirmed = "isConfirm".equals(getIntent().getStringExtra("confirmYorN"));
        ((TextView) findViewById(R.id.true_name_state)).setText(confirmed ? "已实名认证" : "未实名认证");
    }
}
