/*
 * Shows a passenger settings screen and wires each row to a screen, web page, phone call or logout
 * request. initViews sets everything up. The service number comes from cached company info when it
 * has a telephone; otherwise a network request supplies it, and the result is both displayed and
 * kept for dialing. Each onResume asks the presenter for passenger info, and its showPassengerInfo
 * callback sets the real-name flag that the confirm row forwards. onPause stores the shake
 * switch's state in shared preferences.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.MsgDialog;
import com.evterel.component.widget.switchButton.SwitchButton;
import com.evterel.personal.PersenalService;
import com.evterel.personal.R;
import com.evterel.personal.contract.IdentityConfirmYesOrNotContract;
import com.evterel.personal.entity.PopularizeBean;
import com.evterel.personal.presenter.IdentityConfirmYesOrNotPresenterImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends RxBaseActivity implements IdentityConfirmYesOrNotContract.IdentityConfirmView {

    TextView loginOut;
    LinearLayout aboutUsLy;
    LinearLayout li_privacy_policy;
    LinearLayout service_aggrement_ly;
    LinearLayout confirm_ly;
    LinearLayout service_call_ly;
    private TextView version;
    private IdentityConfirmYesOrNotPresenterImpl presenter;
    /**
     * Holds "noConfirm" or "isConfirm" once showPassengerInfo has run. Before the first callback
     * it is null, and the confirm row then passes a null extra.
     */
    private String confirmYorN;
    private TextView serviceCallTv;
    /**
     * Null until getPhoneNum succeeds. It is read only as the fallback number when company info
     * has no telephone.
     */
    private PopularizeBean popularizeBean;

    LinearLayout system_permission;

    private SwitchButton shake_car;

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_setting;
    }


    @Override
    public boolean isEnableSwipe() {
        return false;
    }


    /**
     * Fetches the contact number from the server. It is called only when cached company info lacks
     * a telephone.
     */
    private void getPhoneNum() {
        ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .getContactWay()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, new HaveErrSubscriberListener<PopularizeBean>() {
                    @Override
                    public void onNext(PopularizeBean popularizeBean) {
                        // Keeps the result so the service row can dial this number later, not only
                        // display it.
                        SettingActivity.this.popularizeBean = popularizeBean;
                        serviceCallTv.setText(popularizeBean.cantactWay);
                    }

                    @Override
                    public void onError(int e) {

                    }
                }));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        shake_car = findViewById(R.id.shake_car);
        // The switch starts from the stored shake setting, and onPause writes its state back, so a
        // change survives leaving the screen.
        shake_car.setChecked(EmUtil.isShakeOpen());

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_tv);
        title.setText("更多");
        ImageView back = toolbar.findViewById(R.id.icon_iv);

        aboutUsLy = findViewById(R.id.about_us_ly);
        li_privacy_policy = findViewById(R.id.li_privacy_policy);
        service_aggrement_ly = findViewById(R.id.service_aggrement_ly);
        service_call_ly = findViewById(R.id.service_call_ly);
        confirm_ly = findViewById(R.id.confirm_ly);
        version = findViewById(R.id.version);
        version.setText("当前版本: " + Config.VERSION_NAME);

        serviceCallTv = findViewById(R.id.service_call_tv);

        system_permission = findViewById(R.id.system_permission);
        system_permission.setOnClickListener(v -> {
            startActivity(new Intent(this, SystemPermissionActivity.class));
        });

        // Company telephone takes priority. The network request runs only when company info is
        // null or its telephone is empty.
        if (EmUtil.getCompanyInfo() != null && !TextUtils.isEmpty(EmUtil.getCompanyInfo().telephone)) {
            serviceCallTv.setText(EmUtil.getCompanyInfo().telephone);
        } else {
            getPhoneNum();
        }

        loginOut = findViewById(R.id.login_out);

        // onResume calls this presenter, so it must be created here before the screen resumes.
        presenter = new IdentityConfirmYesOrNotPresenterImpl(this, this);

        back.setOnClickListener(v -> {
            finish();
        });

        aboutUsLy.setOnClickListener(v -> {
            WebActivity.goWebActivity(this, R.string.passengetAboutUs, "passengerAboutUs");
        });

        service_aggrement_ly.setOnClickListener(v -> {
            WebActivity.goWebActivity(this, R.string.passengerService, "passengerService");
        });

        li_privacy_policy.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://www.app-host.example/yinsi.html");
            startActivity(intent);
        });

        service_call_ly.setOnClickListener(v -> {
            // Company info is checked again at tap time instead of reading the label, so dialing
            // follows the same priority as display.
            if (EmUtil.getCompanyInfo() != null && !TextUtils.isEmpty(EmUtil.getCompanyInfo().telephone)) {
                PhoneUtil.call(this, EmUtil.getCompanyInfo().telephone);
            } else {
                if (popularizeBean != null) {
                    // A failing call is caught and reported with the same empty-number toast. One
                    // case is a bean whose cantactWay is missing.
                    try {
                        PhoneUtil.call(this, popularizeBean.cantactWay);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        ToastUtil.showMessage(this, "电话号码为空");
                    }
                } else {
                    ToastUtil.showMessage(this, "电话号码为空");
                }
            }
        });

        confirm_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TrueNameConfirmActivity.class);
                intent.putExtra("confirmYorN", confirmYorN);
                startActivity(intent);
            }
        });

        // Logout needs confirmation: only the positive button sends the request, and the negative
        // button just closes the dialog.
        loginOut.setOnClickListener(v -> {
            new MsgDialog.Builder(this)
                    .setMessage("确定退出登录吗？")
                    .setPositiveButton("确定", () -> {
                        goLogOut();
                    })
                    .setNegativeButton("取消", () -> {
                    })
                    .create()
                    .show();
        });

        findViewById(R.id.account_sec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AccountAndSafeActivity.class));
            }
        });

    }

    private void goLogOut() {
        // Sends the logout request. The local logout runs in onNext, after the response passes the
        // HttpResultFunc filter.
        ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .goLogOut()
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, new NoErrSubscriberListener<EmResult>() {
                    @Override
                    public void onNext(EmResult emResult) {
                        // Local session cleanup happens only after the server accepted the logout,
                        // and that is the only call to employLogout in this class.
                        EmUtil.employLogout(SettingActivity.this);
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes passenger info on every resume, so the real-name flag reflects changes made in
        // TrueNameConfirmActivity after returning.
        presenter.getPassengerInfo(EmUtil.getPasId());
    }

    @Override
    protected void onPause() {
        // commit() writes synchronously before super.onPause, so the switch state is saved even if
        // the process is killed right after pausing.
        XApp.getEditor().putBoolean("sp_shake_on_off", shake_car.isChecked()).commit();
        super.onPause();
    }

    @Override
    public void showPassengerInfo(PassengerInfoResult passengerInfoResult) {
        // A realNameStatus of 1 yields "noConfirm". Every other value, for example 0 or 2, yields
        // "isConfirm".
        if (passengerInfoResult.realNameStatus == 1) {
            confirmYorN = "noConfirm";
        } else {
            confirmYorN = "isConfirm";
        }
    }

    @Override
    public RxManager getManager() {
        // Exposes the base activity's RxManager so the presenter can register its subscriptions
        // there.
        return mRxManager;
    }

}
