/*
 * Loads the home screen's data and runs its order actions, reporting results to a HomeView. A
 * lifecycle observer reloads tabs, banners and, when logged in, passenger info on every resume,
 * and it clears rxManager on destroy. Each request goes through call, which sets the threads and
 * routes success to one view method and failure to another. cancelOrder keeps its confirmation
 * dialog in dialogList until the dialog is dismissed.
 */
package com.evterel.common.mvp.home;

import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.MsgDialog;
import com.evterel.personal.PersenalService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter {
    private final Context context;
    private final HomeView view;
    private final RxManager rxManager = new RxManager();
    /**
     * Open confirmation dialogs: one is added before show and removed on dismiss, so the size is
     * the number still showing.
     */
    private final List<Dialog> dialogList = new ArrayList<>();

    public HomePresenter(Context context, HomeView view, LifecycleOwner owner) {
        this.context = context;
        this.view = view;
        // ON_RESUME fires on every return to the screen, so load runs each time rather than once.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                load();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                // Requests are held in rxManager, which is cleared once the owner is destroyed.
                rxManager.clear();
            }
        });
    }

    private CommonService api() {
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class);
    }

    /**
     * Runs the request on an IO thread and the listener on the main thread. Wrapping the listener
     * as a HaveErrSubscriberListener makes MySubscriber call onError after its toast. The error
     * code is dropped, so server refusals and network failures take the same path.
     */
    private <T> void call(Observable<T> observable, boolean showLoading, NoErrSubscriberListener<T> listener, Runnable onError) {
        rxManager.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, showLoading, false, new HaveErrSubscriberListener<T>() {
                    @Override
                    public void onNext(T t) {
                        listener.onNext(t);
                    }

                    @Override
                    public void onError(int code) {
                        onError.run();
                    }
                })));
    }

    private void load() {
        // Read once and shared by both requests, so tabs and banners come from the same company.
        long companyId = EmUtil.getCompanyId();
        call(api().getBusiness(companyId).map(new HttpResultFunc2<>()), false, list -> {
            view.setHomeInfo(list);
            // stopRefresh is called on success and on failure, so the view leaves its refreshing
            // state whichever way getBusiness ends.
            view.stopRefresh();
        }, view::stopRefresh);
        // A failed banner request only shows MySubscriber's toast; setBannerList is not called.
        call(api().getAdvs(companyId).map(new HttpResultFunc2<>()), false, view::setBannerList, () -> {
        });
        // Asked only when EmUtil reports a login, since the request uses the passenger id;
        // BaseHomeActivity.setInfo also saves the result.
        if (EmUtil.getIsLogin()) {
            call(ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                    .getPassengerInfo(EmUtil.getPasId()).map(new HttpResultFunc2<>()), false, view::setInfo, () -> {
            });
        }
    }

    public void queryZcBusiness(long companyId) {
        // Shows an uncancelable loading dialog, unlike load; any failure calls showNoZc.
        call(api().getZcBusiness(companyId).map(new HttpResultFunc2<>()), true, view::showZcBusType, view::showNoZc);
    }

    public void createOrder(long bookTime, double budgetFee, long businessId, long companyId, int couponId, double couponFee,
                            long modelId, long passengerId, String passengerName, String orderAddress, String passengerPhone,
                            boolean isOther, int serviceType, double distance, int isTaxiNormal) {
        // Arguments pass straight through to CommonService.createOrder; success hands the view the
        // new order's id, and any failure calls bookOrderCfeateFailed.
        call(api().createOrder(bookTime, budgetFee, businessId, companyId, couponId, couponFee, modelId, passengerId,
                passengerName, orderAddress, passengerPhone, isOther, serviceType, distance, isTaxiNormal)
                .map(new HttpResultFunc2<>()), false, view::bookOrderCreateSuc, view::bookOrderCfeateFailed);
    }

    /**
     * Asks to confirm first; the dialog counts in getDialogListSize while it is open.
     */
    public void cancelOrder(long orderId) {
        // The cancel request is sent only from the positive button; the negative button runs an
        // empty action.
        Dialog dialog = new MsgDialog.Builder(context)
                .setMessage("确定取消订单吗？")
                .setPositiveButton("确定", () -> call(api().cancelOrder(orderId).filter(new HttpResultFunc<>()), true,
                        result -> view.cancelOrder(), () -> {
                        }))
                .setNegativeButton("取消", () -> {
                })
                .create();
        // Removing on dismiss limits dialogList to open dialogs; onDialogDismiss receives 1, the
        // only type sent here.
        dialog.setOnDismissListener(d -> {
            dialogList.remove(dialog);
            view.onDialogDismiss(1);
        });
        // Added before show, so getDialogListSize already counts the dialog while it is showing.
        dialogList.add(dialog);
        dialog.show();
    }

    public int getDialogListSize() {
        return dialogList.size();
    }
}
