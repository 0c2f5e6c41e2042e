/*
 * On every message it reads the shared player binder and the presenter's view, then refreshes the
 * title, play button, loading spinner and playing animation. The last music name and play state
 * are kept between messages: the title changes only when a new audio appears, and the map pause
 * icon and the notification are touched only when the play state flips. Nothing happens until the
 * presenter has both a callback and an activity.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.TourGuideViewImpl;

/**
 * Description: 每秒收到一次消息，按播放器的状态更新导览页的播放栏和通知栏
 */
public class AudioSeekTimeHandler extends Handler {
    private TourGuidePresenter presenter;
    private PoiInfoEntity entity;
    private NotificationManager manager;
    //上一次的播放状态，变化时才更新通知栏
    private boolean lastPlaying;
    //上一次的音频名称，换了音频时标题才跟着换
    private String lastMusicName;

    public AudioSeekTimeHandler(TourGuidePresenter presenter, PoiInfoEntity entity, NotificationManager manager) {
        this.presenter = presenter;
        this.entity = entity;
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        AudioPlayerCallback callBack = presenter.callBack;
        TourGuideViewImpl view = presenter.tourGuideView;
        if (callBack == null || presenter.mActivity == null) {
            return;
        }
        // 换了音频（也有在点位详情页开始的）时标题跟着换，没换时不覆盖（概述的“广场/概述”标题留着）；
        // 播放前标题是准备好的音频（景区名称），播放按钮据此决定先播概述
        if (!TextUtils.isEmpty(callBack.getMusicName()) && !callBack.getMusicName().equals(lastMusicName) && !callBack.getMusicName().equals(view.getTxtPoiName())) {
            view.setTxtPoiNameStr(callBack.getMusicName());
        }
        lastMusicName = callBack.getMusicName();
        boolean playing = callBack.isPlaying();
        // 已出声或已暂停（暂停键、来电）就不再是加载中，即使暂停在第一次心跳之前
        if (playing || Variable.manualPause) {
            // Hearing sound or a manual pause ends the loading phase, so the spinner and status
            // text are cleared just once.
            Variable.isLoadMusic = false;
            if (view.getIvPlayLoadingVisibility() == View.VISIBLE) {
                view.setIvPlayLoadingVisibility(View.GONE);
                view.setTvPlayStatus("");
            }
            view.setBtnPlayRes(view.getContext().getResources().getDrawable(playing ? R.drawable.btn_player_bg_pause : R.drawable.btn_player_bg_play));
        } else if (!Variable.isLoadMusic) {
            view.setBtnPlayRes(view.getContext().getResources().getDrawable(R.drawable.btn_player_bg_play));
        }
        view.setplayingGifStatus(playing);
        // lastPlaying starts false, so ticks before the first playback neither notify nor touch
        // the map icon.
        if (playing != lastPlaying) {
            lastPlaying = playing;
            // Only the selected POI's marker toggles its pause image, and only when the playing
            // audio is that POI's, matched by name.
            if (presenter.selectPoiBean != null && presenter.selectPoiBean.getFacilities_name().equals(callBack.getMusicName())) {
                if (playing) {
                    presenter.mapLayout.hidePauseAudioImg();
                } else {
                    presenter.mapLayout.showPauseAduioImg();
                }
            }
            if (Variable.openNotification) {
                callBack.notifyNotificationBar(presenter.mActivity, playing, entity, manager, presenter.getPoiBeanByName(callBack.getMusicName()));
            }
        }
    }
}
