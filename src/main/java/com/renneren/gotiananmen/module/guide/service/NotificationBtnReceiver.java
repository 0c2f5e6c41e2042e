/*
 * Turns the notification's play/pause and close button broadcasts into calls on
 * Variable.notificationClickInterface; with no interface set or an unknown action the broadcast is
 * ignored.
 */
package com.renneren.gotiananmen.module.guide.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renneren.gotiananmen.common.Variable;

/**
 * 导览通知栏按钮（播放/暂停、关闭）的广播，转给 Variable.notificationClickInterface
 */
public class NotificationBtnReceiver extends BroadcastReceiver {
    /**
     * GuideAudioService builds its button intents from these two constants, so they are the two
     * actions handled here.
     */
    public static final String ACTION_PLAY = "com.renneren.gotiananmen.guide.NOTIFICATION_PLAY";
    public static final String ACTION_CLOSE = "com.renneren.gotiananmen.guide.NOTIFICATION_CLOSE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Variable.notificationClickInterface == null) {
            return;
        }
        if (ACTION_PLAY.equals(intent.getAction())) {
            Variable.notificationClickInterface.onNotificationBtnClick();
        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            Variable.notificationClickInterface.closeNotification();
        }
    }
}
