/*
 * Reports whether WiFi is switched on, reading the service through Variable.BASECONTEXT, which
 * must be set before the first call; an unavailable service counts as off.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.renneren.gotiananmen.common.Variable;

public class PhoneInfo {

    //WiFi开关是否打开
    public static boolean isWiFiOpen() {
        WifiManager wifiManager = (WifiManager) Variable.BASECONTEXT.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
