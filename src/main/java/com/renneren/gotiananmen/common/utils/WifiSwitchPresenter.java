/*
 * Registers a receiver for Wi-Fi state broadcasts as soon as it is constructed and passes only the
 * two settled states to the callback, so the owner must call onDestroy() to unregister it. After
 * onDestroy the callback is cleared, so a broadcast that still arrives is dropped.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.renneren.gotiananmen.common._interface.WifiSwitchImpl;

//监听WiFi开关，回调 wifiSwitchState：1 为WiFi已打开，3 为已关闭（打开中/关闭中不回调）
public class WifiSwitchPresenter {

    private Context mContext;
    private WifiSwitchImpl mWifiSwitch;
    private BroadcastReceiver mReceiver;

    public WifiSwitchPresenter(Context context, WifiSwitchImpl wifiSwitch) {
        this.mContext = context;
        this.mWifiSwitch = wifiSwitch;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops broadcasts once onDestroy has cleared the callback, and any action other
                // than the Wi-Fi state change.
                if (mWifiSwitch == null || !WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    return;
                }
                // With WIFI_STATE_UNKNOWN as the default, a missing extra matches neither branch
                // and nothing is reported.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    mWifiSwitch.wifiSwitchState(1);
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    mWifiSwitch.wifiSwitchState(3);
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    public void onDestroy() {
        // The null check makes a second onDestroy do nothing, since unregistering the same
        // receiver twice throws IllegalArgumentException.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mWifiSwitch = null;
    }
}
