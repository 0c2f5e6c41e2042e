/*
 * Collects the scenic overview audio and each POI audio that has a url and an md5 but no verified
 * cache file, shows how many there are in a bottom popup, and on the download button fetches them
 * all at once through GuideAudioService.cacheAudio. showPopupWindow rebuilds the pending list each
 * time the popup opens. startDownload resets the counters and starts one task per entry, and every
 * task's completion or error ends in onOneFinished, which moves the progress bar. When the last
 * task reports, the list shrinks to the entries whose cache still fails the md5 check, so pressing
 * the button again retries only those.
 */
package com.renneren.gotiananmen.module.guide.download;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.FileDownloadListenerUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 离线下载景区的概述和各个 POI 的讲解音频到音频缓存
 */
public class PopWindowDownload extends PopupWindow {
    private Activity mActivity;
    private PoiInfoEntity mEntity;
    private TextView tvStatus;
    private ProgressBar progressBar;
    private Button btnDownload;
    //待下载的 地址、md5
    private List<String[]> audios = new ArrayList<>();
    /**
     * Count of tasks that have reported back and of those that failed, both reset by
     * startDownload; finished reaching audios.size() marks the end of a run.
     */
    private int finished;
    private int failed;

    public PopWindowDownload(Activity activity, PoiInfoEntity entity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_download, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mEntity = entity;
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        tvStatus = (TextView) getContentView().findViewById(R.id.tv_download_status);
        progressBar = (ProgressBar) getContentView().findViewById(R.id.pb_download);
        btnDownload = (Button) getContentView().findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        getContentView().findViewById(R.id.btn_download_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPopupWindow() {
        // Cleared first, so reopening the popup neither adds the same audios twice nor keeps ones
        // cached since the last opening.
        audios.clear();
        if (mEntity != null) {
            addAudio(mEntity.getScenicSpotList().getRadio(), mEntity.getScenicSpotList().getRadio_md5());
            if (mEntity.getPoiList() != null) {
                for (PoiInfoEntity.PoiListBean bean : mEntity.getPoiList()) {
                    addAudio(bean.getRadio(), bean.getRadio_md5());
                }
            }
        }
        // The max is at least 1 so an empty list still gives a valid bar; with three pending
        // audios the bar runs from 0/3 to 3/3, one step per reported task.
        progressBar.setMax(Math.max(1, audios.size()));
        progressBar.setProgress(0);
        // With nothing left to fetch the button is disabled, so a run is only started from a
        // non-empty list.
        btnDownload.setEnabled(!audios.isEmpty());
        tvStatus.setText(audios.isEmpty() ? mActivity.getString(R.string.guide_download_all_done)
                : mActivity.getString(R.string.guide_download_count, audios.size()));
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 只下载还没有缓存的音频
     */
    private void addAudio(String url, String md5) {
        // An audio without url or md5 is skipped, because the cache file is both named and
        // verified by its md5.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && GuideAudioService.getCachedFile(md5) == null) {
            audios.add(new String[]{url, md5});
        }
    }

    private void startDownload() {
        // Disabled for the whole run, so another press cannot start duplicate tasks while these
        // are in flight.
        btnDownload.setEnabled(false);
        finished = 0;
        failed = 0;
        EventStatistics.getInstance().audioFileDownload(mActivity, mEntity.getScenicSpotList().getScenic_spot_name());
        for (final String[] audio : audios) {
            // Supplying a listener replaces cacheAudio's default one, so the md5 check and the
            // deletion of a bad file have to be done here.
            GuideAudioService.cacheAudio(audio[0], audio[1], new FileDownloadListenerUtils() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    // A file that downloaded but fails the md5 check is deleted and counted as
                    // failed, yet it still counts as finished.
                    if (!Utils.checkFileMd5(task.getPath(), audio[1])) {
                        new File(task.getPath()).delete();
                        failed++;
                    }
                    onOneFinished();
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    failed++;
                    onOneFinished();
                }
            });
        }
    }

    /**
     * Runs once per task whether it succeeded or not; e.g. with 3 audios of which one fails,
     * finished goes 1, 2, 3, the status shows 1/3 and 2/3 and then the failed message with 1.
     */
    private void onOneFinished() {
        finished++;
        progressBar.setProgress(finished);
        if (finished < audios.size()) {
            tvStatus.setText(mActivity.getString(R.string.guide_download_progress, finished, audios.size()));
        } else {
            tvStatus.setText(failed == 0 ? mActivity.getString(R.string.guide_download_done)
                    : mActivity.getString(R.string.guide_download_failed, failed));
            // 失败的可以再下载
            List<String[]> left = new ArrayList<>();
            // The cache is checked again instead of trusting the failed counter, so every entry
            // that did get a valid file is dropped from the retry list.
            for (String[] audio : audios) {
                if (GuideAudioService.getCachedFile(audio[1]) == null) {
                    left.add(audio);
                }
            }
            audios = left;
            // The button comes back only when something is left to retry.
            btnDownload.setEnabled(!audios.isEmpty());
        }
    }
}
