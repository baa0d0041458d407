/*
 * Logs the passenger in by phone number alone: a click sends the number to CommonService.login,
 * and on success the token and passenger are stored and the screen closes. ApiManager's
 * interceptor then adds that stored token to every later request.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EditText phone = findViewById(R.id.login_phone);
        findViewById(R.id.login_btn).setOnClickListener(v -> {
            // Only empty input is refused here; any other text goes to the server as typed.
            if (TextUtils.isEmpty(phone.getText())) {
                ToastUtil.showMessage(this, "请输入手机号");
                return;
            }
            // Handed to mRxManager, which RxBaseActivity.onDestroy clears. HttpResultFunc2 throws
            // on any code but 1, which MySubscriber toasts, and the screen then stays open. The
            // loading dialog is shown but cannot be cancelled.
            mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                    .login(phone.getText().toString())
                    .map(new HttpResultFunc2<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<>(this, true, false, result -> {
                        XApp.getEditor().putString("sp_token", result.token).apply();
                        EmUtil.savePassengerInfo(result.passenger);
                        finish();
                    })));
        });
    }
}
