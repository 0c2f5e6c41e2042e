package com.renneren.gotiananmen.module.guide._interface;

/**
 * Description: 通知栏按钮的点击（保存在 Variable.notificationClickInterface）
 */
public interface NotificationClickInterface {

    //播放/暂停
    void onNotificationBtnClick();

    //关闭通知
    void closeNotification();
}
