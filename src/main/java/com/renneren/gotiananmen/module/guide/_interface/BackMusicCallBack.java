/*
 * Declares the background music controls: download by scenic name, play, pause, continue, stop,
 * volume, playing state and the context to use.
 */
package com.renneren.gotiananmen.module.guide._interface;

import android.content.Context;

/**
 * Description: 背景音乐服务的回调（BackMusicPlayService.MyBinder 实现，保存在 Variable.backMusicCallBack）
 */
public interface BackMusicCallBack {

    void stopBackMusic();

    void beginDownload(String scenicName);

    boolean hasPlayed();

    void pauseBackMusic();

    void continueBackMusic();

    void playBackMusic();

    void controllVolume(float num);

    boolean isPlaying();

    void setContext(Context context);
}
