/*
 * Requests, for one scenic spot id, the download url and md5 of its configuration text file,
 * delivering the result to the listener through a ProgressSubscriber.
 */
package com.renneren.gotiananmen.module.guide.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

/**
 * Description: 景区配置的网络请求
 */
public class PoiInfoModel {

    /**
     * 获取景区配置txt的下载地址和md5
     *
     * @param scenicSpotId 景区ID
     */
    public static void getTxtJson(Context context, SubscriberOnNextListener<PoiJsonTxtEntity> listener, int scenicSpotId) {
        // The message argument is the literal string "null", the same one
        // SuggestingRouteModel.getEntity passes when showProgress is false.
        NetworkRequestMethods.getInstance(context).downPoiListTxtJson(new ProgressSubscriber<>(listener, context, "null"), scenicSpotId);
    }
}
