package com.renneren.gotiananmen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.service.BackMusicPlayService;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;
import com.renneren.gotiananmen.module.guide.service.NotificationBtnReceiver;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs 1-6, 11, 12 of the tour guide (TourGuideActivity against the stub server), then its rules and error paths.
 * The host's parts: the location fix (Variable.lat/lng, as the home screen's location listener sets them), the
 * connectivity broadcast, audio durations for Robolectric's MediaPlayer, starting FileDownloader's service and
 * binding the app's services.
 */
@RunWith(RobolectricTestRunner.class)
public class TourGuideTest {
    //地图西南角 116.3950,39.8990，东北角 116.4000,39.9090；纪念碑 116.3975,39.9030
    static final double[] OUTSIDE_POIS = {39.9050, 116.3960}, MONUMENT = {39.9030, 116.3975}, OFF_MAP = {39.95, 116.30};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static boolean downloaderStarted;
    private Application app;
    private StubServer server;
    private final List<ActivityController<TourGuideActivity>> opened = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // 每个测试是一个新的应用：Glide 单例不沿用上一个应用的（它的请求在新页面里一直暂停）
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        server = StubTest.server();
        ConstantUtils.ROOT_FOLDER = tmp.getRoot() + "/";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        if (!downloaderStarted) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
            downloaderStarted = true;
        }
        // 回调逐条交给主线程：测试之间清空主线程队列时，不会留下一批永远等待的回调
        FileDownloader.setGlobalPost2UIInterval(0);
        Variable.callBack = (AudioPlayerCallback) Robolectric.setupService(GuideAudioService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackMusicPlayService.class),
                Robolectric.setupService(BackMusicPlayService.class).onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Variable.backMusicCallBack = null;
        Variable.poiInfoEntityList.clear();
        Variable.poiInfoEntity_target = null;
        Variable.playedAutoMusic.clear();
        Variable.lPlayMusicNByA = "";
        Variable.targetPlayToggle = Variable.userCloseToggle = Variable.isInScenic = Variable.hasPhone = false;
        Variable.sysOpenSavePower = Variable.userOpenSavePower = Variable.userCloseBackMusic = false;
        Variable.firstPauseHint = true;
        Variable.lat = Variable.lng = 0;
        Variable.scenicListEntity = new Gson().fromJson("{\"scenicSpotData\":[{\"id\":2,\"scenic_spot_name\":\"天安门\",\"compass\":\"30\","
                + "\"background_music\":[{\"music_name\":\"b1\",\"music\":\"" + server.fileUrl("guide/audio/flag.mp3") + "\"}]},"
                + "{\"id\":1,\"scenic_spot_name\":\"城楼\",\"background_music\":[]}]}", ScenicListEntity.class);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        for (ActivityController<TourGuideActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private TourGuideActivity open() {
        Intent intent = new Intent(app, TourGuideActivity.class).putExtra("choose_scenic_name", "天安门")
                .putExtra("url_playing", server.fileUrl("guide/poi.png")).putExtra("scenic_spot_id", 2);
        ActivityController<TourGuideActivity> c = Robolectric.buildActivity(TourGuideActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private TourGuideActivity openLoaded() {
        TourGuideActivity a = open();
        until(() -> a.findViewById(R.id.rel_loading).getVisibility() == View.GONE && markers(a).size() == 3);
        return a;
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("condition not met", i < 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ViewGroup map(TourGuideActivity a) {
        return (ViewGroup) ((ViewGroup) a.<ViewGroup>findViewById(R.id.lin_guide_layer).getChildAt(0)).getChildAt(0);
    }

    private static List<String> markers(TourGuideActivity a) {
        List<String> names = new ArrayList<>();
        ViewGroup layer = a.findViewById(R.id.lin_guide_layer);
        for (int i = 0; layer.getChildCount() > 0 && i < map(a).getChildCount(); i++) {
            TextView name = map(a).getChildAt(i).findViewById(R.id.tv_point_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static String text(TourGuideActivity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    private static void moveTo(double[] latLng) {
        Variable.lat = latLng[0];
        Variable.lng = latLng[1];
    }

    @Test
    public void job1_opensTheSpotWithItsConfigDownloadedAndKept() {
        TourGuideActivity a = open();
        assertEquals("旅行即将开始", text(a, R.id.tv_loading));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_loading).getVisibility());
        until(() -> a.findViewById(R.id.rel_loading).getVisibility() == View.GONE && markers(a).size() == 3);
        assertEquals(2, Variable.now_scenicid);
        assertEquals("天安门", text(a, R.id.tv_title_center));
        assertEquals("天安门", Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name());
        String[] kept = DbUtils.getInstance(app).selectByName("天安门").split(",");
        assertEquals(tmp.getRoot() + "/jsonTxt/天安门.txt", kept[0]);
        assertTrue(Utils.checkFileMd5(kept[0], kept[1]));
    }

    @Test
    public void job2_mapShowsPoisUserCompassZoomFullScreenAndDetails() {
        TourGuideActivity a = openLoaded();
        assertEquals(3, markers(a).size());
        assertTrue(markers(a).contains("人民英雄纪念碑") && !markers(a).contains("卫生间"));
        assertEquals(30f, a.findViewById(R.id.iv_compass).getRotation(), 0);
        moveTo(OUTSIDE_POIS);
        until(() -> map(a).findViewById(0) != null);
        int smallWidth = map(a).getLayoutParams().width;
        a.findViewById(R.id.iv_relocate).performClick();
        assertEquals(smallWidth * 2, map(a).getLayoutParams().width, 2);
        a.findViewById(R.id.iv_big_map).performClick();
        until(() -> a.findViewById(R.id.lin_map).getLayoutParams().height > 0
                && ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.lin_map).getLayoutParams()).topMargin <= 0);
        a.findViewById(R.id.iv_big_map).performClick();
        until(() -> ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.lin_map).getLayoutParams()).topMargin > 0);
        View monument = map(a).findViewById(2);
        monument.performClick();
        assertEquals("人民英雄纪念碑", Variable.variable_poiListBean.getFacilities_name());
        assertEquals(GuideDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job3_playPausesAndResumesTheOverviewWithNotification() {
        TourGuideActivity a = openLoaded();
        assertEquals("天安门", text(a, R.id.tv_poi_name));
        a.findViewById(R.id.iv_play).performClick();
        assertEquals("正在加载", text(a, R.id.tv_play_status));
        assertEquals("天安门广场", text(a, R.id.tv_poi_name));
        until(() -> Variable.callBack.isPlaying() && a.findViewById(R.id.iv_play_loading).getVisibility() == View.GONE);
        assertEquals("天安门", Variable.callBack.getMusicName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(100));
        a.findViewById(R.id.iv_play).performClick();
        assertFalse(Variable.callBack.isPlaying());
        app.sendBroadcast(new Intent(app, NotificationBtnReceiver.class).setAction(NotificationBtnReceiver.ACTION_PLAY));
        until(() -> Variable.callBack.isPlaying());
        app.sendBroadcast(new Intent(app, NotificationBtnReceiver.class).setAction(NotificationBtnReceiver.ACTION_CLOSE));
        until(() -> shadowOf(nm).getNotification(100) == null);
    }

    @Test
    public void job4_autoGuidePlaysOverviewThenEachPoiOnceAndRecordsPassedBy() {
        TourGuideActivity a = openLoaded();
        moveTo(OUTSIDE_POIS);
        until(() -> Variable.callBack.isPlaying());
        assertTrue(Variable.targetPlayToggle && Variable.isInScenic);
        assertEquals("天安门", Variable.callBack.getMusicName());
        players.get(1).seekTo(59_990);
        moveTo(MONUMENT);
        until(() -> "人民英雄纪念碑".equals(Variable.callBack.getMusicName()) && Variable.callBack.isPlaying());
        assertEquals("人民英雄纪念碑", text(a, R.id.tv_poi_name));
        until(() -> map(a).findViewById(2).isActivated());
        assertEquals("今日经过：人民英雄纪念碑", ((TextView) ((ViewGroup) map(a).getParent()).getChildAt(1)).getText().toString());
        moveTo(OFF_MAP);
        until(() -> map(a).findViewById(0) == null && !Variable.isInScenic);
    }

    @Test
    public void job5_switchesBackgroundMusicPowerSavingAndAutoGuide() {
        TourGuideActivity a = openLoaded();
        MediaPlayer back = players.get(0);
        until(() -> back.isPlaying());
        moveTo(OUTSIDE_POIS);
        until(() -> new File(tmp.getRoot(), "audio/back/b1.mp3").length() > 0 && Variable.callBack.isPlaying());
        until(() -> shadowOf(back).getLeftVolume() == 0.2f);
        back.seekTo(back.getDuration() - 10);
        until(() -> shadowOf(back).getDataSource().equals(DataSource.toDataSource(tmp.getRoot() + "/audio/back/b1.mp3")));
        a.findViewById(R.id.cb_back_music).performClick();
        assertTrue(Variable.userCloseBackMusic && !back.isPlaying());
        a.findViewById(R.id.cb_save_power).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_hint_pop_sure).performClick();
        assertTrue(Variable.sysOpenSavePower && a.<CheckBox>findViewById(R.id.cb_save_power).isChecked());
        assertFalse(Variable.targetPlayToggle);
        moveTo(OFF_MAP);
        until(() -> !Variable.isInScenic);
        a.findViewById(R.id.cb_auto_guide).performClick();
        assertEquals(app.getString(R.string.not_on_scenic_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(Variable.targetPlayToggle);
    }

    @Test
    public void job6_statusLineFollowsNetworkGpsAndWifiAndARestoredNetworkFetches() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TourGuideActivity a = open();
        until(() -> a.findViewById(R.id.rel_error).getVisibility() == View.VISIBLE);
        assertEquals("请打开网络", text(a, R.id.tv_wifi_gps_status));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> markers(a).size() == 3 && a.findViewById(R.id.rel_error).getVisibility() == View.GONE);
        assertEquals("请打开GPS开关", text(a, R.id.tv_wifi_gps_status));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        until(() -> "建议打开WiFi开关提高定位精准度".equals(text(a, R.id.tv_wifi_gps_status)));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        until(() -> a.findViewById(R.id.tv_wifi_gps_status).getVisibility() == View.GONE);
    }

    @Test
    public void job11_offlineDownloadCachesEveryClipAndPlaysFromTheCache() {
        TourGuideActivity a = openLoaded();
        a.findViewById(R.id.tv_download).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.btn_download).performClick();
        until(() -> "下载完成".equals(((TextView) pop.findViewById(R.id.tv_download_status)).getText().toString()));
        for (PoiInfoEntity.PoiListBean poi : Variable.poiInfoEntity.getPoiList()) {
            assertTrue(poi.getRadio() == null || GuideAudioService.getCachedFile(poi.getRadio_md5()) != null);
        }
        moveTo(MONUMENT);
        until(() -> "人民英雄纪念碑".equals(Variable.callBack.getMusicName()));
        String md5 = Variable.poiInfoEntity.getPoiList().get(1).getRadio_md5();
        assertEquals(DataSource.toDataSource(GuideAudioService.getCachePath(md5)), shadowOf(players.get(1)).getDataSource());
    }

    @Test
    public void job12_aPhoneCallPausesTheGuideWhichStaysPaused() {
        TourGuideActivity a = openLoaded();
        a.findViewById(R.id.iv_play).performClick();
        until(() -> Variable.callBack.isPlaying());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        until(() -> !Variable.callBack.isPlaying());
        assertTrue(Variable.hasPhone);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Variable.callBack.isPlaying());
    }

    @Test
    public void aCachedConfigOpensWithoutTheServer() {
        openLoaded();
        Variable.URL_USER_CHANGE = "http://127.0.0.1:9/";
        try {
            TourGuideActivity a = openLoaded();
            assertEquals(View.GONE, a.findViewById(R.id.rel_error).getVisibility());
        } finally {
            StubTest.server();
        }
    }

    @Test
    public void withoutConfigOrServerTheErrorLayerRetries() {
        Variable.URL_USER_CHANGE = "http://127.0.0.1:9/";
        TourGuideActivity a = open();
        until(() -> a.findViewById(R.id.rel_error).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.iv_play).performClick();
        assertEquals("数据请求失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        StubTest.server();
        a.findViewById(R.id.rel_error).performClick();
        until(() -> markers(a).size() == 3 && a.findViewById(R.id.rel_error).getVisibility() == View.GONE);
    }

    @Test
    public void theFirstPauseDuringAutoGuideAsksFirst() {
        TourGuideActivity a = openLoaded();
        moveTo(OUTSIDE_POIS);
        until(() -> Variable.callBack.isPlaying());
        a.findViewById(R.id.iv_play).performClick();
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        assertTrue(hint.isShowing() && Variable.callBack.isPlaying());
        hint.getContentView().findViewById(R.id.btn_pause_hint_ok).performClick();
        assertFalse(Variable.callBack.isPlaying() || Variable.firstPauseHint);
        a.findViewById(R.id.iv_play).performClick();
        until(() -> Variable.callBack.isPlaying());
        a.findViewById(R.id.iv_play).performClick();
        assertFalse(Variable.callBack.isPlaying());
    }

    @Test
    public void backMusicKeepsEachSpotsTracksAcrossSpotChanges() throws Exception {
        new File(tmp.getRoot(), "audio/back").mkdirs();
        new File(tmp.getRoot(), "audio/back/b1.mp3").createNewFile();
        Variable.backMusicCallBack = (BackMusicCallBack) Robolectric.setupService(BackMusicPlayService.class).onBind(null);
        Variable.backMusicCallBack.beginDownload("天安门");
        Variable.backMusicCallBack.beginDownload("城楼");
        Variable.backMusicCallBack.beginDownload("天安门");
        assertEquals(1, Variable.scenicListEntity.getScenicSpotData().get(0).getBackground_music().size());
    }
}
