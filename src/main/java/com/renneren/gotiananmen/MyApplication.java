/*
 * Sets up process-wide state when the app process starts: stores the application context in
 * Variable.BASECONTEXT, loads the per-build keys, then initialises the file downloader, the image
 * pipeline, the analytics SDK and the push SDK, in that order.
 */
package com.renneren.gotiananmen;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.umeng.commonsdk.UMConfigure;

import cn.jpush.android.api.JPushInterface;

/**
 * Desc：应用入口，初始化全局上下文、各版本的 key 与第三方 SDK
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Variable.BASECONTEXT = getApplicationContext();
        ApplicationIdAndKeysUtils keys = ApplicationIdAndKeysUtils.getInstance(this);
        FileDownloader.setup(this);
        Fresco.initialize(this);
        UMConfigure.init(this, keys.getUmengKey(), "yingyongbao", UMConfigure.DEVICE_TYPE_PHONE, null);
        // Push debug logging follows the build type, so it is on for debug builds and off for
        // release builds.
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(this);
    }
}
