/*
 * Offers two buttons and sends the chosen value to CommonService.updateSex. The stored passenger
 * is updated and the listener called only after the server accepts the change.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the passenger for the sex (1 male, 2 female), saves it and hands it to the listener.
 */
public class SexInfoDialog extends AlertDialog {

    public SexInfoDialog(Context context, DialogInterface.OnClickListener listener) {
        // Defaults to cancelable, so back can close the dialog with no choice and no request.
        this(context, listener, true);
    }

    public SexInfoDialog(Context context, DialogInterface.OnClickListener listener, boolean cancelable) {
        super(context);
        setMessage("请选择您的性别");
        setCancelable(cancelable);
        // A button tap also dismisses the dialog, so the request outlives it, and MySubscriber
        // supplies the loading dialog.
        setButton(BUTTON_POSITIVE, "男", (dialog, which) -> saveSex(1, listener));
        setButton(BUTTON_NEGATIVE, "女", (dialog, which) -> saveSex(2, listener));
    }

    private void saveSex(int sex, DialogInterface.OnClickListener listener) {
        // Not added to any RxManager. HttpResultFunc throws on any code but 1, and in that case
        // MySubscriber toasts and the listener is not called.
        ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .updateSex(sex)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(getContext(), true, false, result -> {
                    // Reads, changes and re-saves the whole stored passenger, so other fields keep
                    // their values; a passenger must already be stored.
                    PassengerInfoResult info = EmUtil.getPassengerInfo();
                    info.sex = sex;
                    EmUtil.savePassengerInfo(info);
                    if (listener != null) {
                        // The sex value, 1 or 2, arrives as the which argument rather than as a
                        // button constant.
                        listener.onClick(this, sex);
                    }
                }));
    }
}
