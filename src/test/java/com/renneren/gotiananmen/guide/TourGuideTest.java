/*
 * Robolectric tests of the tour guide screen: loading and keeping a spot's config, the map's
 * markers, compass, pinch zoom and full-screen mode, overview and POI playback with its
 * notification, auto-guide driven by position, background music, power saving, the status line,
 * offline download, phone calls and the error layer. setUp makes the app's bindService for
 * BackMusicPlayService connect to a real service instance, and it replaces scenicListEntity with
 * two spots, only one of which has a background track. Tests move the user with moveTo, which
 * writes the shared lat and lng, and they read the app's static flags such as isInScenic and
 * targetPlayToggle directly. roundTrip, pinch and touch drive the full-screen toggle and
 * two-finger gestures.
 */
package com.renneren.gotiananmen.guide;

import static com.renneren.gotiananmen.common.Variable.*;
import static com.renneren.gotiananmen.StubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.*;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.presenter.TourGuidePresenter;
import com.renneren.gotiananmen.module.guide.service.*;
import com.renneren.gotiananmen.module.guide.view.*;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The tour guide screen, then its rules and error paths.
 */
public class TourGuideTest extends GuideFixture {
    //地图西南角 116.3950,39.8990，东北角 116.4000,39.9090；纪念碑 116.3975,39.9030
    static final double[] OUTSIDE_POIS = {39.9050, 116.3960}, MONUMENT = {39.9030, 116.3975}, OFF_MAP = {39.95, 116.30};

    @Before
    public void setUp() {
        // Registers the binder that Robolectric hands out when the screen binds
        // BackMusicPlayService, taken from a service built and set up here, so the screen talks to
        // a working service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackMusicPlayService.class),
                Robolectric.setupService(BackMusicPlayService.class).onBind(null));
        // READ_PHONE_STATE is granted up front; the phone-call test depends on the screen seeing
        // changes in call state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // 天安门像应用里一样有功能模块：模块行占去地图容器的一部分高度
        scenicListEntity = new Gson().fromJson("{\"scenicSpotData\":[{\"id\":2,\"scenic_spot_name\":\"天安门\",\"compass\":\"30\","
                + "\"background_music\":[{\"music_name\":\"b1\",\"music\":\"" + server.fileUrl("guide/audio/flag.mp3") + "\"}]},"
                + "{\"id\":1,\"scenic_spot_name\":\"城楼\",\"background_music\":[]}],"
                + "\"module\":[{\"scenic_spot_id\":\"2\",\"module_list\":[{\"id\":1,\"name\":\"拍照\",\"state\":1}]}]}", ScenicListEntity.class);
    }

    /**
     * Full-screen mode is told from these params: it is reached once height is positive and
     * topMargin is at most 0.
     */
    private static ViewGroup.MarginLayoutParams mapParams(TourGuideActivity a) {
        return (ViewGroup.MarginLayoutParams) a.findViewById(R.id.lin_map).getLayoutParams();
    }

    /**
     * Returns the view's bounds in screen coordinates, so views under different parents can be
     * checked for overlap.
     */
    private static Rect box(Activity a, int id) {
        View v = a.findViewById(id);
        int[] p = new int[2];
        v.getLocationOnScreen(p);
        return new Rect(p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight());
    }

    /**
     * Index 0 is the latitude and index 1 the longitude, matching the constants above.
     */
    private static void moveTo(double[] latLng) {
        lat = latLng[0];
        lng = latLng[1];
    }

    @Test
    public void opensTheSpotWithItsConfigDownloadedAndKept() {
        // open() rather than openLoaded(), so the loading layer can be checked before the config
        // arrives.
        TourGuideActivity a = open();
        assertEquals("旅行即将开始", text(a, R.id.tv_loading));
        assertTrue(shown(a, R.id.rel_loading));
        until(() -> !shown(a, R.id.rel_loading) && markers(a).size() == 3);
        assertEquals(2, now_scenicid);
        assertEquals("天安门", text(a, R.id.tv_title_center));
        // The database row under the spot's name holds the config file's path and its md5,
        // separated by a comma; the md5 is then checked against the file on disk.
        String[] kept = DbUtils.getInstance(app).selectByName("天安门").split(",");
        assertEquals(tmp.getRoot() + "/jsonTxt/天安门.txt", kept[0]);
        assertTrue(Utils.checkFileMd5(kept[0], kept[1]));
    }

    /**
     * Native graphics mode makes drawing real, so the pixel read later from the rendered content
     * has a true colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapShowsPoisUserCompassZoomFullScreenAndDetails() {
        TourGuideActivity a = openLoaded();
        assertTrue(markers(a).contains("人民英雄纪念碑") && !markers(a).contains("卫生间"));
        // 每个点从第一次画出就站在它的坐标上（点的下边中间）
        TourGuidePresenter p = ReflectionHelpers.getField(a, "mPresenter");
        // w and h are the map's width and height in metres, taken from the corners given above;
        // the expected x is xy[0]/w of the view's width and the expected bottom is (1 - xy[1]/h)
        // of its height, so xy is taken as metres from the west and south edges.
        double w = Utils.gps2m(39.9090, 116.3950, 39.9090, 116.4000), h = Utils.gps2m(39.9090, 116.3950, 39.8990, 116.3950);
        // 100 ms of main-looper time lets pending layout run before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < map(a).getChildCount(); i++) {
            View v = map(a).getChildAt(i);
            // core holds two comma-separated coordinates, which are passed to gps2map in swapped
            // order.
            String[] core = ((PoiInfoEntity.PoiListBean) v.getTag()).getCore().split(",");
            int[] xy = p.gps2map(Double.parseDouble(core[1]), Double.parseDouble(core[0]));
            // The tolerance of 1 px covers the int truncation on both sides.
            assertEquals((int) (xy[0] / w * map(a).getWidth()), (v.getLeft() + v.getRight()) / 2, 1);
            assertEquals((int) ((1 - xy[1] / h) * map(a).getHeight()), v.getBottom(), 1);
        }
        // The rotation equals the spot's compass value of 30 set in setUp.
        assertEquals(30f, a.findViewById(R.id.iv_compass).getRotation(), 0);
        // 两指放大再缩小，地图回到原来的大小
        int w0 = map(a).getLayoutParams().width, h0 = map(a).getLayoutParams().height;
        // Spreading the fingers from 180 to 300 px zooms in; pinching back must restore the exact
        // starting width and height.
        pinch(a, 180, 300);
        assertTrue(map(a).getLayoutParams().width > w0);
        pinch(a, 300, 180);
        assertEquals(w0, map(a).getLayoutParams().width);
        assertEquals(h0, map(a).getLayoutParams().height);
        moveTo(OUTSIDE_POIS);
        // A map child with id 0 shows up once the position is on the map.
        until(() -> map(a).findViewById(0) != null);
        int smallWidth = map(a).getLayoutParams().width;
        // Relocating doubles the map's width, within 2 px.
        click(a, R.id.iv_relocate);
        assertEquals(smallWidth * 2, map(a).getLayoutParams().width, 2);
        click(a, R.id.iv_big_map);
        until(() -> mapParams(a).height > 0 && mapParams(a).topMargin <= 0);
        // 全屏时地图图片外面（指北针旁的角上）是地图容器的底色，不透出下面的标题栏
        View content = a.findViewById(android.R.id.content);
        // The content is drawn into a bitmap; the pixel halfway between the content's origin and
        // the compass's top-left corner must have the guide_layer_bg colour.
        Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(shot));
        View compass = a.findViewById(R.id.iv_compass);
        assertEquals(a.getResources().getColor(R.color.guide_layer_bg), shot.getPixel(compass.getLeft() / 2, compass.getTop() / 2));
        // Back from full screen before the normal map height is read.
        roundTrip(a, false);
        int mapHeight = a.findViewById(R.id.lin_map).getHeight();
        // Marker id 2 is the monument; clicking it stores it as the chosen POI and starts its
        // details screen.
        map(a).findViewById(2).performClick();
        assertEquals("人民英雄纪念碑", variable_poiListBean.getFacilities_name());
        opened(a, GuideDetailsActivity.class);
        // 全屏返回后才出现的状态行、指北、开关和按钮互不相压，也不压住地图；带着它再全屏两次，地图容器不变矮
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        until(() -> shown(a, R.id.tv_wifi_gps_status));
        int[] controls = {R.id.tv_wifi_gps_status, R.id.iv_compass, R.id.cb_auto_guide, R.id.cb_save_power, R.id.cb_back_music,
                R.id.tv_routes, R.id.tv_download, R.id.iv_big_map, R.id.iv_relocate};
        // Trip 0 checks the layout after the first return, and trips 1 and 2 each follow another
        // full-screen round trip; the loop breaks after trip 2's checks, so the map height is
        // compared twice.
        for (int trip = 0; ; trip++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Rect line = box(a, R.id.tv_wifi_gps_status);
            assertTrue(line.height() > 0);
            // The status line must have height and must not cover the guide layer.
            assertFalse(Rect.intersects(line, box(a, R.id.lin_guide_layer)));
            for (int i = 0; i < controls.length; i++) {
                for (int j = i + 1; j < controls.length; j++) {
                    // The message names the trip and both control indexes, for example 1: 0/5 for
                    // the status line against the routes button in trip 1.
                    assertFalse(trip + ": " + i + "/" + j, Rect.intersects(box(a, controls[i]), box(a, controls[j])));
                }
            }
            if (trip == 2) break;
            roundTrip(a, true);
            assertEquals(mapHeight, a.findViewById(R.id.lin_map).getHeight());
        }
    }

    /** 从全屏（enter 时先进入）回来，等收回的动画走完 */
    private static void roundTrip(TourGuideActivity a, boolean enter) {
        // When enter is set, full screen is opened first and reached before it is left.
        if (enter) {
            click(a, R.id.iv_big_map);
            until(() -> mapParams(a).height > 0 && mapParams(a).topMargin <= 0);
        }
        click(a, R.id.iv_big_map);
        // beginTop, read from the presenter, is the top margin the container returns to, and the
        // wait ends once the margin reaches it.
        int top = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mPresenter"), "beginTop");
        until(() -> mapParams(a).topMargin >= top);
        // 400 ms more of wall-clock time lets the closing animation finish after the margin is
        // back.
        long end = System.currentTimeMillis() + 400;
        until(() -> System.currentTimeMillis() > end);
    }

    /** 两指在地图中间从相距 from 像素分开（或合拢）到 to 像素 */
    private static void pinch(TourGuideActivity a, float from, float to) {
        // Events are dispatched to the guide layer's first child, centred on its middle.
        View v = a.<ViewGroup>findViewById(R.id.lin_guide_layer).getChildAt(0);
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The sequence is one finger down, then the second finger down (pointer index 1 shifted
        // into the action), four moves, and finally the second and the first finger up.
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx, cy, from, 1));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx, cy, from, 2));
        // The span changes in four equal steps; from 180 to 300 that is 210, 240, 270 and 300.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(touch(t + 10 * i, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * i / 4, 2));
        }
        v.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx, cy, to, 2));
        v.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, cx, cy, to, 1));
    }

    private static MotionEvent touch(long t, int action, float cx, float cy, float span, int fingers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits span/2 left of the centre and pointer 1 span/2 right, so the two are
            // span pixels apart on one row.
            coords[i].x = cx + (i == 0 ? -span : span) / 2;
            coords[i].y = cy;
        }
        // Down time and event time are both t; the remaining arguments are meta state, button
        // state, x and y precision, device id, edge flags, source and flags, all 0 except the two
        // precisions of 1.
        return MotionEvent.obtain(t, t, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void playPausesAndResumesTheOverviewWithNotification() {
        TourGuideActivity a = openLoaded();
        assertEquals("天安门", text(a, R.id.tv_poi_name));
        click(a, R.id.iv_play);
        // While loading, the status reads 正在加载 and the title switches to the overview's name.
        assertEquals("正在加载", text(a, R.id.tv_play_status));
        assertEquals("天安门广场", text(a, R.id.tv_poi_name));
        click(a, R.id.iv_play); // paused while loading
        // Paused while loading: the spinner goes away and the status text is cleared.
        until(() -> !shown(a, R.id.iv_play_loading) && text(a, R.id.tv_play_status).isEmpty());
        click(a, R.id.iv_play);
        until(() -> playing() && !shown(a, R.id.iv_play_loading));
        assertEquals("天安门", track());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playing posts notification 100.
        assertNotNull(shadowOf(nm).getNotification(100));
        click(a, R.id.iv_play);
        assertFalse(playing());
        // The notification's buttons reach NotificationBtnReceiver as broadcasts: ACTION_PLAY
        // resumes playback, and ACTION_CLOSE removes the notification.
        app.sendBroadcast(new Intent(app, NotificationBtnReceiver.class).setAction(NotificationBtnReceiver.ACTION_PLAY));
        until(GuideFixture::playing);
        app.sendBroadcast(new Intent(app, NotificationBtnReceiver.class).setAction(NotificationBtnReceiver.ACTION_CLOSE));
        until(() -> shadowOf(nm).getNotification(100) == null);
    }

    @Test
    public void autoGuidePlaysOverviewThenEachPoiOnceAndRecordsPassedBy() {
        TourGuideActivity a = openLoaded();
        moveTo(OUTSIDE_POIS);
        // Entering the area starts the overview by itself and sets both flags.
        until(GuideFixture::playing);
        assertTrue(targetPlayToggle && isInScenic);
        assertEquals("天安门", track());
        // the first manual pause asks first
        click(a, R.id.iv_play);
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        assertTrue(hint.isShowing() && playing());
        // Confirming the hint pauses playback and clears firstPauseHint, so later pauses need no
        // hint.
        click(hint.getContentView(), R.id.btn_pause_hint_ok);
        assertFalse(playing() || firstPauseHint);
        click(a, R.id.iv_play);
        until(GuideFixture::playing);
        click(a, R.id.iv_play);
        assertFalse(playing());
        click(a, R.id.iv_play);
        until(GuideFixture::playing);
        PLAYERS.get(1).seekTo(59_990);
        moveTo(MONUMENT);
        until(() -> "人民英雄纪念碑".equals(track()) && playing());
        assertEquals("人民英雄纪念碑", text(a, R.id.tv_poi_name));
        // A passed POI's marker becomes activated, and the line beside the map lists it as passed
        // today.
        until(() -> map(a).findViewById(2).isActivated());
        assertEquals("今日经过：人民英雄纪念碑", ((TextView) ((ViewGroup) map(a).getParent()).getChildAt(1)).getText().toString());
        moveTo(OFF_MAP);
        // Off the map, the marker with id 0 is removed and isInScenic turns false.
        until(() -> map(a).findViewById(0) == null && !isInScenic);
    }

    @Test
    public void switchesBackgroundMusicPowerSavingAndAutoGuide() {
        TourGuideActivity a = openLoaded();
        MediaPlayer back = PLAYERS.get(0);
        until(back::isPlaying);
        moveTo(OUTSIDE_POIS);
        // The spot's background track b1 is downloaded under audio/back in the temp root.
        File b1 = new File(tmp.getRoot(), "audio/back/b1.mp3");
        until(() -> b1.length() > 0 && playing());
        // The background volume drops to 0.2 while the guide plays.
        until(() -> shadowOf(back).getLeftVolume() == 0.2f);
        // Seeking to 10 ms before the end lets the current track finish, after which b1's local
        // file becomes the source.
        back.seekTo(back.getDuration() - 10);
        until(() -> shadowOf(back).getDataSource().equals(DataSource.toDataSource(b1.getPath())));
        click(a, R.id.cb_back_music);
        // Unticking the music box records the user's choice and stops the music.
        assertTrue(userCloseBackMusic && !back.isPlaying());
        click(a, R.id.cb_save_power);
        // Turning power saving on asks first; accepting ticks the box and switches auto-guide off.
        click(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tv_hint_pop_sure);
        assertTrue(sysOpenSavePower && a.<CheckBox>findViewById(R.id.cb_save_power).isChecked());
        assertFalse(targetPlayToggle);
        moveTo(OFF_MAP);
        until(() -> !isInScenic);
        // Away from the spot, auto-guide refuses with a toast and stays off.
        click(a, R.id.cb_auto_guide);
        assertEquals(app.getString(R.string.not_on_scenic_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(targetPlayToggle);
        // switched on while another spot's guide plays and the user is in no POI: the clip stops
        poiInfoEntity_target = new Gson().fromJson("{\"scenicSpotList\":{\"scenic_spot_name\":\"故宫\"}}", PoiInfoEntity.class);
        // isInScenic is set directly, without moving, so the switch sees the user inside a spot.
        isInScenic = true;
        assertTrue(playing());
        click(a, R.id.cb_auto_guide);
        // Accepting the prompt turns auto-guide on and stops the other spot's clip.
        click(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tv_hint_pop_sure);
        assertTrue(targetPlayToggle);
        assertFalse(playing());
    }

    @Test
    public void statusLineFollowsNetworkGpsAndWifiAndARestoredNetworkFetches() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The no-network state is sent as a sticky broadcast before the screen opens, so a
        // receiver registered later still gets it.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TourGuideActivity a = open();
        until(() -> shown(a, R.id.rel_error));
        assertEquals("请打开网络", text(a, R.id.tv_wifi_gps_status));
        // Wi-Fi comes back while GPS is off; one connectivity broadcast makes the screen fetch the
        // config and show the GPS hint.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> markers(a).size() == 3 && !shown(a, R.id.rel_error));
        assertEquals("请打开GPS开关", text(a, R.id.tv_wifi_gps_status));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off and GPS on, the line changes to the Wi-Fi hint without any broadcast from
        // the test.
        wm.setWifiEnabled(false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        until(() -> "建议打开WiFi开关提高定位精准度".equals(text(a, R.id.tv_wifi_gps_status)));
        wm.setWifiEnabled(true);
        // With every switch on, the broadcast hides the status line.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        until(() -> !shown(a, R.id.tv_wifi_gps_status));
    }

    @Test
    public void offlineDownloadCachesEveryClipAndPlaysFromTheCache() {
        TourGuideActivity a = openLoaded();
        click(a, R.id.tv_download);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        click(pop, R.id.btn_download);
        until(() -> "下载完成".equals(text(pop, R.id.tv_download_status)));
        for (PoiInfoEntity.PoiListBean poi : poiInfoEntity.getPoiList()) {
            // Every POI with a clip has that clip cached under its md5; POIs with no clip are
            // skipped.
            assertTrue(poi.getRadio() == null || GuideAudioService.getCachedFile(poi.getRadio_md5()) != null);
        }
        moveTo(MONUMENT);
        until(() -> "人民英雄纪念碑".equals(track()));
        // The second POI is the monument, and its player reads the cached file.
        String md5 = poiInfoEntity.getPoiList().get(1).getRadio_md5();
        assertEquals(DataSource.toDataSource(GuideAudioService.getCachePath(md5)), shadowOf(PLAYERS.get(1)).getDataSource());
    }

    @Test
    public void aPhoneCallPausesTheGuideWhichStaysPausedAndAutoGuideGoesOnAfterIt() {
        TourGuideActivity a = openLoaded();
        moveTo(OUTSIDE_POIS);
        until(GuideFixture::playing);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the guide and sets hasPhone.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        until(() -> !playing());
        assertTrue(hasPhone);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Two seconds after the call ends, the guide is still paused and hasPhone is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(playing() || hasPhone);
        // after the call auto-guide starts the next POI; a call while it loads pauses it too
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 1_000));
        moveTo(MONUMENT);
        until(() -> POI.equals(track()));
        assertFalse(playing());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A call during loading leaves the clip paused with the spinner hidden.
        assertFalse(playing() || shown(a, R.id.iv_play_loading));
    }

    @Test
    public void errorLayerRetriesThenTheCachedConfigOpensOffline() {
        // A local port that the stub server does not use makes the config request fail.
        URL_USER_CHANGE = "http://127.0.0.1:9/";
        try {
            TourGuideActivity a = open();
            until(() -> shown(a, R.id.rel_error));
            click(a, R.id.iv_play);
            // Tapping play on the error layer only shows a toast.
            assertEquals("数据请求失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
            server();
            // Tapping the error layer retries, this time against the stub server.
            click(a, R.id.rel_error);
            until(() -> markers(a).size() == 3 && !shown(a, R.id.rel_error));
            // With the server unreachable again, a new guide opens from the config kept by the
            // earlier load.
            URL_USER_CHANGE = "http://127.0.0.1:9/";
            assertFalse(shown(openLoaded(), R.id.rel_error));
        } finally {
            server();
        }
    }

    @Test
    public void backMusicKeepsEachSpotsTracksAcrossSpotChanges() throws Exception {
        // An empty b1.mp3 already in audio/back makes the track count as downloaded.
        new File(tmp.getRoot(), "audio/back").mkdirs();
        new File(tmp.getRoot(), "audio/back/b1.mp3").createNewFile();
        // The service is used directly through its binder, without the screen.
        backMusicCallBack = (BackMusicCallBack) Robolectric.setupService(BackMusicPlayService.class).onBind(null);
        backMusicCallBack.beginDownload("天安门");
        backMusicCallBack.beginDownload("城楼");
        backMusicCallBack.beginDownload("天安门");
        // Asking three times, twice for the same spot, still leaves that spot with one track.
        assertEquals(1, scenicListEntity.getScenicSpotData().get(0).getBackground_music().size());
        // stopped, then switched on again: it plays
        backMusicCallBack.setContext(app);
        backMusicCallBack.playBackMusic();
        MediaPlayer back = PLAYERS.get(PLAYERS.size() - 1);
        until(back::isPlaying);
        // EMULATE reports calls made in a wrong state through the error callback, as a device
        // does, rather than ignoring them.
        shadowOf(back).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        backMusicCallBack.stopBackMusic();
        backMusicCallBack.continueBackMusic();
        until(back::isPlaying);
        // the spot's track, the default at a spot without tracks, then the spot's track again
        targetPlayToggle = true;
        DataSource b1 = DataSource.toDataSource(tmp.getRoot() + "/audio/back/b1.mp3");
        for (String spot : new String[]{"天安门", "城楼", "天安门"}) {
            backMusicCallBack.beginDownload(spot);
            back.seekTo(back.getDuration() - 10);
            // The source is b1 exactly when the spot is 天安门; at 城楼, which has no tracks, the
            // default plays instead.
            until(() -> shadowOf(back).getDataSource().equals(b1) == spot.equals("天安门"));
        }
    }
}
