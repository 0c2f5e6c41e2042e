/*
 * Bound service that plays background audio for the guide through a single MediaPlayer kept in a
 * service field. A client binds to get a MyBinder and must call setContext before any play
 * request, because the default track is read from the app's assets. It then calls beginDownload
 * with a scenic spot name, which loads that spot's music list and downloads any missing tracks
 * into a local folder. playBackMusic starts the bundled default track. When a track ends and
 * Variable.targetPlayToggle is set, the completion handler walks the cached list and falls back to
 * the default track for files not yet on disk.
 */
package com.renneren.gotiananmen.module.guide.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.FileDownloadListenerUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放背景音乐的服务
 * 本地音乐不存在时播放默认音乐（大明宫）
 */
public class BackMusicPlayService extends Service {

    /**
     * Music entries of the current scenic spot, filled by beginDownload. It is null before the
     * first call, and an empty list when no spot in Variable.scenicListEntity matches the name.
     */
    private List<ScenicListEntity.ScenicSpotDataBean.BackgroundMusicBean> mBackgroundMusicBeanList;
    /**
     * Each bind returns a new instance, but every instance reads and writes the same service
     * fields, so the player, list and flags are shared by all clients.
     */
    public class MyBinder extends Binder implements BackMusicCallBack {

        //停止音乐
        @Override
        public void stopBackMusic() {
            // The player is created only by playDefaultMusic, so this does nothing before the
            // first play. The flag tells continueBackMusic to rebuild playback instead of calling
            // start.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                stoppedBackMusic = true;
            }
        }

        /**
         * Rebuilds the music list only when it is still null or the spot name differs from the
         * last one. A repeat call for the same spot reuses the list and only starts downloads for
         * files still missing. If several spots share the name, the last match wins.
         */
        @Override
        public void beginDownload(String mScenicName) {
            if (TextUtils.isEmpty(stringScenicName)){
                stringScenicName = mScenicName;
            }
            if (mBackgroundMusicBeanList == null){
                mBackgroundMusicBeanList = new ArrayList<>();
                for (ScenicListEntity.ScenicSpotDataBean mScenicSpotDataBean : Variable.scenicListEntity.getScenicSpotData()) {
                    if (mScenicSpotDataBean.getScenic_spot_name().equals(mScenicName)) {
                        //保存背景音乐列表
                        mBackgroundMusicBeanList = mScenicSpotDataBean.getBackground_music();
                    }
                }
            }else {
                if (!stringScenicName.equals(mScenicName)){
                    mBackgroundMusicBeanList = new ArrayList<>();
                    stringScenicName = mScenicName;
                    for (ScenicListEntity.ScenicSpotDataBean mScenicSpotDataBean : Variable.scenicListEntity
                            .getScenicSpotData()) {
                        if (mScenicSpotDataBean.getScenic_spot_name().equals(mScenicName)) {
                            //保存背景音乐列表
                            mBackgroundMusicBeanList = mScenicSpotDataBean.getBackground_music();
                        }
                    }
                }

            }
            // The same folder and the name + .mp3 pattern are what playMusicByInter checks for, so
            // the download path and the lookup path must stay in step.
            File file = new File(ConstantUtils.ROOT_FOLDER + "audio/back/");
            if (!file.exists()) {
                file.mkdirs();
            }

            for (int i = 0; i < mBackgroundMusicBeanList.size(); i++) {
                File musicFile = new File(ConstantUtils.ROOT_FOLDER + "audio/back/" + mBackgroundMusicBeanList.get(i)
                        .getMusic_name() + ".mp3");
                if (!musicFile.exists()){
                    downloadMusic(mBackgroundMusicBeanList.get(i).getMusic(), mBackgroundMusicBeanList.get(i).getMusic_name());
                }
            }
        }

        /**
         * Starts an asynchronous download of one track. The listener only logs, so no caller is
         * told when a file arrives; playback sees it only because the file now exists.
         */
        private void downloadMusic(String link, final String name){
            BaseDownloadTask task = FileDownloader.getImpl().create(link)
                    .setPath(ConstantUtils.ROOT_FOLDER + "audio/back/" + name + ".mp3")
                    .setListener(new FileDownloadListenerUtils() {
                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Utils.showDebugLog("tag", "音乐缓存错误");
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            Utils.showDebugLog("tag", "音乐缓存完成");
                        }
                    });
            task.start();
        }

        //是否播放了背景音乐
        @Override
        public boolean hasPlayed() {
            // True once the default track has been prepared and started; no shown code sets it
            // back to false.
            return hasPlayedBackMusic;
        }

        //暂停播放音乐
        @Override
        public void pauseBackMusic() {
            // Pausing keeps the prepared state, so continueBackMusic can resume with start from
            // the same position.
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }

        //继续播放音乐
        @Override
        public void continueBackMusic() {
            if (mediaPlayer != null) {
                // The user's close flag blocks resuming and starting. Pause and stop ignore it.
                // A stopped player must be prepared again, so it starts over with the default
                // track.
                if (!Variable.userCloseBackMusic) {
                    if (stoppedBackMusic) {
                        playDefaultMusic();
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        }

        //播放背景音乐
        @Override
        public void playBackMusic() {
            // Unless the user has closed background music, this restarts the default track from
            // the beginning even if something is already playing.
            if (!Variable.userCloseBackMusic) {
                playDefaultMusic();
            }
        }

        public BackMusicPlayService getService() {
            return BackMusicPlayService.this;
        }

        //控制音量
        @Override
        public void controllVolume(float num) {
            if (mediaPlayer != null) {
                // MediaPlayer takes a scalar from 0.0 to 1.0 per channel, and the same value on
                // both sides keeps the balance centred.
                mediaPlayer.setVolume(num, num);
            }
        }

        @Override
        public boolean isPlaying() {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
            return false;
        }

        @Override
        public void setContext(Context context) {
            // Must be set before playDefaultMusic, which reads assets through this context's
            // application context.
            mContext = context;
        }

        //播放默认音乐--大明宫
        public void playDefaultMusic() {
            // reset returns the player to idle from any state, which setDataSource requires. The
            // stopped flag is cleared because playback is being rebuilt.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            stoppedBackMusic = false;
            AssetManager assetMg = mContext.getApplicationContext().getAssets();
            try {
                // An asset opened as a descriptor lies inside the package file, so the start
                // offset and length pick out just this track.
                AssetFileDescriptor descriptor = assetMg.openFd("大明宫.mp3");
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    hasPlayedBackMusic = true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Without Variable.targetPlayToggle, playback simply ends with the track.
                    if (Variable.targetPlayToggle) {
                        // playMusicByInter reads playposition before it is advanced below. The
                        // track at the current index plays first, then the index moves on and
                        // wraps after the last entry, or at once when a spot with fewer entries
                        // left it past the end. With 3 entries the order is 0, 1, 2, 0.
                        playMusicByInter();
                        if (playposition >= mBackgroundMusicBeanList.size() - 1) {
                            playposition = 0;
                        } else {
                            playposition++;
                        }
                    }
                }
            });
        }

        //按列表顺序播放已缓存的背景音乐，文件不存在时播放默认音乐
        public void playMusicByInter() {
            mediaPlayer.reset();
            // Example: after a switch from a spot with 5 entries at index 4 to one with 2, the
            // check 4 < 2 fails, the default track plays, and the completion handler then sets the
            // index to 0.
            if (mBackgroundMusicBeanList.size() > 0 &&
                    playposition < mBackgroundMusicBeanList.size()) {
                File musicFile;
                try {
                    musicFile = new File(ConstantUtils.ROOT_FOLDER + "audio/back/" + mBackgroundMusicBeanList
                            .get(playposition).getMusic_name() + ".mp3");
                    // When a track is not downloaded yet, the default track plays in its place.
                    // The index still advances afterwards, so the next completion tries the
                    // following entry.
                    if (musicFile.exists()) {
                        mediaPlayer.setDataSource(ConstantUtils.ROOT_FOLDER + "audio/back/" + mBackgroundMusicBeanList
                                .get(playposition).getMusic_name() + ".mp3");
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                            }
                        });
                    } else {
                        playDefaultMusic();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                playDefaultMusic();
            }
        }
    }

    /**
     * Index of the next list entry to play. Only the completion handler changes it, and
     * beginDownload does not reset it when the spot changes.
     */
    private int playposition;
    private boolean hasPlayedBackMusic;
    private boolean stoppedBackMusic;
    /**
     * Created lazily by playDefaultMusic and released and nulled in onDestroy, which is why the
     * binder methods check it for null.
     */
    MediaPlayer mediaPlayer;
    Context mContext;
    PoiInfoEntity poiInfoEntity;
    /**
     * Starts empty so that the first beginDownload call records its spot name.
     */
    private String stringScenicName = "";
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public BackMusicPlayService getService() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Stops only a player that is playing, then releases the native player. Nulling the
            // field turns later binder calls into no-ops until playDefaultMusic creates a new
            // player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
