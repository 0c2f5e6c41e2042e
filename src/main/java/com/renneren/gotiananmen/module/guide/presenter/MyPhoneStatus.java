/*
 * Keeps one process-wide call-state listener that, when a call arrives during guide audio, calls
 * playerMusicByIBinder on the latest TourGuidePresenter. getInstance must run before
 * startPhoneListener, and because the listener reads presenter from the shared instance at each
 * call-state change, it acts on the newest page. Variable.hasPhone is set while a call interrupts
 * playback and cleared when the line goes idle.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renneren.gotiananmen.common.Variable;

/**
 * Description: 监听来电，来电或通话时暂停导览音频（通话结束后不自动继续，自动导览到下一个点照常播放）
 */
public class MyPhoneStatus {
    private static MyPhoneStatus instance;
    private TourGuidePresenter presenter;
    private PhoneStateListener listener;
    private TelephonyManager manager;

    private MyPhoneStatus() {
    }

    /**
     * 每个导览页面有新的 presenter，这里总是换成最新的
     */
    public static MyPhoneStatus getInstance(TourGuidePresenter presenter) {
        if (instance == null) {
            instance = new MyPhoneStatus();
        }
        instance.presenter = presenter;
        return instance;
    }

    public void startPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) presenter.mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // 同一个 TelephonyManager 只监听一次
        if (listener != null && manager == telephonyManager) {
            return;
        }
        manager = telephonyManager;
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // 正在加载的音频也暂停（加载完不再播放）
                if (state != TelephonyManager.CALL_STATE_IDLE && presenter.callBack != null
                        && (presenter.callBack.isPlaying() || (Variable.isLoadMusic && !Variable.manualPause))) {
                    presenter.playerMusicByIBinder();
                    Variable.hasPhone = true;
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // 通话结束：自动导览在下一个点继续，暂停的音频不自动继续
                    Variable.hasPhone = false;
                }
            }
        };
        try {
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // 没有读取电话状态的权限
            listener = null;
        }
    }
}
