package com.renneren.gotiananmen.common._interface;

//GPS 开关变化回调 (GPSPresenter 调用)
public interface GPSChangeImpl {
    void gpsSwitchState(boolean gpsOpen);
}
