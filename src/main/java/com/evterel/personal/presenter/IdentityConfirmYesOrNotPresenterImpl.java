/*
 * Presenter that fetches one passenger by id and hands the result to its view. Each call builds
 * the API from Config.HOST, runs the request on the IO scheduler and delivers on the main thread.
 * The subscription is added to the view's RxManager, so clearing that manager cancels a request
 * still in flight.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.personal.PersenalService;
import com.evterel.personal.contract.IdentityConfirmYesOrNotContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IdentityConfirmYesOrNotPresenterImpl {
    /**
     * Passed only to MySubscriber. The presenter keeps it for its whole life.
     */
    private final Context context;
    private final IdentityConfirmYesOrNotContract.IdentityConfirmView view;

    public IdentityConfirmYesOrNotPresenterImpl(Context context, IdentityConfirmYesOrNotContract.IdentityConfirmView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Each call starts a separate request. Two calls in a row can both reach showPassengerInfo, in
     * whatever order their replies arrive.
     */
    public void getPassengerInfo(long passengerId) {
        // Config.HOST is read at every call rather than stored. The tests rely on this when they
        // point it at a local server before building screens.
        view.getManager().add(ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .getPassengerInfo(passengerId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, false, view::showPassengerInfo)));
    }
}
