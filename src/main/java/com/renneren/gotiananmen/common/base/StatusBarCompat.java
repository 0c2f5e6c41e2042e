package com.renneren.gotiananmen.common.base;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏着色 (Android 5.0 及以上)
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }
}
