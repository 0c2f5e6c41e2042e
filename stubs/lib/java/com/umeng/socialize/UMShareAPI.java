/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.umsdk:share-core, not served by Maven Central),
 * written from the app's callers. Third-party sign-in (WeChat, QQ, Sina) is not rebuilt: this
 * plain stand-in never signs anyone in. A sign-in request calls onStart and then, on the main
 * thread, onError with a "not available" error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    // platform sign-in screens are never started here, so there is no result to hand on
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, 2, new UnsupportedOperationException(platform + " sign-in is not available"));
            }
        });
    }
}
