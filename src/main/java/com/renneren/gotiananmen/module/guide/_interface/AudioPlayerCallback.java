/*
 * Declares the controls of the guide audio player. They cover preparing and playing tracks by name
 * and URL, toggling and stopping playback, and reading the position and playing state. They also
 * refresh the notification, either for a place or for a story.
 */
package com.renneren.gotiananmen.module.guide._interface;

import android.app.NotificationManager;
import android.content.Context;

import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

/**
 * Description: 导览音频播放服务的回调（由 GuideAudioService 的 binder 实现，保存在 Variable.callBack）
 */
public interface AudioPlayerCallback {

    boolean isPlaying();

    //当前音频的名称，没有时为 ""
    String getMusicName();

    //更新通知栏（id 100），poi 为 null 时是景区概述
    void notifyNotificationBar(Context context, boolean isPlaying, PoiInfoEntity entity, NotificationManager manager, PoiInfoEntity.PoiListBean poi);

    //故事音频的通知栏
    void notifyNotificationBar(Context context, boolean isPlaying, NotificationManager manager, String storyImg, String storyName);

    boolean initFinish();

    //当前播放位置（毫秒），未开始为 0
    int callCurrentTime();

    void playAudioByName(String scenicName, String urlPlaying, String name, String url, String md5);

    //播放/暂停切换，返回切换后是否在播放
    boolean playMusic();

    void stopPlaying();

    boolean havePlayed();

    //准备景区概述音频，不播放
    void initAudioService(String name, String url, String md5, Context context);
}
