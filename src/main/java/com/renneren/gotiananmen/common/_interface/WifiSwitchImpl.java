package com.renneren.gotiananmen.common._interface;

//WiFi 开关变化回调 (WifiSwitchPresenter 调用): 1 = WiFi 打开, 3 = WiFi 关闭
public interface WifiSwitchImpl {
    void wifiSwitchState(int state);
}
