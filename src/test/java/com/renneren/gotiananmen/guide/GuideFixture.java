/*
 * Base for the guide tests. Before each test it clears the Glide singleton, points the app at the
 * shared stub and a temporary ROOT_FOLDER, fakes media durations, starts the downloader's service,
 * binds GuideAudioService, and resets the guide state held in static fields of Variable. open
 * starts the guide screen for spot 2 and keeps its controller so that closeAll can destroy it
 * afterwards; openLoaded also waits for loading to end. until drives the main looper and its
 * clock; playing, track, map and markers read what tests assert on.
 */
package com.renneren.gotiananmen.guide;

import static com.renneren.gotiananmen.common.Variable.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.stub.StubServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Set-up of the guide tests: the host's parts (location fix, network, audio durations, FileDownloader's service,
 * the bound audio service) and the guide screen of spot 2 (天安门).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GuideFixture {
    static final String POI = "人民英雄纪念碑";
    /**
     * Every MediaPlayer created during a test is added by the create listener set in reset, and
     * the list is cleared at the next reset.
     */
    static final List<MediaPlayer> PLAYERS = new ArrayList<>();
    /**
     * Filled by open(); closeAll destroys each entry and clears the list so the next test starts
     * with none.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /**
     * Static because the static helpers scenic() and open() read it; reset sets it before each
     * test.
     */
    static StubServer server;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();

    /** Spot 2's config as the guide holds it in Variable, the monument chosen, the user north-west of it. */
    static void scenic() throws Exception {
        // Needs reset to have run so server is set; both Variable fields then refer to the same
        // parsed object.
        poiInfoEntity = guideDetails_poiEntity = new Gson().fromJson(new InputStreamReader(
                new URL(server.url() + "guide/config.txt?id=2").openStream(), "UTF-8"), PoiInfoEntity.class);
        // Index 1 selects the second entry of the config's poi list.
        variable_poiListBean = poiInfoEntity.getPoiList().get(1);
        lat = 39.9060;
        lng = 116.3965;
        suggestionRouteIndex = -1;
        suggestionRouteName = suggestionRouteAscription = "";
    }

    /** A fresh guide: files under tmp, the audio service bound, nothing played, the user nowhere. */
    @Before
    public void reset() throws Exception {
        // 每个测试是一个新的应用：Glide 单例不沿用上一个应用的（它的请求在新页面里一直暂停）
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, hence reflection; it is static, so it is invoked on null.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        server = StubTest.server();
        // ROOT_FOLDER now points into this test's temporary folder, which the TemporaryFolder rule
        // deletes afterwards.
        ConstantUtils.ROOT_FOLDER = tmp.getRoot() + "/";
        PLAYERS.clear();
        // Every data source reports a 60 000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(player));
        // Creating the service and delivering a start command has it running in the test process
        // before the guide uses the downloader.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        FileDownloader.getImpl().pauseAll(); // tasks of earlier tests hold the downloader's threads
        // 回调逐条交给主线程：测试之间清空主线程队列时，不会留下一批永远等待的回调
        FileDownloader.setGlobalPost2UIInterval(0);
        // callBack is static in Variable; playing() and track() read the player state through it.
        callBack = (AudioPlayerCallback) Robolectric.setupService(GuideAudioService.class).onBind(null);
        backMusicCallBack = null;
        poiInfoEntityList.clear();
        poiInfoEntity_target = null;
        playedAutoMusic.clear();
        autoPlayedMusicName = "";
        targetPlayToggle = userCloseToggle = isInScenic = hasPhone = sysOpenSavePower
                = userOpenSavePower = userCloseBackMusic = false;
        firstPauseHint = true;
        // Zero coordinates mean no location fix; scenic() sets one.
        lat = lng = 0;
        // A sticky broadcast is also delivered to receivers that register later, so the guide
        // screen sees the connectivity state when it opens.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static TourGuideActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourGuideActivity.class).putExtra("choose_scenic_name", "天安门")
                .putExtra("url_playing", server.fileUrl("guide/poi.png")).putExtra("scenic_spot_id", 2);
        ActivityController<TourGuideActivity> c = Robolectric.buildActivity(TourGuideActivity.class, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    static TourGuideActivity openLoaded() {
        TourGuideActivity a = open();
        // Loading must have ended and exactly three marker names must be on the map.
        until(() -> !StubTest.shown(a, R.id.rel_loading) && markers(a).size() == 3);
        return a;
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : OPENED) {
            // The controllers are driven in lifecycle order so each screen tears down as on a
            // device.
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Runs the main looper, its clock too (the downloader reports through delayed messages), until the condition holds. */
    static void until(BooleanSupplier condition) {
        // The limit is 30 s, three times StubTest.waitFor's, and running out fails the assertion
        // below.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met", System.currentTimeMillis() < end);
            // idleFor moves the looper clock on by 100 ms so delayed messages come due; parkNanos
            // then gives background threads 20 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(20_000_000);
        }
    }

    static boolean playing() {
        return callBack.isPlaying();
    }

    static String track() {
        return callBack.getMusicName();
    }

    static ViewGroup map(TourGuideActivity a) {
        // Expects the map as the first child of the first child of lin_guide_layer.
        return (ViewGroup) ((ViewGroup) a.<ViewGroup>findViewById(R.id.lin_guide_layer).getChildAt(0)).getChildAt(0);
    }

    static List<String> markers(TourGuideActivity a) {
        List<String> names = new ArrayList<>();
        ViewGroup layer = a.findViewById(R.id.lin_guide_layer);
        // Checking that the layer has a child first keeps map(a) from failing while the layer is
        // still empty.
        for (int i = 0; layer.getChildCount() > 0 && i < map(a).getChildCount(); i++) {
            TextView name = map(a).getChildAt(i).findViewById(R.id.tv_point_name);
            // Children without tv_point_name are skipped, so only marker views are counted.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
