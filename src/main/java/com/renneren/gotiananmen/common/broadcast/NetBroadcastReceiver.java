/*
 * Turns connectivity broadcasts into one of three network codes and passes the code to whatever
 * listener is currently stored in Variable.netChangeInterface. Other actions, or a missing
 * listener, are ignored.
 */
package com.renneren.gotiananmen.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renneren.gotiananmen.common.Variable;

//网络变化广播，把当前网络类型交给 Variable.netChangeInterface
public class NetBroadcastReceiver extends BroadcastReceiver {

    public static final int NETWORK_TYPE_WIFI = 512;
    public static final int NETWORK_TYPE_MOBILE = 513;
    public static final int NETWORK_TYPE_NO_NETWORK = 516;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && Variable.netChangeInterface != null) {
            Variable.netChangeInterface.onNetChange(getNetworkType(context));
        }
    }

    private static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network and a network that is not yet connected all count
        // as no network. Any connected type other than WiFi, such as Ethernet, is reported as
        // mobile.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NO_NETWORK;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE_WIFI : NETWORK_TYPE_MOBILE;
    }
}
