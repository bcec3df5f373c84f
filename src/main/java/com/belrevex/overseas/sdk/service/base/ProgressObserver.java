/*
 * RxJava observer that shows a non-cancelable progress dialog from subscription until error or
 * completion, and relays results and errors to the listener.
 */
package com.belrevex.overseas.sdk.service.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.belrevex.hoolaihttp.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求进行时显示进度框（仅当 context 是 Activity），结果交给 listener
 */
public class ProgressObserver<T> implements Observer<T> {
    private final Context context;
    private final ObserverOnNextAndErrorListener<T> listener;
    private Dialog dialog;

    public ProgressObserver(Context context, ObserverOnNextAndErrorListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Outside an Activity, or when the Activity is finishing, no dialog is made and dialog
        // stays null, so dismiss does nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_my_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user cannot close it; only onError or onComplete removes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onNext(T t) {
        // Does not dismiss, since more items may follow before completion.
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is gone before the listener runs.
        dismiss();
        listener.onError(e);
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later dismiss is a no-op.
        dialog = null;
    }
}
