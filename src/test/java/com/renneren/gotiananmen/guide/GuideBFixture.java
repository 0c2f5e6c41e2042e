package com.renneren.gotiananmen.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

/**
 * Shared set-up of the guide-b tests: the guide screen of spot 2 loaded from the stub server, or (for screens
 * started directly) the spot's config from the stub as the guide screen holds it in Variable, the monument chosen
 * and the user north-west of it.
 */
final class GuideBFixture {
    static final String POI = "人民英雄纪念碑";

    private GuideBFixture() {
    }

    static PoiInfoEntity scenic(StubServer s) {
        PoiInfoEntity entity;
        try (InputStream in = new URL(s.url() + "guide/config.txt?id=2").openStream()) {
            entity = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), PoiInfoEntity.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Variable.poiInfoEntity = Variable.guideDetails_poiEntity = entity;
        Variable.variable_poiListBean = entity.getPoiList().get(1);
        Variable.lat = 39.9060;
        Variable.lng = 116.3965;
        Variable.suggestionRouteIndex = -1;
        Variable.suggestionRouteName = Variable.suggestionRouteAscription = "";
        return entity;
    }

    /** The guide screen of spot 2 once its config is on the map; the user off the map. */
    static ActivityController<TourGuideActivity> guide(File root) {
        scenic(StubTest.server());
        Variable.lat = Variable.lng = 0;
        Variable.poiInfoEntityList.clear();
        Variable.backMusicCallBack = null;
        ConstantUtils.ROOT_FOLDER = root + "/";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        FileDownloader.getImpl().pauseAll(); // tasks of earlier tests hold the downloader's threads
        FileDownloader.setGlobalPost2UIInterval(0);
        Variable.callBack = (AudioPlayerCallback) Robolectric.setupService(GuideAudioService.class).onBind(null);
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(app, TourGuideActivity.class).putExtra("choose_scenic_name", "天安门")
                .putExtra("url_playing", "").putExtra("scenic_spot_id", 2);
        ActivityController<TourGuideActivity> c = Robolectric.buildActivity(TourGuideActivity.class, intent).setup();
        // the downloader reports through delayed messages: move the clock too
        long end = System.currentTimeMillis() + 30_000;
        while (c.get().<ViewGroup>findViewById(R.id.lin_guide_layer).getChildCount() == 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("guide not loaded");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return c;
    }

    /** The map marker of a POI on the guide screen. */
    static View marker(TourGuideActivity a, String name) {
        ViewGroup root = (ViewGroup) a.<ViewGroup>findViewById(R.id.lin_guide_layer).getChildAt(0);
        ViewGroup map = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < map.getChildCount(); i++) {
            TextView label = map.getChildAt(i).findViewById(R.id.tv_point_name);
            if (label != null && name.equals(label.getText().toString())) {
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + name);
    }
}
