/*
 * Shows an optional loading dialog from construction until completion or error and passes each
 * item to the listener. On error it toasts the ApiException message or a fixed network text. The
 * dialog is created in the constructor, so construction must happen on the main thread.
 */
package com.evterel.component.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.evterel.component.utils.ToastUtil;

import rx.Subscriber;

/**
 * An error is toasted, and its code handed to a HaveErrSubscriberListener.
 */
public class MySubscriber<T> extends Subscriber<T> {
    private final Context context;
    private final NoErrSubscriberListener<T> listener;
    private ProgressDialog loading;

    public MySubscriber(Context context, boolean showLoading, boolean cancelable, NoErrSubscriberListener<T> listener) {
        this.context = context;
        this.listener = listener;
        if (showLoading) {
            loading = new ProgressDialog(context);
            loading.setMessage("加载中...");
            loading.setCancelable(cancelable);
            // Cancelling unsubscribes, so no later onNext, onCompleted or onError reaches the
            // listener.
            loading.setOnCancelListener(dialog -> unsubscribe());
            loading.show();
        }
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // Only ApiException carries a server message; any other failure, such as an I/O error,
        // gets the fixed text.
        ToastUtil.showMessage(context, e instanceof ApiException ? e.getMessage() : "网络连接失败");
        // The code passed is the server's for an ApiException and -1 otherwise; a timeout, for
        // example, gives -1.
        if (listener instanceof HaveErrSubscriberListener) {
            ((HaveErrSubscriberListener<T>) listener).onError(e instanceof ApiException ? ((ApiException) e).code : -1);
        }
    }

    private void dismiss() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
