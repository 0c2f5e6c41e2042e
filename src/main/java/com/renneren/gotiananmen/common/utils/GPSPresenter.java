/*
 * Starts listening for location-provider changes as soon as it is constructed. On each broadcast
 * it reads whether the GPS provider is enabled and passes that value to the callback. The receiver
 * stays registered on the given context until onDestroy, which must be called to unregister it;
 * after that no callbacks arrive, and a second call does nothing.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.renneren.gotiananmen.common._interface.GPSChangeImpl;

//监听GPS开关，变化时回调 gpsSwitchState
public class GPSPresenter {

    private Context mContext;
    private GPSChangeImpl mGpsChange;
    private BroadcastReceiver mReceiver;

    public GPSPresenter(Context context, GPSChangeImpl gpsChange) {
        this.mContext = context;
        this.mGpsChange = gpsChange;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast fires for any provider change, so the state is read again each
                // time rather than toggled; the callback may receive the same value twice.
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) && mGpsChange != null) {
                    mGpsChange.gpsSwitchState(gpsIsOpen(context));
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    //GPS是否打开
    public boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mGpsChange = null;
    }
}
