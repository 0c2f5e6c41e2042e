/*
 * Subscribes to an RxJava request and shows a cancelable progress dialog from onStart until
 * onCompleted or onError. Each item and the error are handed to the SubscriberOnNextListener.
 * Cancelling the dialog unsubscribes, so the listener hears nothing further from that request. The
 * dialog is built only when the message is neither null nor the text "null" and the context is an
 * Activity that is not finishing.
 */
package com.renneren.gotiananmen.common.net.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;

import rx.Subscriber;

//网络请求的订阅者: 请求期间显示进度框 (progressMsg 为 "null" 时不显示), 结果转交 SubscriberOnNextListener
public class ProgressSubscriber<T> extends Subscriber<T> {

    private SubscriberOnNextListener<T> mListener;
    private Context mContext;
    private String mProgressMsg;
    /**
     * Null whenever no dialog is on screen; onNext leaves the dialog open, and only the terminal
     * events close it.
     */
    private ProgressDialog mDialog;

    public ProgressSubscriber(SubscriberOnNextListener<T> listener, Context context) {
        this(listener, context, "加载中...");
    }

    //type: 调用方的请求标记, 不使用
    public ProgressSubscriber(SubscriberOnNextListener<T> listener, Context context, String progressMsg, String type) {
        this(listener, context, progressMsg);
    }

    public ProgressSubscriber(SubscriberOnNextListener<T> listener, Context context, String progressMsg) {
        mListener = listener;
        mContext = context;
        mProgressMsg = progressMsg;
    }

    private void showProgressDialog() {
        // A ProgressDialog needs a live Activity window, so other contexts and finishing
        // activities run the request with no dialog.
        if (mProgressMsg == null || "null".equals(mProgressMsg) || !(mContext instanceof Activity)
                || ((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage(mProgressMsg);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The guard skips a second unsubscribe when the subscription has already ended.
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
            }
        });
        mDialog.show();
    }

    private void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared so a later dismiss call, for example onError after a cancel, does nothing.
        mDialog = null;
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        if (mListener != null) {
            mListener.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        if (mListener != null) {
            mListener.onNext(t);
        }
    }
}
