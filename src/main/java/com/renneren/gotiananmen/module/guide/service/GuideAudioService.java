/*
 * Plays one guide audio at a time on a single MediaPlayer and keeps md5-named cache files of the
 * audios. Clients use AudioBinder: playAudioByName and initAudioService both go through prepare,
 * which records the name, url and md5, resets the player and prepares either the verified cache
 * file or the url, starting a background download when the cache is missing. prepared and
 * playWhenPrepared carry the loading state between prepare, the prepared callback and playMusic.
 * showNotification shows the current item with play/pause and close buttons that
 * NotificationBtnReceiver answers.
 */
package com.renneren.gotiananmen.module.guide.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.FileDownloadListenerUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

import java.io.File;

/**
 * 导览音频的播放服务：按地址播放讲解音频，并按 md5 缓存到本地
 * 绑定后 binder 保存在 Variable.callBack
 */
public class GuideAudioService extends Service {

    //通知栏的 id
    public static final int NOTIFICATION_ID = 100;
    private static final String CHANNEL_ID = "guide_audio";

    private MediaPlayer mediaPlayer;
    //当前音频名称
    private String musicName = "";
    private String musicUrl;
    private String musicMd5;
    //播放器已准备好
    private boolean prepared;
    //准备好后是否马上播放
    private boolean playWhenPrepared;
    //是否播放过音频
    private boolean played;

    /**
     * 讲解音频的缓存路径，按 md5 命名
     */
    public static String getCachePath(String md5) {
        // e.g. md5 "abc" maps to ROOT_FOLDER + "audio/guide/abc.mp3", so urls with the same md5
        // share one file.
        return ConstantUtils.ROOT_FOLDER + "audio/guide/" + md5 + ".mp3";
    }

    /**
     * 缓存文件 md5 正确时返回它的路径，否则返回 null
     */
    public static String getCachedFile(String md5) {
        // A file whose md5 does not match counts as uncached, so callers download it again.
        return Utils.checkFileMd5(getCachePath(md5), md5) ? getCachePath(md5) : null;
    }

    /**
     * 下载音频到缓存，md5 不对时删除
     */
    public static void cacheAudio(String url, final String md5, FileDownloadListenerUtils listener) {
        final String path = getCachePath(md5);
        // The folders are created before the download task is given this path.
        new File(path).getParentFile().mkdirs();
        // When a listener is supplied the default md5 check is not installed, so the caller must
        // verify and delete a bad file itself, as PopWindowDownload does.
        FileDownloader.getImpl().create(url).setPath(path).setListener(listener == null ? new FileDownloadListenerUtils() {
            @Override
            protected void completed(BaseDownloadTask task) {
                if (!Utils.checkFileMd5(path, md5)) {
                    new File(path).delete();
                }
            }
        } : listener).start();
    }

    public class AudioBinder extends Binder implements AudioPlayerCallback {

        @Override
        public boolean isPlaying() {
            // prepared is checked first so the player is never queried before preparation
            // completes or after a reset.
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        }

        @Override
        public String getMusicName() {
            return musicName;
        }

        @Override
        public void notifyNotificationBar(Context context, boolean isPlaying, PoiInfoEntity entity, NotificationManager manager, PoiInfoEntity.PoiListBean poi) {
            String title = poi != null ? poi.getFacilities_name() : musicName;
            String scenic = entity != null && entity.getScenicSpotList() != null ? entity.getScenicSpotList().getScenic_spot_name() : Variable.NAME_PLAYING;
            showNotification(context, manager, isPlaying, title, scenic);
        }

        @Override
        public void notifyNotificationBar(Context context, boolean isPlaying, NotificationManager manager, String storyImg, String storyName) {
            showNotification(context, manager, isPlaying, storyName, Variable.NAME_PLAYING);
        }

        @Override
        public boolean initFinish() {
            return prepared;
        }

        @Override
        public int callCurrentTime() {
            return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public void playAudioByName(String scenicName, String urlPlaying, String name, String url, String md5) {
            Variable.NAME_PLAYING = scenicName;
            Variable.URL_PLAYING = urlPlaying;
            prepare(name, url, md5, true);
        }

        @Override
        public boolean playMusic() {
            // Returns the state after the press: true when playing or set to play once loaded,
            // false when paused or when loading's autoplay is cancelled.
            if (isPlaying()) {
                mediaPlayer.pause();
                return false;
            }
            if (prepared) {
                mediaPlayer.start();
                played = true;
                return true;
            }
            // 正在加载时再点击：取消加载后的播放
            if (playWhenPrepared) {
                // A second press during loading clears autoplay, so onPrepared finishes without
                // starting; the next press finds prepared true and starts.
                playWhenPrepared = false;
                return false;
            }
            // 停止后或尚未准备好：重新准备当前音频，准备好后播放
            if (!TextUtils.isEmpty(musicUrl)) {
                // After stopPlaying or a prepare that stopped early, the stored audio is prepared
                // again with autoplay.
                prepare(musicName, musicUrl, musicMd5, true);
                return true;
            }
            return false;
        }

        @Override
        public void stopPlaying() {
            if (mediaPlayer != null) {
                // reset returns the player to idle; clearing prepared keeps isPlaying and
                // callCurrentTime from querying it afterwards.
                mediaPlayer.reset();
            }
            prepared = false;
            playWhenPrepared = false;
        }

        @Override
        public boolean havePlayed() {
            return played;
        }

        @Override
        public void initAudioService(String name, String url, String md5, Context context) {
            // playWhenPrepared is false here, so the audio loads silently until playMusic starts
            // it.
            prepare(name, url, md5, false);
        }
    }

    /**
     * 准备音频：有缓存时播放缓存文件，否则播放网络地址并下载缓存
     */
    private void prepare(String name, String url, String md5, boolean play) {
        musicName = name;
        musicUrl = url;
        musicMd5 = md5;
        // Name, url and md5 are stored before any early return, so playMusic can prepare this
        // audio again later.
        prepared = false;
        playWhenPrepared = play;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // setDataSource is only allowed on an idle MediaPlayer, and this one may still hold the
        // previous audio.
        mediaPlayer.reset();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Without an md5 there is no cache key, so the url is streamed.
        String cached = TextUtils.isEmpty(md5) ? null : getCachedFile(md5);
        try {
            mediaPlayer.setDataSource(cached != null ? cached : url);
        } catch (Exception e) {
            Utils.showDebugLog("GuideAudioService", "音频地址错误 " + url);
            return;
        }
        // Caching starts only when streaming with a known md5; the download runs alongside
        // playback and the default listener deletes a mismatched file.
        if (cached == null && !TextUtils.isEmpty(md5)) {
            cacheAudio(url, md5, null);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // playWhenPrepared is read when the callback fires, not when prepare ran, so a
                // press during loading can still cancel the start.
                if (playWhenPrepared) {
                    mp.start();
                    played = true;
                }
            }
        });
        mediaPlayer.prepareAsync();
    }

    private void showNotification(Context context, NotificationManager manager, boolean isPlaying, String title, String scenic) {
        if (manager == null) {
            return;
        }
        // Notification channels exist from Android O on; creating the same channel id again does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "导览音频", NotificationManager.IMPORTANCE_LOW));
        }
        // setOngoing follows isPlaying, so only a paused notification can be swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(scenic)
                .setOngoing(isPlaying)
                .addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        isPlaying ? "暂停" : "播放", buttonIntent(context, NotificationBtnReceiver.ACTION_PLAY))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", buttonIntent(context, NotificationBtnReceiver.ACTION_CLOSE));
        // The fixed id replaces the earlier notification instead of adding another.
        manager.notify(NOTIFICATION_ID, builder.build());
        // AudioSeekTimeHandler refreshes the notification on state changes only after this flag is
        // set.
        Variable.openNotification = true;
    }

    private PendingIntent buttonIntent(Context context, String action) {
        Intent intent = new Intent(context, NotificationBtnReceiver.class).setAction(action);
        // The action's hash as request code gives the play and close buttons separate
        // PendingIntents, and FLAG_UPDATE_CURRENT refreshes an existing one.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each binder is an inner object of this service, so all of them drive the same player and
        // state.
        return new AudioBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
