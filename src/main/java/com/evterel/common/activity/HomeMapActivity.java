/*
 * Runs the home screen, which shows tabs built from the presenter's HomeInfo list. Each tab value
 * maps to one of four fragments created by class name, and each fragment is added to one container
 * once and then only hidden or shown. Presenter callbacks rebuild the tabs, switch to a dispatch
 * view when the list is empty, and drive one reusable modal dialog for a shake-to-call flow. The
 * accelerometer is registered in onResume and removed in onPause; a strong enough shake queries
 * the available businesses, and a non-empty result starts a 20-second countdown that creates an
 * order at the last received location. Location and order-status updates arrive through observers
 * added in onStart and removed in onStop, and they are forwarded to the special-ride fragment.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.evterel.common.R;
import com.evterel.common.adapter.CartypeAdapter;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.MapPositionModel;
import com.evterel.common.entity.ZcBusiness;
import com.evterel.common.mvp.home.HomePresenter;
import com.evterel.common.utils.JumpUtil;
import com.evterel.common.widget.SexInfoDialog;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图主页
 */

public class HomeMapActivity extends BaseHomeActivity implements SensorEventListener, View.OnClickListener {
    /**
     * Overlay that setRegion(true) shows in place of the tab strip when the home list is empty.
     */
    private LinearLayout homeMapDispatch;
    private TabLayout homeMapTl;

    /**
     * The fragment now shown; other methods compare it by reference with the four fragment fields
     * to decide back handling, shake handling and dialogs.
     */
    private RxBaseFragment currentFragment;
    private RxBaseFragment dzBusFragment;
    private RxBaseFragment pincheFragment;
    private RxBaseFragment zhuancheFragment;
    private RxBaseFragment airLineFragment;
    /**
     * The list the tabs were last built from; the tab listener reads positions from it, so it must
     * stay in step with the tabs.
     */
    private List<HomeInfo> currentList;

    /**
     * The latest list from the presenter; getPosition scans it and showDialog requires it to be
     * non-empty.
     */
    private List<HomeInfo> homeInfoList;
    /**
     * The entry getFragment maps to a fragment; it is set by tab selection or set to a synthetic
     * "special" entry in setRegion.
     */
    private HomeInfo homeInfo;
    protected HomePresenter presenter;

    private SensorManager sensorManager;// 定义传感器管理对象
    private Sensor senAccelerometer; // 创建一个加速度传感器对象
    /**
     * Compared with the scaled speed that onSensorChanged computes from the change of the axis sum
     * per millisecond.
     */
    private static final int SHAKE_THRESHOLD = 1000; // 摇一摇速度阈值
    /**
     * One dialog reused for three content views; while it is showing, onSensorChanged ignores
     * every event.
     */
    private AlertDialog taxiDialog;
    private View shakeTaxiView;
    private View noServiceView;
    private TextView text_boarding_point;
    private Button ts;
    private RecyclerView recyclerview_car;
    private Button bt_exit;
    /**
     * The boarding position comes from receiveLoc, and the countdown's onFinish reads it to build
     * the order positions.
     */
    private LatLng boardLatLng;
    private volatile String boardingPoint;
    /**
     * Set only through the adapter callback; the countdown's onFinish reads its business id and
     * its first vehicle model.
     */
    private ZcBusiness currentZcBusiness;
    private CountDownTimer countDownTimer;
    private String city;
    /**
     * The last sample time and axis values; they are updated only when a sample passes the 100 ms
     * gate.
     */
    private long lastUpdate = 0;
    private float last_x;
    private float last_y;
    private float last_z;
    private boolean shakeOpen;
    /**
     * A value of -1 means no order exists, so bt_exit just closes the dialog; any other value
     * makes bt_exit cancel that order through the presenter first.
     */
    private long orderId = -1;

    private SexInfoDialog dialog;
    /**
     * The last status passed to onOrderStatusChange.
     */
    private int currentStatus = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_map;
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);

        presenter = new HomePresenter(this, this, this);

        // The dialog and both content views are built once with no parent; showTaxiDialog swaps
        // one of the views into the dialog each time it opens.
        taxiDialog = new AlertDialog.Builder(this).create();
        shakeTaxiView = LayoutInflater.from(this).inflate(R.layout.shake_taxi_call, null);
        noServiceView = LayoutInflater.from(this).inflate(R.layout.shake_no_service, null);

        text_boarding_point = shakeTaxiView.findViewById(R.id.text_boarding_point);
        recyclerview_car = shakeTaxiView.findViewById(R.id.recyclerview_car);
        ts = shakeTaxiView.findViewById(R.id.ts);
        ts.setOnClickListener(this);

        // Only the sensor lookup happens here; the listener is registered in onResume and
        // unregistered in onPause.
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        senAccelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        homeMapTl = findViewById(R.id.home_map_tl);
        // Starts as an empty list, so showDialog and getPosition see no entries instead of null
        // before the first setHomeInfo call.
        homeInfoList = new ArrayList<>();

        findView();
    }

    @Override
    public void onDialogDismiss(int type) {
        // showDialog needs presenter.getDialogListSize() to be 0, so another check after a dialog
        // closes lets the pending gender dialog appear.
        showDialog();
    }

    private void findView() {

        homeMapDispatch = findViewById(R.id.home_map_dispatch);
        // A clickable view consumes touches, so taps on the dispatch overlay do not reach the
        // views beneath it.
        homeMapDispatch.setClickable(true);

        findViewById(R.id.home_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jumpToRegionSelect(HomeMapActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        // Read again on every resume, so a change to the shake setting made while the screen was
        // paused takes effect here.
        shakeOpen = EmUtil.isShakeOpen();
        super.onResume();
        sensorManager.registerListener(this, senAccelerometer,
                SensorManager.SENSOR_DELAY_UI);
        // Fragments whose class failed to load on an earlier resume are tried again here.
        initFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);

        Log.e("Fragment", "onPause");

        if (currentFragment != null) {
            currentFragment.onInvisible();
        }
    }

    private void initFragment() {

        // Only the special-ride fragment receives these arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWindow", true);

        if (zhuancheFragment == null) {
            // Fragments are created by class name, each on its own. A class that fails to load
            // leaves its field null, and getFragment then returns null, which changeFragment
            // reports with a toast. Only fragments that are still null are retried on each resume.
            zhuancheFragment = newFragment("com.ziyun.zhuanche.mvp.ZhuancheFragment");
            if (zhuancheFragment != null) {
                zhuancheFragment.setArguments(bundle);
            }
        }
        if (dzBusFragment == null) {
            dzBusFragment = newFragment("com.garvoza.dzbus.fragment.DzBusFragment");
        }
        if (pincheFragment == null) {
            pincheFragment = newFragment("com.garvoza.pinche.fragment.PinCheWebFragment");
        }
        if (airLineFragment == null) {
            airLineFragment = newFragment("com.garvoza.airline.fragments.AirLineFragment");
        }
    }

    /**
     * Needs a public no-argument constructor. The three reflective failures are logged and give
     * null, which leaves the field null for initFragment to retry.
     */
    private RxBaseFragment newFragment(String className) {
        try {
            return (RxBaseFragment) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setHomeInfo(List<HomeInfo> homeInfoList) {
        // An empty list switches setRegion to dispatch mode, and the screen then shows the
        // special-ride fragment directly with no tabs.
        this.homeInfoList = homeInfoList;
        setTabLayout(homeInfoList);
        setRegion(homeInfoList.isEmpty());
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public void setTabLayout(List<HomeInfo> list) {
        // If the new list equals the old one by content, the tabs and the current selection stay
        // as they are.
        if (currentList == null || !currentList.equals(list)) {
            currentList = list;
            if (homeMapTl != null) {
                // The listener is created only once; it reads currentList at selection time, so
                // later rebuilds keep using it.
                if (tabSelectedListener == null) {
                    tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            homeInfo = currentList.get(tab.getPosition());
                            changeFragment();
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    };

                    homeMapTl.setOnTabSelectedListener(tabSelectedListener);
                }

                homeMapTl.removeAllTabs();

                for (HomeInfo info : list) {
                    TabLayout.Tab tab = homeMapTl.newTab().setText(info.getLabel());
                    // Adding tabs unselected keeps the rebuild from firing selection events; the
                    // explicit select below then triggers exactly one change.
                    homeMapTl.addTab(tab, false);
                }

                reflex(homeMapTl);
                // On the first build, tab 0 is selected; otherwise the tab of the shown fragment
                // is reselected. For example, with [carpool, special] and the special-ride
                // fragment showing, getPosition gives 1, and changeFragment then returns early
                // because the fragment is unchanged.
                if (homeMapTl.getTabCount() > 0) {
                    if (currentFragment == null) {
                        if (homeMapTl.getTabAt(0) != null)
                            homeMapTl.getTabAt(0).select();
                    } else {
                        if (homeMapTl.getTabCount() >= getPosition()) {
                            homeMapTl.getTabAt(getPosition()).select();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first index whose value belongs to the shown fragment; "custom" and "country"
     * both match the bus fragment, so whichever comes first wins. It returns 0 when nothing
     * matches.
     */
    private int getPosition() {
        for (int i = 0; i < homeInfoList.size(); i++) {
            if (
                    (currentFragment == zhuancheFragment && TextUtils.equals(homeInfoList.get(i).getValue(), "special"))
                            || (currentFragment == dzBusFragment && (TextUtils.equals(homeInfoList.get(i).getValue(), "custom") || TextUtils.equals(homeInfoList.get(i).getValue(), "country")))
                            || (currentFragment == airLineFragment && TextUtils.equals(homeInfoList.get(i).getValue(), "airline"))
                            || (currentFragment == pincheFragment && TextUtils.equals(homeInfoList.get(i).getValue(), "carpool"))
            ) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Needs homeInfo to be set. An unknown value, or a fragment whose class failed to load, gives
     * null.
     */
    private RxBaseFragment getFragment() {

        if (TextUtils.equals(homeInfo.getValue(), "special")) {
            return zhuancheFragment;
        } else if (TextUtils.equals(homeInfo.getValue(), "custom")) {
            return dzBusFragment;
        } else if (TextUtils.equals(homeInfo.getValue(), "country")) {
            return dzBusFragment;
        } else if (TextUtils.equals(homeInfo.getValue(), "carpool")) {
            return pincheFragment;
        } else if (TextUtils.equals(homeInfo.getValue(), "airline")) {
            return airLineFragment;
        }

        return null;
    }

    private void changeFragment() {

        RxBaseFragment fg = getFragment();

        if (fg == null) {
            // Covers tabs whose value has no fragment; the shown fragment stays unchanged.
            ToastUtil.showMessage(this, "业务正在重新梳理中,敬请期待...");
            return;
        }

        if (fg == currentFragment) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment is added only once and afterwards just hidden or shown, so its view and state
        // survive tab switches.
        if (!fg.isAdded()) {
            ft.add(R.id.home_map_fl, fg);
        }

        if (currentFragment != null) {
            ft.hide(currentFragment);

            // The onInvisible and onTryVisible calls bracket each switch so that only the shown
            // fragment thinks it is visible.
            currentFragment.onInvisible();
        }

        ft.show(fg).commit();

        currentFragment = fg;

        currentFragment.onTryVisible();
        showDialog();
    }

    private void showDialog() {
        // Applies only on the special-ride tab, with a non-empty list, currentState at 1 and no
        // dialogs queued in the presenter. It then needs a passenger with a non-zero id whose sex
        // field is 0 or 3.
        if (currentFragment == zhuancheFragment && homeInfoList != null && !homeInfoList.isEmpty() && currentState == 1 && presenter.getDialogListSize() == 0) {
            PassengerInfoResult passengerInfo = EmUtil.getPassengerInfo();
            if (passengerInfo.id != 0 && (passengerInfo.sex == 3 || passengerInfo.sex == 0)) {
                // Created lazily once and reused; the isShowing check stops a second show while it
                // is already on screen.
                if (dialog == null) {
                    dialog = new SexInfoDialog(this, null, true);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. The special-ride fragment handles back
        // through a click on its own view, and the carpool fragment steps back in its WebView when
        // it has one.
        if (homeDrawer.isDrawerOpen(Gravity.START)) {
            homeDrawer.closeDrawer(Gravity.START);
        } else {
            if (currentFragment != null && currentFragment == zhuancheFragment) {
                currentFragment.getClickView().performClick();
            } else if (currentFragment == pincheFragment) {
                if (pincheFragment.getClickView() != null && pincheFragment.getClickView() instanceof WebView) {
                    ((WebView) pincheFragment.getClickView()).goBack();
                } else {
                    finishActivity();
                }
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Posted so that it runs after layout. It reaches the tab strip as the TabLayout's first child
     * and reads each tab view's private textView field. A missing field is logged and ends the
     * loop, so later tabs keep their default layout.
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(() -> {
            try {
                //拿到tabLayout的mTabStrip属性
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                // The first tab gets 16dp on the left, the last 16dp on the right, and the others
                // 32dp after them.
                int dp16 = ScreenUtils.dip2px(HomeMapActivity.this, 16);
                // For three tabs at 3x density (dp16 = 48 px), tab 0 gets a left margin of 48 and
                // a right margin of 96, tab 1 gets a right margin of 96, and tab 2 gets a right
                // margin of 48.
                int dp32 = dp16 * 2;

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    //拿到tabView的textView属性  tab的字数不固定一定用反射取textView
                    Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                    mTextViewField.setAccessible(true);

                    TextView mTextView = (TextView) mTextViewField.get(tabView);

                    tabView.setPadding(0, 0, 0, 0);

                    //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                    int width = mTextView.getWidth();
                    // A width of 0 means the text has not been laid out yet; measure(0, 0) uses
                    // unspecified specs, which gives the natural width of the text.
                    if (width == 0) {
                        mTextView.measure(0, 0);
                        width = mTextView.getMeasuredWidth();
                    }

                    //设置tab左右间距  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // The tab is made exactly as wide as its text, and spacing comes from margins,
                    // so the indicator spans only the text.
                    params.width = width;
                    if (i == 0) {
                        params.leftMargin = dp16;
                    }
                    if (i == mTabStrip.getChildCount() - 1) {
                        params.rightMargin = dp16;
                    } else {
                        params.rightMargin = dp32;
                    }
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.bt_exit) {
            // When an order exists, the presenter's cancellation reports back through cancelOrder,
            // which closes the dialog.
            if (orderId != -1) {
                presenter.cancelOrder(orderId);
            } else {
                closeTaxiDialog();
            }
        } else if (view.getId() == R.id.ts) {
            // Taps are ignored while a call is in progress. Otherwise the countdown is stopped and
            // onFinish runs at once, which places the order without waiting.
            if (ts.getText().toString().equals("正在为您叫车")) {
                return;
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        }
    }

    @Override
    public void setRegion(boolean isOpen) {

        CompanyInfo companyInfo = EmUtil.getCompanyInfo();

        // Uses the company area as the title when it is set, and otherwise the district of the
        // last location.
        if (TextUtils.isEmpty(companyInfo.area)) {
            cusToolbar.setTitle(EmUtil.getLastLoc().district);
        } else {
            cusToolbar.setTitle(companyInfo.area);
        }

        if (isOpen) {
            homeMapDispatch.setVisibility(View.VISIBLE);
            homeMapTl.setVisibility(View.GONE);

            if (currentFragment != null && currentFragment == zhuancheFragment) {
                currentFragment.onTryVisible();
            } else {
                // A synthetic entry with value "special" makes getFragment return the special-ride
                // fragment while the tabs are hidden.
                homeInfo = new HomeInfo();
                homeInfo.setValue("special");
                changeFragment();
            }
        } else {
            homeMapDispatch.setVisibility(View.GONE);
            homeMapTl.setVisibility(View.VISIBLE);

            if (currentFragment != null) {
                currentFragment.onTryVisible();
                showDialog();
            }
        }
    }

    @Override
    public void setBannerList(List<AdvInfo> bannerList) {

        // The banner list itself is not used here.
        lunBo();

    }

    @Override
    public void setInfo(PassengerInfoResult passengerInfoResult) {
        super.setInfo(passengerInfoResult);
        showDialog();
    }

    @Override
    public void showZcBusType(List<ZcBusiness> data) {
        // An empty or missing list opens the no-service dialog (type 1).
        if (data == null || data.size() == 0) {
            showTaxiDialog(1);
        } else {
            // Removes entries with childBusinessType 3 in place; the i-- step rechecks the element
            // that shifts into the freed slot. For example, [1,3,3,2] becomes [1,2].
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).childBusinessType == 3) {
                    data.remove(i);
                    i--;
                }
            }
            CartypeAdapter cartypeAdapter = new CartypeAdapter(data, new CartypeAdapter.ZcCallBack() {
                @Override
                public void callbackBusniess(ZcBusiness zcBusiness) {
                    currentZcBusiness = zcBusiness;
                }
            });
            recyclerview_car.setAdapter(cartypeAdapter);
            // The remaining businesses are shown in a three-column grid before the countdown
            // dialog opens.
            recyclerview_car.setLayoutManager(new GridLayoutManager(HomeMapActivity.this, 3));
            showTaxiDialog(0);

        }
    }

    @Override
    public void showNoZc() {
        showTaxiDialog(1);
    }

    @Override
    public void bookOrderCreateSuc(Long id) {
        // Storing the id switches bt_exit from simply closing the dialog to cancelling this order.
        orderId = id;
    }

    @Override
    public void cancelOrder() {
        closeTaxiDialog();
    }

    @Override
    public void bookOrderCfeateFailed() {
        // The dialog is closed even when creation fails, which also resets the labels and orderId.
        ToastUtil.showMessage(this, "创建订单失败,请查看是否已有订单");

        closeTaxiDialog();
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observers are added on start and removed on stop, so location and order updates arrive
        // only while the screen is visible.
        LocReceiver.getInstance().addObserver(this);
        MessageReceiver.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the timer keeps onFinish from placing an order after the screen has stopped.
        cancelTimer();
        LocReceiver.getInstance().deleteObserver(this);
        MessageReceiver.getInstance().deleteObserver(this);
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onTimerChange() {

    }

    @Override
    public void receiveLoc(EmLoc loc) {
        boardingPoint = loc.address;
        boardLatLng = new LatLng(loc.latitude, loc.longitude);

        // Only an added special-ride fragment receives the update; the boarding fields above are
        // always refreshed.
        if(zhuancheFragment!=null&&zhuancheFragment.isAdded()){
            zhuancheFragment.receiveLoc(loc);
        }
    }

    @Override
    public void onOrderStatusChange(long orderId, int status, String msg) {
        this.currentStatus = status;
        if(zhuancheFragment!=null&&zhuancheFragment.isAdded()){
            // A status of 2 to 20, or 25, closes the shake dialog. When the special-ride tab is
            // the one shown, it also broadcasts the order id with the "android.action.gorunning"
            // action.
            if ((status <= 20 && status > 1)|| status ==25) {
                closeTaxiDialog();
                if (currentFragment == zhuancheFragment) {
                    Intent intent = new Intent("android.action.gorunning");
                    intent.putExtra("orderId",orderId);
                    sendBroadcast(intent);
                }
            }

            zhuancheFragment.onOrderStatusChange(orderId, status, msg);
        }
    }

    @Override
    public void onDriverLocChange(long orderId, double latitude, double longitude, float carAngle, String type) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Shakes are ignored while the dialog is showing, and also while any fragment other than
        // the special-ride one is added and shown.
        if (null != taxiDialog && taxiDialog.isShowing()) {

        } else {
            if (currentFragment != null) {

                if (currentFragment != zhuancheFragment && currentFragment.isAdded()) {
                    return;
                }
            }

            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                long curTime = System.currentTimeMillis();
                // 每100毫秒检测一次
                if ((curTime - lastUpdate) > 100) {
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;

                    // If the axis sum changes from 9.8 to 22.8 over 110 ms, the result is 13 / 110
                    // * 10000 ≈ 1182, which is above 1000 and counts as a shake.
                    float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

                    if (speed > SHAKE_THRESHOLD) {
                        //摇一摇开关关闭
                        if (!shakeOpen) {
                            return;
                        }
                        if (!EmUtil.getIsLogin()) {
                            JumpUtil.jumpToLogin(this);
                            return;
                        }
                        // The presenter answers with showZcBusType or showNoZc.
                        presenter.queryZcBusiness(EmUtil.getCompanyId());

                    }
                    last_x = x;
                    last_y = y;
                    last_z = z;
                }
            }
        }
    }

    private void showTaxiDialog(int type) {
        // Type 0 is the countdown call, type 1 is no service and type 2 is a cancelled order.
        // Nothing happens while the activity is finishing or the dialog is already showing.
        if (!isFinishing() && !taxiDialog.isShowing()) {
            //倒计时叫车
            if (type == 0) {
                // The countdown needs a received location, because onFinish builds the order
                // positions from it.
                if (TextUtils.isEmpty(boardingPoint) || boardLatLng == null) {
                    ToastUtil.showMessage(this, "未定位到位置,请重试");
                    return;
                }
                text_boarding_point.setText(boardingPoint);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Runs for 20 s with 1 s ticks; for example, a tick at 19,999 ms remaining shows
                // 19.
                countDownTimer = new CountDownTimer(20 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ts.setText(millisUntilFinished / 1000 + "秒后为您叫车");
                    }

                    @Override
                    public void onFinish() {
                        ts.setText("正在为您叫车");
                        bt_exit.setText("取消呼叫");
                        // Builds two positions with the same coordinates and address, one with
                        // sort 0 and type 1 and one with sort 1 and type 3, and sends them as JSON
                        // to createOrder along with the current time in seconds.
                        String passName = XApp.getMyPreferences().getString("passenger_name", "");
                        String phone = XApp.getMyPreferences().getString("passenger_phone", "");// 手机号

                        long nowTime = System.currentTimeMillis() / 1000;

                        MapPositionModel sortZeroModel = new MapPositionModel();
                        sortZeroModel.setLatitude(boardLatLng.latitude);
                        sortZeroModel.setLongitude(boardLatLng.longitude);
                        sortZeroModel.setAddress(boardingPoint);
                        sortZeroModel.setDetailAddress(boardingPoint);
                        sortZeroModel.setCity(city);
                        sortZeroModel.setSort(0);
                        sortZeroModel.setType(1);
                        MapPositionModel sortOneModel = new MapPositionModel();
                        sortOneModel.setLatitude(boardLatLng.latitude);
                        sortOneModel.setLongitude(boardLatLng.longitude);
                        sortOneModel.setAddress(boardingPoint);
                        sortOneModel.setDetailAddress(boardingPoint);
                        sortOneModel.setCity(city);
                        sortOneModel.setSort(1);
                        sortOneModel.setType(3);
                        List<MapPositionModel> modelList = new ArrayList<>();
                        modelList.add(sortZeroModel);
                        modelList.add(sortOneModel);
                        String locationString = new Gson().toJson(modelList);
                        // Uses the first vehicle model of the chosen business and the id of the
                        // stored passenger.
                        presenter.createOrder(nowTime, 1.0, currentZcBusiness.getBusinessId(), EmUtil.getCompanyId(), 0, 0.0,
                                currentZcBusiness.businessVehicleModelVos.get(0).modelId, EmUtil.getPassengerInfo().id, passName, locationString, phone, false, 1, 1.0, currentZcBusiness.getIsTaxiNormal());
                    }
                };
                countDownTimer.start();
                // bt_exit is bound to the countdown view's button here, and closeTaxiDialog later
                // sets its text.
                bt_exit = shakeTaxiView.findViewById(R.id.bt_exit);
                bt_exit.setOnClickListener(this);
                taxiDialog.setView(shakeTaxiView);
            }
            //当前地区无服务
            else if (type == 1) {
                TextView text_no_service = noServiceView.findViewById(R.id.text_no_service);
                text_no_service.setText("当前地区暂未提供相关服务");
                bt_exit = noServiceView.findViewById(R.id.bt_exit);
                bt_exit.setOnClickListener(this);
                taxiDialog.setView(noServiceView);
            }
            //订单取消
            else if (type == 2) {
                TextView text_no_service = noServiceView.findViewById(R.id.text_no_service);
                text_no_service.setText("您的订单已取消");
                bt_exit = noServiceView.findViewById(R.id.bt_exit);
                bt_exit.setOnClickListener(this);
                taxiDialog.setView(noServiceView);
            }
            // The dialog cannot be dismissed by touch or back; only bt_exit, ts and the order
            // callbacks close it.
            taxiDialog.setCanceledOnTouchOutside(false);
            taxiDialog.setCancelable(false);
            taxiDialog.show();
        }
    }

    private void closeTaxiDialog() {
        if (null != taxiDialog) {
            // Resets the countdown labels for the next opening and clears orderId, so bt_exit will
            // not cancel an old order.
            taxiDialog.cancel();
            taxiDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            ts.setText("20秒后为您叫车");
            bt_exit.setText("退出");
        }
        orderId = -1;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
