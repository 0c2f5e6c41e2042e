/*
 * Starts the version check for a user and a platform type, and sends the response to the given
 * listener through a ProgressSubscriber.
 */
package com.renneren.gotiananmen.module.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

/**
 * 检测更新
 */
public class UpdateModel {

    //type 1 = Android
    public static void getEntity(Context context, SubscriberOnNextListener listener, String useId, int type) {
        // Raw types are used here, so the listener's result type is not checked at compile time.
        NetworkRequestMethods.getInstance(context).checkVersionUpdate(new ProgressSubscriber(listener, context, "null"), useId, type);
    }
}
