/*
 * Static wrapper that sends the story list request through a ProgressSubscriber and hands the
 * parsed entity to the caller's listener.
 */
package com.renneren.gotiananmen.module.story.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

/**
 * Description: 景区故事列表的网络请求
 */
public class ShortStoryHomeModel {

    /**
     * 获取景区的故事列表
     *
     * @param scenicSpotId 景区ID
     */
    public static void getStoryList(Context context, int scenicSpotId, SubscriberOnNextListener<ShortStoryHomeEntity> listener) {
        // scenicSpotId is passed unchanged; ShortStoryHomeActivity sends -1 when its extra is
        // missing.
        NetworkRequestMethods.getInstance(context).getStoryList(new ProgressSubscriber<>(listener, context, "null"), scenicSpotId);
    }
}
