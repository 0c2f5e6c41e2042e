package com.renneren.gotiananmen;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric 按命名约定用它代替 MyApplication：JVM 上没有 native 库目录，SoLoader 需进入测试模式。
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
