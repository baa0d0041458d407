/*
 * Shows the home screen's service tiles as a list of round icons with labels, and turns a tap on a
 * tile into navigation to that service's screen. The constructor registers the adapter as its own
 * item click listener, so every tap lands in onItemClick. A tap sends logged-out users to login.
 * Otherwise it asks for location permission, and once that is granted the tapped item's value flag
 * picks the route. The sexState field, set from outside, adds a check that only the "special"
 * route uses.
 */
package com.evterel.common.adapter;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evterel.common.R;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.utils.JumpUtil;
import com.evterel.common.widget.SexInfoDialog;
import com.evterel.component.Config;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 功能 首页列表展示
 */

public class HomeAdapter extends BaseQuickAdapter<HomeInfo, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Used for the login jump, toasts and the dialog, and cast to FragmentActivity for
     * RxPermissions, so it must be a FragmentActivity when a logged-in user taps an item.
     */
    private Context context;
    /**
     * When this is 1, the "special" route requires the passenger's sex to be set. It stays at the
     * default 0, which skips that check, until setSexState is called.
     */
    private int sexState;

    public void setSexState(int sexState) {
        this.sexState = sexState;
    }

    /**
     * The layout must contain the icon_iv and select_tv views that convert looks up.
     */
    public HomeAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeInfo item) {
        ImageView image = helper.getView(R.id.icon_iv);

        // Crops the image to a circle and caches it on disk in every form Glide supports.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .transform(new GlideCircleTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The item's icon is a path appended to Config.IMG_SERVER, so an icon of "a.png" loads
        // IMG_SERVER + "a.png".
        Glide.with(image.getContext())
                .load(Config.IMG_SERVER + item.getIcon())
                .apply(requestOptions)
                .into(image);

        helper.setText(R.id.select_tv, item.getLabel());
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Login is checked first, so logged-out users never see the permission prompt.
        if (!EmUtil.getIsLogin()) {
            JumpUtil.jumpToLogin(context);
        } else {
            // RxPermissions emits one boolean for the whole request, which is true only when both
            // location permissions are granted.
            new RxPermissions((FragmentActivity) context)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        String flag = ((HomeInfo) adapter.getData().get(position)).getValue();
                        // Flags are compared case-sensitively. A blank flag, or a flag that
                        // matches no branch, does nothing.
                        if (StringUtils.isBlank(flag)) {

                        } else if (flag.equals("special")) {//专车
                            PassengerInfoResult passengerInfo = EmUtil.getPassengerInfo();
                            // An id of 0 means the passenger profile has not loaded yet, so the
                            // tap is dropped with a wait message.
                            if (passengerInfo.id == 0) {
                                ToastUtil.showMessage(context, "正在获取个人信息,请稍候");
                                return;
                            }

                            if (sexState == 1) {
                                // A sex of 0 or 3 counts as unset. The dialog asks the user to
                                // fill it in, and no navigation happens.
                                if (passengerInfo.sex == 3 || passengerInfo.sex == 0) {
                                    new SexInfoDialog(context, null).show();
                                    return;
                                }
                            }

                            // The tile's label becomes the target screen's title.
                            ARouter.getInstance().build("/zhuanche/ZhuancheActivity")
                                    .withString("title", ((HomeInfo) adapter.getData().get(position)).getLabel())
                                    .navigation();

                        } else if (flag.equals("cityline")) {//城际
                            ARouter.getInstance().build("/cityline/CityLineMainActivity").navigation();

                        } else if (flag.equals("taxi")) {//出租车
                            ARouter.getInstance().build("/taxi/TaxiActivity").navigation();

                        } else if (flag.equals("chartered") || flag.equals("rental")) {//包车、租车

                            // These two flags show a notice and do not navigate.
                            ToastUtil.showMessage(context, "业务正在重新梳理中,敬请期待...");

                        } else if (flag.equals("country") || flag.equals("custom")) {//定制班车
                            // Both "country" and "custom" open the same screen.
                            ARouter.getInstance().build("/dzbus/DzBusActivity")
                                    .navigation();

                        } else if (flag.equals("carpool")) {//拼车
                            ARouter.getInstance().build("/pinche/PincheMainActivity").navigation();

                        } else if (flag.equals("airline")) {//机场专线
                            ARouter.getInstance().build("/airline/MainActivity").navigation();
                        }
                    } else {
                        // Denying either location permission ends up here.
                        ToastUtil.showMessage(context, "您已拒绝此权限,暂不能使用此功能");
                    }
                }
            });
        }
    }
}
