/*
 * Sends the activation request for one scenic spot and a phone number, and hands the server's list
 * of activated spots to the caller's listener through a ProgressSubscriber.
 */
package com.renneren.gotiananmen.module.home.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

import java.util.ArrayList;

/**
 * 激活 (解锁) 景区
 */
public class UnLockScenicModel {

    /**
     * Returns at once, and the result or error arrives later on the listener. HomePresenter saves
     * the unlock locally before it calls this.
     */
    public static void getEntity(Context context, SubscriberOnNextListener<ArrayList<UnLockScenicEntity>> listener,
                                 String userPhone, String scenicId) {
        NetworkRequestMethods.getInstance(context).unlockScenic(
                new ProgressSubscriber<ArrayList<UnLockScenicEntity>>(listener, context, "null"), userPhone, scenicId);
    }
}
