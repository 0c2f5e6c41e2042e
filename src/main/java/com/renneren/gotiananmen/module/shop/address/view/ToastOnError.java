/*
 * Base listener that supplies the error half. Any request failure shows the server's message as a
 * toast, so subclasses only write onNext.
 */
package com.renneren.gotiananmen.module.shop.address.view;

import android.content.Context;

import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.Utils;

/**
 * 请求失败时提示服务器的消息
 */
public abstract class ToastOnError<T> implements SubscriberOnNextListener<T> {
    private final Context context;

    public ToastOnError(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        // Every error routed here must be an ApiException; any other Throwable makes this cast
        // throw.
        Utils.showToastStr(context, ((ApiException) e).getMsgString());
    }
}
