package com.renneren.gotiananmen.common._interface;

//网络状态变化回调 (NetBroadcastReceiver 调用): 512/513 = 已连接, 516 = 无网络
public interface NetChangeImpl {
    void onNetChange(int networkType);
}
