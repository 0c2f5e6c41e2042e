/*
 * Drives the scenic-area guide screen: it loads a scenic area's POI configuration, either from a
 * cached local JSON file or by downloading and MD5-checking it, then draws the map and POI markers
 * and starts audio playback. A background loop runs once a second and converts the device's GPS
 * position into map pixels. It moves the location marker and auto-plays the narration of whichever
 * POI or scenic area the user has walked into. Much of the state is shared through static fields
 * on Variable, such as the current entity, the toggles and the playback callbacks, so other
 * screens and services see the same values. initData must run first, and initMapAbout then fills
 * the corner arrays, mHandler and the map that the rest of the class relies on. Network, GPS,
 * WiFi, notification and module-grid events come in through the implemented interfaces, and
 * onDestroy stops the polling loops by clearing mFlag.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.GPSChangeImpl;
import com.renneren.gotiananmen.common._interface.NetChangeImpl;
import com.renneren.gotiananmen.common._interface.WifiSwitchImpl;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.broadcast.NetBroadcastReceiver;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.GPSPresenter;
import com.renneren.gotiananmen.common.utils.PhoneInfo;
import com.renneren.gotiananmen.common.utils.ReadTxtUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.utils.WifiSwitchPresenter;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.common.view.PowerHintPop;
import com.renneren.gotiananmen.module.camera.view.CameraActivity;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide._interface.NotificationClickInterface;
import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.adapter.ModelTotalGvAdapter;
import com.renneren.gotiananmen.module.guide.download.PopWindowDownload;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoModel;
import com.renneren.gotiananmen.module.guide.entity.PoiJsonTxtEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;
import com.renneren.gotiananmen.module.guide.view.PathActivity;
import com.renneren.gotiananmen.module.guide.view.SuggestingRoutesListActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideViewImpl;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;
import com.renneren.gotiananmen.module.guide.widget.ModelPopWindow;
import com.renneren.gotiananmen.module.guide.widget.PlayerPauseHintPopWindow;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.ShopStartActivity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeModel;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 导览页面的P层代码
 */
public class TourGuidePresenter implements NetChangeImpl, GPSChangeImpl,
        WifiSwitchImpl, NotificationClickInterface, ModelGvAdapter.OnGvItemClick {
    /**
     * Status text shown by playMusicClick while a clip that was not playing starts loading.
     */
    public static final String STATUS_PLAYING_READE = "正在加载";
    /**
     * Scenic-area corners parsed by initPoint as {longitude, latitude}, because the config strings
     * are "lng,lat". Index 1 is passed as the latitude to Utils.gps2m. Points 1 to 4 are
     * northwest, northeast, southwest and southeast; mGPSPoint3 is the origin used by gps2map.
     */
    public double[] mGPSPoint1;
    public double[] mGPSPoint2;
    public double[] mGPSPoint3;
    public double[] mGPSPoint4;
    /**
     * The same four corners in map space, measured with Utils.gps2m and with the southwest corner
     * at (0,0). Point 1 is (0, height), point 2 is (width, height) and point 4 is (width, 0). They
     * are handed to MapLayout.initMap in createMap.
     */
    public double[] mMapPoint1;
    public double[] mMapPoint2;
    public double[] mMapPoint3;
    public double[] mMapPoint4;
    public TourGuideViewImpl tourGuideView;
    public BackMusicCallBack backMusicCallBack;
    public NotificationManager notManager;
    public AudioPlayerCallback callBack;
    public TourGuideActivity mActivity;
    public PoiInfoEntity.PoiListBean selectPoiBean;
    public MapLayout mapLayout;
    /**
     * Set by onNetChange. gpsSwitchState ignores GPS changes while this is false, and
     * wifiSwitchState also needs it to be true.
     */
    public boolean networkOpen = false;
    /**
     * True until an auto-play happens after entering the map area. The location loop sets it back
     * to true whenever the user leaves the map, so the next entry can start the overview or POI
     * narration again. Turning power saving off does the same.
     */
    public boolean firstOpen = true;
    /**
     * Folder for downloaded scenic JSON files. downLoadJsonTxt stores each one as
     * <scenicName>.txt.
     */
    public String jsonTxtFilePath = ConstantUtils.ROOT_FOLDER + "jsonTxt/";
    /**
     * Set once scenic data has loaded from disk or from the network. modelItemClick ignores module
     * taps until it is true, and btnSuggestingOnClick falls back to the cached route list while it
     * is false.
     */
    public boolean callInterSuccess;
    SubscriberOnNextListener<ShortStoryHomeEntity> mShortStoryHomeEntitySubscriberOnNextListener;
    /**
     * POI polygon that holds the current location. The location loop refreshes it every tick, and
     * it is null while the user is inside the map but outside every POI.
     */
    PoiInfoEntity.PoiListBean pInPoi;
    PoiInfoEntity.PoiListBean locationbean;
    /**
     * Snapshot taken by toBeBigMap of the container's margins and of the display and map sizes.
     * toBeSmallMap scales its margins back from these values and restores the original display
     * size, so toBeBigMap has to run before toBeSmallMap.
     */
    int beginLeft, beginRight, beginBottom, beginTop, beginDisplayWidth, beginDisplayHeight, beginMapWidth, beginMapHeight;
    ModelPopWindow mModelPopWindow;
    private NetBroadcastReceiver mNetReceiver;
    private GPSPresenter mGpsPresenter;
    private boolean gpsSwitchOpen = false; // 定位开关默认关闭
    private WifiSwitchPresenter wifiSwitchPresenter;
    private boolean wifiOpen = false; // WiFi开关默认关闭
    /**
     * Stays true until a local JSON file has been read. Download callbacks apply their results,
     * and errors reach showError, only while it is true.
     */
    private boolean isChangeScenic = true;//是否需要更新景区信息接口
    private AudioSeekTimeHandler mHandler;
    /**
     * Keeps threadLocation and every seekTime thread running. onDestroy clears it, and each loop
     * exits after its current sleep.
     */
    private boolean mFlag = true;
    /**
     * Maximum zoom passed to MapLayout.initMap. createMap replaces the default 3 with the scenic
     * area's proportion unless that proportion is -1.
     */
    private int mMaxEnlarge = 3;
    private SubscriberOnNextListener downLoadJsonTxtListener;
    private PopWindowDownload popWindowDownload;
    private String urlPlaying;
    /**
     * Latest device position in map coordinates, produced by gps2map as {x, y} relative to the
     * southwest corner.
     */
    private int[] myLocation;
    private PoiInfoEntity mPoiInfoEntity;//景点详情Json实体
    /**
     * Position used by the location loop, copied from Variable each tick or replaced by the
     * virtual position in debug mode. Both values stay 0 until a fix arrives.
     */
    double lat = 0.0;
    double lng = 0.0;
    private String scenicName;
    String clickName;
    private PoiInfoEntity.PoiListBean poiListBean;
    private List<ScenicListEntity.ModuleBean.ModuleListBean> moduleBeanList;
    /**
     * Modules beyond the first three when there are more than four. They feed the "all modules"
     * grid and the ModelPopWindow that modelTotalClick opens.
     */
    List<ScenicListEntity.ModuleBean.ModuleListBean> moduleBeanListBehind = new ArrayList<>();
    private int scenic_spot_id;//景点ID
    private boolean requestSuccess;//接口请求成功的标志
    private String url; // 地址
    /**
     * Location loop started once by setResoureceByLocal or after a download. Every second it posts
     * one UI-thread pass and then sleeps, until onDestroy clears mFlag.
     */
    Thread threadLocation = new Thread() {
        @Override
        public void run() {
            super.run();//每秒循环刷新
            while (mFlag) {
                //子线程中用runOnUiThread来实现UI的更新
                try {
                    tourGuideView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ducks the background music to 20% volume while guide audio plays,
                            // and restores full volume when guide audio stops while the background
                            // music is still playing.
                            if (callBack != null && callBack.isPlaying() && backMusicCallBack != null && backMusicCallBack.isPlaying()) {
                                backMusicCallBack.controllVolume(0.2f);
                            } else if (callBack != null && !callBack.isPlaying() && backMusicCallBack != null && backMusicCallBack.isPlaying()) {
                                backMusicCallBack.controllVolume(1.0f);
                            }
                            if (Variable.haveNewMsg == true) {
                                tourGuideView.setImgNewMsgVisibility(View.VISIBLE);
                            } else {
                                tourGuideView.setImgNewMsgVisibility(View.GONE);
                            }
                            // Nothing that depends on position runs until Variable has a nonzero
                            // fix and the guide layout has been measured, with a width over 1
                            // pixel. Before that, gps2map and the map bounds would work with unset
                            // sizes.
                            if ((Variable.lat != 0) && (Variable.lng != 0)) {
                                if (tourGuideView.getLinGuideLayoutWidth() > 1) {
                                    lat = Variable.lat;
                                    lng = Variable.lng;
                                    // In debug builds the simulated position replaces the real
                                    // fix, so auto-play can be tested away from the site.
                                    if (ConstantUtils.DEBUG_MODE && Variable.enableVirtualLocation) {
                                        lat = Variable.virtualLat;
                                        lng = Variable.virtualLng;
                                    }
                                    // The location marker is a POI bean with id ID_LOCATION. That id is
                                    // what removeViewById and movePointToCenter act on.
                                    if (locationbean == null) {
                                        locationbean = new PoiInfoEntity.PoiListBean();
                                        locationbean.setId(MapLayout.ID_LOCATION);
                                    }
                                    // Checked again because the virtual coordinates may still be 0
                                    // even when the real fix is not.
                                    if ((lat != 0) && (lng != 0)) {
                                        myLocation = gps2map(lat, lng);
                                        Utils.showDebugLog("location info", lat + ":" + lng);
                                        // Inside the map image the marker is drawn and auto-play
                                        // is evaluated. Outside it, the else branch removes the
                                        // marker and rearms firstOpen.
                                        if (mapLayout.checkInMap(new Point(myLocation[0], myLocation[1]))) {
                                            // On the first tick inside the map, auto guide is
                                            // switched on. This is skipped when the user turned it
                                            // off for this same scenic area, or when system power
                                            // saving is active. Switching it on also clears the
                                            // user's earlier opt-out.
                                            if (firstOpen == true && (!Variable.userCloseToggle || !Variable.closeToggleScenicName.equals(scenicName)) && (!Variable.sysOpenSavePower)) {
                                                Variable.targetPlayToggle = true;
                                                Variable.userCloseToggle = false;
                                                Variable.closeToggleScenicName = "";
                                            }
                                            // Background music downloads or starts for this scenic
                                            // area only while auto guide is on and a background
                                            // player exists.
                                            if (Variable.backMusicCallBack != null && Variable.targetPlayToggle) {//控制背景音乐的播放
                                                backMusicCallBack.beginDownload(scenicName);
                                            }
                                            Variable.isInScenic = true;
                                            mapLayout.getmMap().requestFocus();
                                            mapLayout.setLocationPoint(myLocation, locationbean);
                                            // Finds which POI polygon contains the position, or
                                            // gets null when the position is between POIs.
                                            pInPoi = checkInWhichPoi(mPoiInfoEntity, myLocation);
                                            // Auto-play decisions wait until the loading layer is
                                            // gone, that is, until the map background has
                                            // rendered.
                                            if (tourGuideView.getRelLoadingVisibility() != View.VISIBLE) {
                                                // Pins the current scenic entity as the auto-guide
                                                // target when no target exists yet or when the
                                                // target names another scenic area. The story list
                                                // is pinned alongside it.
                                                if (Variable.poiInfoEntity_target == null || (Variable.poiInfoEntity_target != null && Variable.poiInfoEntity != null && !Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name().equals(Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name()))) {
                                                    Variable.poiInfoEntity_target = Variable.poiInfoEntity;

                                                }
                                                if (Variable.shortStoryHomeEntity != null) {
                                                    Variable.shortStoryHomeEntity_target = Variable.shortStoryHomeEntity;
                                                }

                                                if (pInPoi != null) {
                                                    // updateGoByPoi returns true only the first time a
                                                    // POI id is recorded today, so the "go by" panel is
                                                    // rebuilt once per newly visited POI rather than
                                                    // every second.
                                                    if (updateGoByPoi(pInPoi.getId() + "")) {
                                                        mapLayout.updateMapLayoutGoByView();
                                                    }
                                                    // Auto-play inside a POI needs auto guide on and
                                                    // nothing currently playing, so it never interrupts
                                                    // a clip.
                                                    if (Variable.targetPlayToggle && !callBack.isPlaying()) {

                                                        // Skips the POI when its clip is already loaded,
                                                        // when it was the last auto-played clip, or when a
                                                        // phone call interrupted playback.
                                                        if (!pInPoi.getFacilities_name().equals(callBack.getMusicName()) && !pInPoi.getFacilities_name().equals(Variable.autoPlayedMusicName) && !Variable.hasPhone) {
                                                            boolean coulPlaying = true;
                                                            // Variable.playedAutoMusic lists every name
                                                            // auto-played in this session. A POI found in it is
                                                            // not replayed. With an empty list the POI plays
                                                            // straight away.
                                                            if (Variable.playedAutoMusic.size() > 0) {
                                                                for (String name : Variable.playedAutoMusic) {
                                                                    if (name.equals(pInPoi.getFacilities_name())) {
                                                                        coulPlaying = false;
                                                                    }
                                                                }
                                                                if (coulPlaying) {
                                                                    playMusicByName(pInPoi);
                                                                }
                                                            } else {
                                                                playMusicByName(pInPoi);
                                                            }

                                                            // Chooses the POI notification when no story is set,
                                                            // and the story notification otherwise.
                                                            if (TextUtils.isEmpty(Variable.storyName) && TextUtils.isEmpty(Variable.storyImg)) {
                                                                callBack.notifyNotificationBar(mActivity, true, Variable.poiInfoEntity, notManager, pInPoi);
                                                            } else {
                                                                callBack.notifyNotificationBar(mActivity, false, notManager, Variable.storyImg, Variable.storyName);
                                                            }
                                                            // This call runs whatever the branch above chose, so
                                                            // the POI notification is posted last. The flags
                                                            // below then record the POI as auto-played and clear
                                                            // the call and manual-pause markers.
                                                            callBack.notifyNotificationBar(mActivity, true, Variable.poiInfoEntity, notManager, pInPoi);
                                                            Variable.hasPhone = false;
                                                            Variable.manualPause = false;
                                                            Variable.autoPlayedMusicName = pInPoi.getFacilities_name();
                                                        }
                                                        // Also set when no clip started, so the scenic
                                                        // overview will not auto-play later while the user
                                                        // stays in the map.
                                                        firstOpen = false;
                                                    }
                                                } else {
                                                    // Between POIs, the scenic overview plays only on
                                                    // the first pass, once the player is initialised,
                                                    // while nothing has played yet (position <= 0) and
                                                    // no call is active. It is also skipped when the
                                                    // scenic name is already in playedAutoMusic.
                                                    if (Variable.targetPlayToggle && firstOpen && callBack.initFinish() && callBack.callCurrentTime() <= 0 && !Variable.hasPhone) {
                                                        boolean coulPlaying = true;
                                                        if (Variable.playedAutoMusic.size() > 0) {
                                                            for (String name : Variable.playedAutoMusic) {
                                                                if (name.equals(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name())) {
                                                                    coulPlaying = false;
                                                                }
                                                            }
                                                            if (coulPlaying) {
                                                                playScenicMusicFirstAuto();
                                                            }
                                                        } else {

                                                            playScenicMusicFirstAuto();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Leaving the map rearms firstOpen, marks the user as
                                            // outside the scenic area and removes the location
                                            // marker by its reserved id.
                                            firstOpen = true;
                                            if (Variable.poiInfoEntity_target != null && mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals(Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name())) {
                                            }
                                            Variable.isInScenic = false;
                                            mapLayout.removeViewById(MapLayout.ID_LOCATION);
                                        }
                                    }
                                    // Keeps the auto-guide checkbox in step with
                                    // Variable.targetPlayToggle, which other code, such as power
                                    // saving, can change.
                                    if (Variable.targetPlayToggle) {
                                        tourGuideView.setCbSwitchAutoGuideStatus(true);
                                    } else {
                                        tourGuideView.setCbSwitchAutoGuideStatus(false);
                                    }
                                }
                            }
                        }
                    });
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 构造函数
     */
    public TourGuidePresenter(TourGuideViewImpl view) {
        // The activity comes from the view. The shared background-music callback is adopted and
        // pointed at this activity when it already exists, and getMusInfoAndStService re-reads it
        // later.
        this.tourGuideView = view;
        mActivity = tourGuideView.getContext();
        if (Variable.backMusicCallBack != null) {
            backMusicCallBack = Variable.backMusicCallBack;
            backMusicCallBack.setContext(mActivity);
        }
        // The story listener must exist before initData passes it to
        // ShortStoryHomeModel.getStoryList.
        initStoryListener();
    }

    /**
     * 跳转路径规划页面
     */
    public void goPathActivity() {
        // Opens route planning to the POI last tapped on the map, whose name is held in clickName.
        // The "forwhere" extra tells PathActivity which screen it came from.
        Intent intent = new Intent(mActivity, PathActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "POI");
        bundle.putString("name", clickName);
        bundle.putString("forwhere", "TourGuideActivity");
        intent.putExtra("bundle", bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转详情页面
     */
    public void gotoDetailsActivity() {

        // Details read the entity from Variable.guideDetails_poiEntity. Callers set
        // Variable.variable_poiListBean and clickName before calling, and the statistics label
        // tells the full-screen map apart from the normal one.
        Variable.guideDetails_poiEntity = Variable.poiInfoEntity;
        EventStatistics.getInstance().poiDetailStatistics(tourGuideView.getContext(), clickName, !isBigMap ? "首页" : "首页大地图");
        tourGuideView.goToActivityOnThisView(tourGuideView.getContext(), GuideDetailsActivity.class);
    }

    public void showMsg() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Polls once a second until onDestroy sets mActivity to null, so this thread
                // outlives the screen by at most one sleep.
                while (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Variable.haveNewMsg) {
                                tourGuideView.showRedCircleMsg();
                            } else {
                                tourGuideView.hideRedCircleMsg();
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 更新GO框展现
     *
     * @param id
     * @return
     */
    private boolean updateGoByPoi(String id) {

        boolean changeInfo = false;
        // Two keys in the "goByPoiFile" preferences: the date the list was started and a
        // comma-terminated list of POI ids visited that day.
        String goByDataInSpFile = (String) SharedPreferencesUtil.getData(tourGuideView.getContext(), "goByPoiFile", "goByPoiTimeLey", "");

        String goByPoiIdList = (String) SharedPreferencesUtil.getData(tourGuideView.getContext(), "goByPoiFile", "goByPoiIdKey", "");

        // Day granularity: a stored date that differs from today starts a new list.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        String nowData = formatter.format(curDate);//获取当前时间

        // Example: the stored date is today and the list is "3,7,". Id "9" is missing, so the list
        // becomes "3,7,9," and the method returns true. Id "7" is found, so it returns false and
        // nothing is written. An empty list splits into one empty string and matches no id.
        if (nowData.equals(goByDataInSpFile)) {
            String[] goByPoiIds = goByPoiIdList.split(",");
            boolean hasIt = false;
            for (String goByPoiId : goByPoiIds) {
                if (goByPoiId.equals(id)) {
                    hasIt = true;
                }
            }
            if (!hasIt) {
                changeInfo = true;
                goByPoiIdList = goByPoiIdList + id + ",";
                SharedPreferencesUtil.saveData(tourGuideView.getContext(), "goByPoiFile", "goByPoiIdKey", goByPoiIdList);
            }
        } else {
            // On a new day the list is cleared and only the date is stored. This call returns
            // false, and the POI is recorded on the next location tick one second later.
            changeInfo = false;
            SharedPreferencesUtil.saveData(tourGuideView.getContext(), "goByPoiFile", "goByPoiIdKey", "");
            SharedPreferencesUtil.saveData(tourGuideView.getContext(), "goByPoiFile", "goByPoiTimeLey", nowData);
        }
        return changeInfo;

    }

    public void playScenicMusicFirstAuto() {

        // Uses the overview clip when the shared entity has a radio URL; the clip actually played
        // comes from mPoiInfoEntity. The date and the played name are persisted so auto-play
        // history survives restarts.
        if (!TextUtils.isEmpty(Variable.poiInfoEntity.getScenicSpotList().getRadio())) {
            Variable.isLoadMusic = true;
            SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTOTOURGUIDE_DAY", DateUtil.getDate());
            Variable.playedAutoMusic.add(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name());
            String oldString = (String) SharedPreferencesUtil.getData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", "");
            // With no saved value only this name is stored. Otherwise the whole in-memory list is
            // rewritten as "a,b,c,", with a trailing comma.
            if (TextUtils.isEmpty(oldString)) {
                SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", mPoiInfoEntity.getScenicSpotList().getScenic_spot_name());

            } else {
                StringBuffer nameSb = new StringBuffer();
                for (String name : Variable.playedAutoMusic) {
                    nameSb.append(name + ",");
                }
                SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", nameSb.toString());
            }
            // urlPlaying comes from the launching intent and may be null. The name shown and
            // recorded for the overview is the scenic area's name.
            callBack.playAudioByName(scenicName, urlPlaying, mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(), mPoiInfoEntity.getScenicSpotList().getRadio(), mPoiInfoEntity.getScenicSpotList().getRadio_md5());
            callBack.notifyNotificationBar(mActivity, true, Variable.poiInfoEntity, notManager, null);
            Variable.autoPlayedMusicName = scenicName;

            tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));

            // One scenic name gets a "广场" (square) suffix, and every other gets "概述" (overview).
            // playMusicClick compares the title with the bare name, so after this it takes its
            // replay-overview branch no more.
            if (mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "广场");
            } else {
                tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
            }
            firstOpen = false;

            Variable.manualPause = false;
            Variable.hasPhone = false;
        }

    }

    /**
     * 实例化故事列表请求监听
     */
    private void initStoryListener() {

        mShortStoryHomeEntitySubscriberOnNextListener = new SubscriberOnNextListener<ShortStoryHomeEntity>() {
            @Override
            public void onNext(ShortStoryHomeEntity shortStoryHomeEntity) {
                // Stores the story list only when it has at least one entry, so an empty response
                // keeps an earlier list. Errors are ignored.
                if (shortStoryHomeEntity != null && shortStoryHomeEntity.getStory_list() != null && shortStoryHomeEntity.getStory_list().size() > 0) {
                    Variable.shortStoryHomeEntity = shortStoryHomeEntity;
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };

    }

    /**
     * 通过音频回调播放或暂停地图中的音频，并更新通知栏
     */
    public void playerMusicByIBinder() {
        // playMusic toggles playback. true means audio now plays, so the paused overlay hides and
        // the button shows "pause". false records a manual pause, which auto-play and the location
        // loop respect.
        boolean playerState = callBack.playMusic();
        if (playerState) {
            mapLayout.hidePauseAudioImg();
            Variable.manualPause = false;
            EventStatistics.getInstance().clickAudioPlayBtn(tourGuideView.getContext(), "播放", callBack.getMusicName());
            tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
        } else {
            Variable.manualPause = true;
            EventStatistics.getInstance().clickAudioPlayBtn(tourGuideView.getContext(), "暂停", callBack.getMusicName());
            mapLayout.showPauseAduioImg();
            tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_play));
        }
        PoiInfoEntity.PoiListBean poiListBean = null;
        if (Variable.poiInfoEntity != null) {
            List<PoiInfoEntity.PoiListBean> poiList = Variable.poiInfoEntity.getPoiList();
            // Matches the current track to a POI by facility name. When several POIs share a name,
            // the last one wins. The result is null if no entity is loaded or the name is empty.
            for (PoiInfoEntity.PoiListBean bean : poiList) {
                if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName()) && bean.getFacilities_name().equals(callBack.getMusicName())) {
                    poiListBean = bean;
                }
            }
        }

        //更新通知播放状态
        if (!TextUtils.isEmpty(Variable.storyName) && !TextUtils.isEmpty(Variable.storyImg)) {
            // A story takes over the notification and is always shown as playing. Otherwise the
            // POI notification reflects playerState.
            callBack.notifyNotificationBar(tourGuideView.getContext(), true, notManager, Variable.storyImg, Variable.storyName);
        } else {
            callBack.notifyNotificationBar(tourGuideView.getContext(), playerState, mPoiInfoEntity, notManager, poiListBean);
        }

    }

    public void stopPlayingMusic() {
        // pInPoi is set by the location loop. It stops playback unless the current track is that
        // POI's clip; outside every POI it always stops.
        if (callBack.isPlaying() && (pInPoi == null || !callBack.getMusicName().equals(pInPoi.getFacilities_name()))) {
            callBack.stopPlaying();
        }
    }

    /**
     * 开启音频服务
     *
     * @param tourName 音频的宣传名称
     * @param url      音频的链接
     */
    private void getMusInfoAndStService(String tourName, String url, String md5) {
        // Re-reads both callbacks from Variable, because the audio service may have bound after
        // this presenter was built.
        callBack = Variable.callBack;
        backMusicCallBack = Variable.backMusicCallBack;
        // When a clip has already played, the player keeps it and initAudioStatus only restores
        // the UI. Otherwise the scenic overview is loaded into the service. If there is no
        // callback at all, initAudioStatus does nothing.
        if (callBack == null || (!TextUtils.isEmpty(callBack.getMusicName()) && callBack.havePlayed())) {
            initAudioStatus();
        } else {
            callBack.initAudioService(tourName, url, md5,tourGuideView.getContext());
        }
        // Each call starts its own progress-polling thread, in addition to the one started by
        // initData.
        seekTime();//定时获取播放进度
    }

    /**
     * 跳转消息页面
     */
    public void goToMsgActivity() {
        Intent intent = new Intent(mActivity, MessageActivity.class);
        mActivity.startActivity(intent);
    }

    public void goToShopActivity() {
        Intent intent = new Intent(mActivity, ShopStartActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 数据初始化
     */
    public void initData() {
        // The loading layer stays up until createMap's background image is ready, or until an
        // error or lost network hides it.
        tourGuideView.setRelLoadingVisibility(View.VISIBLE);
        tourGuideView.setRelErrorVisibility(View.GONE);

        // Registers this presenter as the receiver of network changes, which arrive in onNetChange
        // and start the config request.
        Variable.netChangeInterface = this;
        mGpsPresenter = new GPSPresenter(tourGuideView.getContext(), this);
        wifiSwitchPresenter = new WifiSwitchPresenter(tourGuideView.getContext(), this);

        //获取播放地址
        if (tourGuideView.getContext().getIntent().getStringExtra("url_playing") != null) {
            // Optional audio URL from the launcher, passed on with every playAudioByName call.
            urlPlaying = tourGuideView.getContext().getIntent().getStringExtra("url_playing");

        }
        //初始化手机呼叫状态的监听
        MyPhoneStatus.getInstance(this).startPhoneListener();

        mapLayout = new MapLayout(tourGuideView.getContext());

        Variable.notificationClickInterface = this;
        notManager = (NotificationManager) tourGuideView.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        tourGuideView.setTxtLoadingStr("旅行即将开始");

        // Everything scenic-specific depends on the "choose_scenic_name" extra. Without it
        // scenicName stays null and scenic_spot_id stays 0.
        if (tourGuideView.getContext().getIntent().getStringExtra("choose_scenic_name") != null) {
            scenicName = mActivity.getIntent().getStringExtra("choose_scenic_name");
            SharedPreferencesUtil.setScenic_name(mActivity, scenicName);
            scenic_spot_id = mActivity.getIntent().getIntExtra("scenic_spot_id", -1);
            // Fetches the story list in the background. initStoryListener stores it in Variable
            // when it arrives.
            ShortStoryHomeModel.getStoryList(mActivity, scenic_spot_id, mShortStoryHomeEntitySubscriberOnNextListener);
            Variable.nowScenicName = scenicName;
            tourGuideView.setTitleCenterStr(scenicName);
            // Takes an entity cached earlier in this process for the same name. When several
            // match, the last one wins.
            for (PoiInfoEntity infoEntity : Variable.poiInfoEntityList) {
                if (infoEntity.getScenicSpotList().getScenic_spot_name().equals(scenicName)) {
                    Variable.poiInfoEntity = infoEntity;
                }
            }
            // The database keeps "path,md5" for a previously downloaded JSON file. No row means
            // the config must come from the network: initListener is prepared and waits for
            // connectivity.
            String temp = DbUtils.getInstance(mActivity).selectByName(scenicName);
            if (TextUtils.isEmpty(temp)) {
                isChangeScenic = true;
                initListener();
            } else {
                // Reads the cached file asynchronously. On success isChangeScenic turns false, so
                // later download callbacks leave the loaded data alone. An empty result falls back
                // to the network path.
                ReadTxtUtil readTxtUtil = new ReadTxtUtil();
                readTxtUtil.setOnOberveJsonRead(new ReadTxtUtil.OnOberveJsonRead() {
                    @Override
                    public void obServeComplete(String jsonString) {
                        if (!TextUtils.isEmpty(jsonString)) {
                            isChangeScenic = false;
                            Gson gson = new Gson();
                            PoiInfoEntity poiInfoEntity = gson.fromJson(jsonString, PoiInfoEntity.class);
                            Variable.poiInfoEntity = poiInfoEntity;
                            Variable.poiInfoEntityList.add(poiInfoEntity);
                            setResoureceByLocal();
                            initListener();
                        } else {
                            isChangeScenic = true;
                            initListener();
                        }
                    }
                });
                // The same "path,md5" string stored by downLoadJsonTxt is handed back to
                // ReadTxtUtil.
                readTxtUtil.getJsonString(DbUtils.getInstance(mActivity).selectByName(scenicName));
            }
            Variable.APP_NAME = scenicName;
            Variable.NAME_PLAYING = scenicName;
        }
        // Starts progress polling before any audio callback exists; the thread begins posting
        // ticks once callBack is set.
        seekTime();//定时获取播放进度
        if (Variable.scenicListEntity != null && Variable.scenicListEntity.getModule() != null && Variable.scenicListEntity.getModule().size() > 0) {
            moduleBeanList = new ArrayList<>();

            List<ScenicListEntity.ModuleBean.ModuleListBean> moduleBeanListFirst = new ArrayList<>();

            for (ScenicListEntity.ModuleBean moduleBean : Variable.scenicListEntity.getModule()) {
                // Modules are matched by scenic id as text, and only modules with state 1 are
                // kept. Each is copied so the renames below do not change the shared list.
                if (moduleBean.getScenic_spot_id().equals("" + scenic_spot_id)) {
                    for (ScenicListEntity.ModuleBean.ModuleListBean moduleListBean : moduleBean.getModule_list()) {
                        ScenicListEntity.ModuleBean.ModuleListBean modul = new ScenicListEntity.ModuleBean.ModuleListBean();
                        modul.setName(moduleListBean.getName());
                        modul.setIdX(moduleListBean.getIdX());
                        modul.setImage(moduleListBean.getImage());
                        modul.setState(moduleListBean.getState());
                        modul.setUrl(moduleListBean.getUrl());
                        if (modul.getState() == 1) {
                            Utils.showDebugLog("tag", Utils.getPackageName(mActivity));
                            // Renames module 5 for one scenic id in one app package, and module 4
                            // when Utils.isWenchuang applies. Only the copy in this list is
                            // renamed.
                            if (Utils.getPackageName(mActivity).contains("tiananmen")) {
                                if (scenic_spot_id == 2) {
                                    if (modul.getIdX() == 5) {
                                        modul.setName("红色历史");
                                    }
                                }

                            }
                            if (Utils.isWenchuang(mActivity, scenicName)) {
                                if (modul.getIdX() == 4) {
                                    modul.setName("文化产品");
                                }
                            }
                            moduleBeanList.add(modul);

                        }
                    }
                }
            }
            Variable.moduleBeanList = moduleBeanList;
            // No enabled modules, or no module data at all, hides the top module area.
            if (moduleBeanList.size() > 0) {
                ModelGvAdapter modelGvAdapter = null;
                // More than four modules: three go in the main grid and the rest go in the
                // overflow adapter. Seven modules give 3 in front and 4 behind. Four or fewer are
                // all shown with a column count equal to their number.
                if (moduleBeanList.size() > 4) {
                    tourGuideView.showLayoutModel();
                    tourGuideView.setLayoutModelMargin();
                    tourGuideView.setGvNum(3);
                    //拼接数据
                    for (int i = 0; i < moduleBeanList.size(); i++) {
                        if (i < 3) {
                            moduleBeanListFirst.add(moduleBeanList.get(i));
                        } else {
                            moduleBeanListBehind.add(moduleBeanList.get(i));
                        }
                    }

                    modelGvAdapter = new ModelGvAdapter(mActivity, moduleBeanListFirst, R.layout.item_model_gv_layout);
                    ModelTotalGvAdapter modelTotalGvAdapter = new ModelTotalGvAdapter(mActivity, moduleBeanListBehind, R.layout.item_gv_model_total_layout);
                    tourGuideView.setModelTotoalGvAdapter(modelTotalGvAdapter);
                } else {
                    tourGuideView.hideLyoutModel();
                    tourGuideView.setGvNum(moduleBeanList.size());
                    modelGvAdapter = new ModelGvAdapter(mActivity, moduleBeanList, R.layout.item_model_gv_layout);
                }
                // Taps on the main grid call onClick, which routes to modelItemClick.
                modelGvAdapter.setOnGvItemClick(this);
                tourGuideView.setModelGvAdapter(modelGvAdapter);
            } else {
                tourGuideView.hideTopModel();
            }
        } else {
            tourGuideView.hideTopModel();
        }
    }

    public void modelTotalClick() {
        // The popup is built once with moduleBeanListBehind and reused on later taps.
        if (mModelPopWindow == null) {
            mModelPopWindow = new ModelPopWindow(mActivity, moduleBeanListBehind, this);
            mModelPopWindow.showPopupWindow();
        } else {
            mModelPopWindow.showPopupWindow();
        }
    }

    /**
     * 设置资源
     * main
     */
    public void setResoureceByLocal() {
        // Marks data as available so module taps and the suggested-route screen work.
        callInterSuccess = true;

        // When the view is attached, posting to the guide layer runs the map setup after layout,
        // when the layer's size is known. Otherwise it retries on the main looper after one
        // second. threadLocation is started only if it is not already running.
        if (tourGuideView.getAttached()) {
            tourGuideView.getLinGuideLayer().post(new Runnable() {
                @Override
                public void run() {
                    initMapAbout(Variable.poiInfoEntity);
                    if (!threadLocation.isAlive()) {
                        threadLocation.start();
                    }
                }
            });
        } else {
            Handler handler = new Handler(tourGuideView.getContext().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMapAbout(Variable.poiInfoEntity);
                    if (!threadLocation.isAlive()) {
                        threadLocation.start();
                    }
                }
            }, 1000);
        }

    }

    /**
     * 下载景区Json配置文件
     *
     * @param path
     * @param name
     */
    public void downLoadJsonTxt(String path, final String name, String md5) {
        final String md5Json = md5;
        File fileDir = new File(jsonTxtFilePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The local copy is named by scenic area and overwritten on each change. The name
        // parameter is not used for the path.
        final String filePath = jsonTxtFilePath + scenicName + ".txt";

        // A file whose MD5 already matches is reused without downloading. Otherwise the download
        // goes to a "_temporary" file, so a partial or corrupt download never replaces the good
        // copy.
        if (!Utils.checkFileMd5(filePath, md5)) {
            final String filePathTemporary = jsonTxtFilePath + scenicName + ".txt" + "_temporary";
            FileDownloader.getImpl().create(path)
                    .setPath(filePathTemporary)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The download is accepted only if its MD5 matches the expected value.
                            // A good file replaces the old one by rename. A bad one is deleted
                            // and, while data is still needed, the error layer is shown.
                            boolean md5 = Utils.checkFileMd5(filePathTemporary, md5Json);
                            File file_temporary = new File(filePathTemporary);
                            File file = new File(filePath);
                            if (md5) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                file_temporary.renameTo(new File(filePath));
                            } else {
                                if (file_temporary.exists()) {
                                    file_temporary.delete();
                                }
                            }
                            // After a verified download the file is parsed and applied, provided
                            // no local copy has been loaded meanwhile. Map setup and starting the
                            // location loop run on the UI thread.
                            if (md5) {
                                ReadTxtUtil readTxtUtil = new ReadTxtUtil();
                                readTxtUtil.setOnOberveJsonRead(new ReadTxtUtil.OnOberveJsonRead() {
                                    @Override
                                    public void obServeComplete(String json) {

                                        if (isChangeScenic && !TextUtils.isEmpty(json)) {
                                            Gson gson = new Gson();
                                            final PoiInfoEntity poiInfoEntity = gson.fromJson(json, PoiInfoEntity.class);

                                            if (poiInfoEntity != null) {
                                                Variable.poiInfoEntity = poiInfoEntity;
                                                Variable.poiInfoEntityList.add(poiInfoEntity);
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        initMapAbout(poiInfoEntity);
                                                        if (!threadLocation.isAlive()) {
                                                            threadLocation.start();
                                                        }
                                                        tourGuideView.setRelErrorVisibility(View.GONE);
                                                    }
                                                });
                                                callInterSuccess = true;
                                            }
                                        }
                                    }
                                });
                                // The database row is updated or inserted as "path,md5", which
                                // initData uses on the next launch to load offline.
                                readTxtUtil.getJsonString(filePath + "," + md5Json);
                                if (!TextUtils.isEmpty(DbUtils.getInstance(mActivity).selectByName(scenicName))) {
                                    DbUtils.getInstance(mActivity).updateEntity(scenicName, filePath + "," + md5Json);
                                } else {
                                    DbUtils.getInstance(mActivity).insertEntity(scenicName, filePath + "," + md5Json);
                                }
                            } else {
                                if (isChangeScenic) {
                                    showError();
                                }
                            }

                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Failures and warnings show the retry layer only while no data has
                            // been loaded, so a background refresh failing after a local load
                            // stays silent.
                            if (isChangeScenic) {
                                showError();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            if (isChangeScenic) {
                                showError();
                            }
                        }
                    })
                    .start();
        } else {

            // The file on disk is already current. It is parsed and recorded only when nothing has
            // been loaded yet; otherwise the data in memory is kept.
            if (isChangeScenic) {
                ReadTxtUtil readTxtUtil = new ReadTxtUtil();
                readTxtUtil.setOnOberveJsonRead(new ReadTxtUtil.OnOberveJsonRead() {
                    @Override
                    public void obServeComplete(String json) {

                        if (isChangeScenic && !TextUtils.isEmpty(json)) {
                            Gson gson = new Gson();
                            final PoiInfoEntity poiInfoEntity = gson.fromJson(json, PoiInfoEntity.class);

                            if (poiInfoEntity != null) {
                                Variable.poiInfoEntity = poiInfoEntity;
                                Variable.poiInfoEntityList.add(poiInfoEntity);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initMapAbout(poiInfoEntity);
                                        if (!threadLocation.isAlive()) {
                                            threadLocation.start();
                                        }
                                        tourGuideView.setRelErrorVisibility(View.GONE);
                                    }
                                });
                                callInterSuccess = true;
                            }
                        }
                    }
                });
                readTxtUtil.getJsonString(filePath + "," + md5Json);
                if (!TextUtils.isEmpty(DbUtils.getInstance(mActivity).selectByName(scenicName))) {
                    DbUtils.getInstance(mActivity).updateEntity(scenicName, filePath + "," + md5Json);
                } else {
                    DbUtils.getInstance(mActivity).insertEntity(scenicName, filePath + "," + md5Json);
                }
            }

        }
    }

    public void showError() {
        // Runs on the UI thread because download callbacks arrive on other threads. Clearing
        // requestSuccess blocks the play, locate and auto-guide controls.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tourGuideView.setRelLoadingVisibility(View.GONE);
                requestSuccess = false;
                tourGuideView.setRelErrorVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化各种监听
     */
    private void initListener() {
        // onNext receives the file URL and MD5 and downloads them; onError shows retry while no
        // data has loaded. The request itself is sent from onNetChange or getData, and both skip
        // it while this listener is null.
        downLoadJsonTxtListener = new SubscriberOnNextListener<PoiJsonTxtEntity>() {
            /**
             * 获取PiolistJson下载url
             */
            @Override
            public void onNext(PoiJsonTxtEntity poiJsonTxtEntity) {
                downLoadJsonTxt(poiJsonTxtEntity.getFilepath(), scenicName, poiJsonTxtEntity.getFilemd5());
            }

            @Override
            public void onError(Throwable e) {
                //接口请求失败需要显示重试按钮
                if (isChangeScenic) {
                    showError();
                }
            }
        };

        // Registered only once. onDestroy unregisters it.
        if (mNetReceiver == null) {
            mNetReceiver = new NetBroadcastReceiver();
            tourGuideView.getContext().registerReceiver(mNetReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * 页面的生命周期
     */
    public void onPause() {


    }

    public void onResume() {
        // Resyncs the play button with the player, which a notification or another screen may have
        // changed.
        if (callBack != null) {
            if (callBack.isPlaying()) {
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
            } else {
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_play));
            }
        }
        /**
         * 在地图导航返回时更新地图导航的框
         */
        if (mGPSPoint3 != null) {
            setNavigationMode();
        }
    }

    /**
     * 设置导航模式展现
     */
    public void setNavigationMode() {
        // The route banner is drawn only when the status text is empty, hidden, or already shows a
        // route ("...模式中"), so GPS, WiFi and network warnings are not overwritten.
        if (TextUtils.isEmpty(tourGuideView.getTxtWifiAndGpsStatusTextStr()) || tourGuideView.getTxtWifiAndGpsStatusVisibility() != View.VISIBLE || tourGuideView.getTxtWifiAndGpsStatusTextStr().endsWith("模式中")) {
            // Suggested-route data is read for this scenic id: points, chosen index, name, owning
            // scenic id and colour.
            Variable.suggestionRotePoints = SuggestingRouteModel.getSuggestionRotePoints(mActivity, scenic_spot_id);
            Variable.suggestionRouteIndex = SuggestingRouteModel.getSuggestionRouteIndex(mActivity, scenic_spot_id);
            Variable.suggestionRouteName = SuggestingRouteModel.getSuggestionRouteName(mActivity, scenic_spot_id);
            Variable.suggestionRouteAscription = SuggestingRouteModel.getSuggestionRouteAscription(mActivity, scenic_spot_id);
            Variable.suggestionRouteColor = SuggestingRouteModel.getSuggestionRouteColor(mActivity, scenic_spot_id);
            if (Variable.poiInfoEntity != null) {
                // Applied only when the stored route belongs to the scenic area on screen. An
                // index of -1 means no route is chosen, so the banner and any drawn route are
                // removed.
                if (Variable.suggestionRouteAscription.equals("" + Variable.poiInfoEntity.getScenicSpotList().getId())) {
                    if (Variable.suggestionRouteIndex != -1) {
                        tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                        tourGuideView.setTxtWifiAndGpsStatusTextStr(Variable.suggestionRouteName + "模式中");
                        mapLayout.removeViewById(MapLayout.ID_ROUTE_LINE);
                        mapLayout.removeViewById(MapLayout.ID_ROUTE_START);
                        mapLayout.removeViewById(MapLayout.ID_ROUTE_END);
                        // Old line and end markers are removed first so routes do not stack.
                        // Points are "lng,lat" pairs separated by ";".
                        drawLine(Variable.suggestionRotePoints.split(";"));
                    } else {
                        tourGuideView.setTxtWifiAndGpsStatusVisibility(View.GONE);
                        mapLayout.removeViewById(MapLayout.ID_ROUTE_LINE);
                        mapLayout.removeViewById(MapLayout.ID_ROUTE_START);
                        mapLayout.removeViewById(MapLayout.ID_ROUTE_END);
                    }
                }
            }
        }
    }

    public void onDestroy() {
        if (mNetReceiver != null) {
            tourGuideView.getContext().unregisterReceiver(mNetReceiver);
        }
        if (mGpsPresenter != null) {
            mGpsPresenter.onDestroy();
        }

        if (wifiSwitchPresenter != null) {
            wifiSwitchPresenter.onDestroy();
        }
        // Stops threadLocation and all seekTime loops after their current sleep. Clearing
        // mActivity also ends the showMsg loop.
        mFlag = false;
        if (mHandler != null) {
            mHandler = null;
            selectPoiBean = null;
        }

        if (mModelPopWindow != null) {
            mModelPopWindow.onDestroy();
        }
        if (mActivity != null) {
            mActivity = null;
        }
        if (mapLayout != null) {
            mapLayout.onDestroy();
        }
        System.gc();
    }

    private void createMap() {

        // Sizes the map to the guide layout measured on screen, which is why map setup waits until
        // after layout.
        mapLayout.calibrationDisplaySize(tourGuideView.getLinGuideLayoutWidth(), tourGuideView.getLinGuideLayoutHeight());
        if (mPoiInfoEntity.getScenicSpotList() != null && mPoiInfoEntity.getScenicSpotList().getProportion() != -1) {
            mMaxEnlarge = mPoiInfoEntity.getScenicSpotList().getProportion();
        }
        // Corner coordinates from initPoint let MapLayout relate its image to distances in the
        // scenic area.
        mapLayout.initMap(mMapPoint1, mMapPoint2, mMapPoint3, mMapPoint4, mMaxEnlarge);

        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
                mapLayout.setBackground(resource);
                // The loading layer hides one second after the background image arrives. No
                // timeout is shown here, so if Glide never delivers the image the layer stays up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tourGuideView.setRelLoadingVisibility(View.GONE);
                    }
                }, 1000);
            }
        };
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onDestroy may already have cleared mActivity, or the activity may be finishing,
                // so Glide is not started then.
                if (mActivity != null && !mActivity.isFinishing()) {
                    Glide.with(mActivity).load(mPoiInfoEntity.getScenicSpotList().getBackground()).into(target);
                }


            }
        });
        tourGuideView.addMapLayout(mapLayout);
        mapLayout.moveToCenter();
    }

    private void initAudioStatus() {
        if (callBack != null) {
            String musicPlayingAudio = "";
            // Restores the title, button and playing marker for a clip already loaded when the
            // screen opens. The marker only appears when the clip's name matches a POI of this
            // scenic area.
            if (!TextUtils.isEmpty(callBack.getMusicName())) {
                musicPlayingAudio = callBack.getMusicName();
                tourGuideView.setTxtPoiNameStr(musicPlayingAudio);
            }
            if (callBack.isPlaying()) {
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
            }
            PoiInfoEntity.PoiListBean poiBean = getPoiBeanByName(callBack.getMusicName());
            if (poiBean != null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Variable.variable_poiListBean = poiBean;
                        clickName = poiBean.getFacilities_name();
                        gotoDetailsActivity();
                    }
                };
                selectPoiBean = poiBean;
                mapLayout.setPlayingPoint(selectPoiBean.getFacilities_name(), onClickListener, callBack);
                // A paused clip also gets the paused overlay on its marker.
                if (!callBack.isPlaying()) {
                    mapLayout.showPauseAduioImg();
                }
            }

        }
    }

    /**
     * Set by toBeBigMap and cleared by toBeSmallMap. It picks the statistics label used by
     * gotoDetailsActivity.
     */
    boolean isBigMap = false;

    /**
     * 执行播放与暂停
     */
    public void playMusicClick() {
        // requestSuccess is set by initMapAbout and cleared by showError. Without map data only a
        // toast is shown.
        if (!requestSuccess) {
            Utils.showToastStr(tourGuideView.getContext(), "数据请求失败，请检查网络设置");
            return;
        }
        // The first time the user pauses while auto guide plays, a hint popup is shown instead.
        // Dismissing it pauses playback and consumes the one-time hint.
        if (Variable.firstPauseHint && callBack != null && callBack.isPlaying() && Variable.targetPlayToggle) {
            PlayerPauseHintPopWindow popWindow = new PlayerPauseHintPopWindow(mActivity);
            popWindow.showPopupWindow();
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Variable.manualPause = true;
                    callBack.playMusic();
                    Variable.firstPauseHint = false;
                }
            });
        } else {
            if (callBack != null) {
                //点击后为播放需要加载
                if (!callBack.isPlaying()) {
                    tourGuideView.setTvPlayStatus(STATUS_PLAYING_READE);
                    tourGuideView.setIvPlayLoadingVisibility(View.VISIBLE);
                    Variable.manualPause = false;
                    Variable.isLoadMusic = true;

                } else {
                    Variable.manualPause = true;
                }

                // Plays the overview directly when nothing has played yet, firstOpen is set and
                // the title still shows the bare scenic name. Any other case toggles the current
                // clip through playerMusicByIBinder.
                if (!callBack.isPlaying() && firstOpen && tourGuideView.getTxtPoiName().equals(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name()) && callBack.callCurrentTime() <= 0) {

                    callBack.playAudioByName(scenicName, urlPlaying, mPoiInfoEntity.getScenicSpotList().getScenic_spot_name(), mPoiInfoEntity.getScenicSpotList().getRadio(), mPoiInfoEntity.getScenicSpotList().getRadio_md5());
                    tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
                    if (mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals("天安门")) {
                        tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "广场");
                    } else {
                        tourGuideView.setTxtPoiNameStr(mPoiInfoEntity.getScenicSpotList().getScenic_spot_name() + "概述");
                    }
                    firstOpen = false;
                    callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, null);
                } else {
                    playerMusicByIBinder();
                }
            }
        }
    }

    /**
     * 重新定位
     */
    public void relLocationOnClick() {
        if (!requestSuccess) {
            Utils.showToastStr(tourGuideView.getContext(), "数据请求失败，请检查网络设置");
            return;
        }
        EventStatistics.getInstance().clickLocationBtn(tourGuideView.getContext(), "景区首页");
        // Centres the map on the location marker, whose reserved id the location loop assigns.
        mapLayout.movePointToCenter(MapLayout.ID_LOCATION);
    }

    /**
     * 省电模式
     */
    public void savePower() {

        // The checkbox already holds its new state. Turning power saving on asks first: the box is
        // unticked until the user confirms, and confirming also turns auto guide off. When the
        // system already enabled it, the user flag is simply recorded.
        if (tourGuideView.getCbSavePowerStatus()) {
            if (Variable.sysOpenSavePower) {
                Variable.sysOpenSavePower = true;
                Variable.userOpenSavePower = true;
            } else {
                tourGuideView.setCbSavePowerStatus(false);
                PowerHintPop hintPopView = new PowerHintPop(mActivity, "开启省电模式后会影响部分功能的使用，是否开启", "放弃", "确定");
                hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                    @Override
                    public void isSure(boolean isSure) {
                        if (isSure) {
                            Variable.sysOpenSavePower = true;
                            Variable.userOpenSavePower = true;
                            Variable.userCloseSavePower = false;
                            Variable.targetPlayToggle = false;
                            tourGuideView.setCbSavePowerStatus(true);
                        } else {
                            tourGuideView.setCbSavePowerStatus(false);
                        }

                    }
                });

                hintPopView.showPopupWindow();
            }
        } else {
            // Turning it off rearms firstOpen, so the location loop can auto-play again.
            Variable.userCloseSavePower = true;
            Variable.userOpenSavePower = false;
            Variable.sysOpenSavePower = false;
            firstOpen = true;
        }
    }

    /**
     * 背景音乐开关
     */
    public void cbBackMusic() {

        // Records the user's choice in Variable before resuming or pausing, so other code sees it
        // even when no background player exists.
        if (tourGuideView.getCbBackStatus()) {
            Variable.userCloseBackMusic = false;
            if (Variable.backMusicCallBack != null) {
                Variable.backMusicCallBack.continueBackMusic();
            }
        } else {
            Variable.userCloseBackMusic = true;
            if (Variable.backMusicCallBack != null && Variable.backMusicCallBack.isPlaying()) {
                Variable.backMusicCallBack.pauseBackMusic();
            }
        }
    }

    public void openCbTourguide() {

        // Turning auto guide on while audio from another scenic target plays stops it.
        // stopPlayingMusic keeps it if it is the clip of the POI the user is standing in.
        if (callBack.isPlaying() && Variable.poiInfoEntity_target != null) {
            if (!mPoiInfoEntity.getScenicSpotList().getScenic_spot_name().equals(Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name())) {
                stopPlayingMusic();
            }
        }
        Variable.manualPause = false;

        Variable.targetPlayToggle = true;
        Variable.userCloseToggle = false;

    }

    /**
     * 自动导览开关
     */
    public void cbSwitchOnClick(int rootLayout) {
        if (!requestSuccess) {
            Utils.showToastStr(tourGuideView.getContext(), "数据请求失败，请检查网络设置");
            return;
        }
        // Auto guide can be turned on only inside the scenic area; elsewhere the box is unticked
        // again with a toast. With power saving on, the confirm dialog turns power saving off as
        // well.
        if (tourGuideView.getCbSwitchAutoGuideStatus()) {
            if (!Variable.isInScenic) {
                tourGuideView.setCbSwitchAutoGuideStatus(false);
                Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.not_on_scenic_hint), true);
            } else {
                if (!Variable.sysOpenSavePower && !Variable.userOpenSavePower) {//未开启省电模式
                    openCbTourguide();
                } else {
                    HintPopView hintPopView = new HintPopView(mActivity, "打开自动导览将关闭省电模式，是否打开", "放弃", "确定", rootLayout);
                    hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                        @Override
                        public void isSure(boolean isSure) {
                            if (isSure) {
                                openCbTourguide();
                                Variable.sysOpenSavePower = false;
                                Variable.userOpenSavePower = false;
                                Variable.userCloseSavePower = true;
                                tourGuideView.setCbSavePowerStatus(false);
                            }

                        }
                    });
                }
            }
        } else {
            // Turning it off remembers which scenic area it was turned off in, so the location
            // loop does not turn it back on there, and clears the pinned targets.
            if (Variable.poiInfoEntity_target != null) {
                Variable.closeToggleScenicName = Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name();
            }
            Variable.userCloseToggle = true;
            Variable.poiInfoEntity_target = null;
            Variable.shortStoryHomeEntity_target = null;
            Variable.targetPlayToggle = false;
        }
    }

    public PoiInfoEntity.PoiListBean getPoiBeanByName(String name) {
        if (mPoiInfoEntity != null) {
            if (mPoiInfoEntity.getPoiList() != null) {
                // Returns the first POI whose facility name equals name, or null when nothing is
                // loaded or nothing matches.
                for (PoiInfoEntity.PoiListBean bean : mPoiInfoEntity.getPoiList()) {
                    if (bean.getFacilities_name().equals(name)) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 计算某一点是否在某个POI内，并返回对应poiBean
     *
     * @param poiInfoEntity 景点·json配置的解析数据
     * @param myLocation    当前坐标转换后的像素坐标
     * @return
     */
    public PoiInfoEntity.PoiListBean checkInWhichPoi(PoiInfoEntity poiInfoEntity, int[] myLocation) {
        PoiInfoEntity.PoiListBean poiListBean = null;
        try {
            List<PoiInfoEntity.PoiListBean> poiLists = poiInfoEntity.getPoiList();
            for (PoiInfoEntity.PoiListBean bean : poiLists) {
                // Only type-1 POIs with all four corners, and parsable northwest and southeast
                // pairs, are tested. Corner strings are "lng,lat", which is why index 1 is passed
                // as the latitude.
                if (!TextUtils.isEmpty(bean.getNorthwest()) && !TextUtils.isEmpty(bean.getNortheast()) && !TextUtils.isEmpty(bean.getSouthwest()) && !TextUtils.isEmpty(bean.getSoutheast()) && bean.getType() == 1
                        && bean.getNorthwest().split(",").length > 1 && bean.getSoutheast().split(",").length > 1) {
                    int[] mPoiGPSPoint1 = gps2map(Double.parseDouble(bean.getNorthwest().split(",")[1]), Double.parseDouble(bean.getNorthwest().split(",")[0]));
                    int[] mPoiGPSPoint2 = gps2map(Double.parseDouble(bean.getNortheast().split(",")[1]), Double.parseDouble(bean.getNortheast().split(",")[0]));
                    int[] mPoiGPSPoint3 = gps2map(Double.parseDouble(bean.getSouthwest().split(",")[1]), Double.parseDouble(bean.getSouthwest().split(",")[0]));
                    int[] mPoiGPSPoint4 = gps2map(Double.parseDouble(bean.getSoutheast().split(",")[1]), Double.parseDouble(bean.getSoutheast().split(",")[0]));

                    // Corners go to the quadrangle test in perimeter order, NW, NE, SE, SW, so the
                    // edges do not cross. The first POI containing the point wins.
                    boolean inPoi = Utils.pInQuadrangle(new Point(mPoiGPSPoint1[0], mPoiGPSPoint1[1]), new Point(mPoiGPSPoint2[0], mPoiGPSPoint2[1]), new Point(mPoiGPSPoint4[0], mPoiGPSPoint4[1]), new Point(mPoiGPSPoint3[0], mPoiGPSPoint3[1]), new Point(myLocation[0], myLocation[1]));
                    if (inPoi) {
                        poiListBean = bean;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A malformed coordinate ends the search, and the method returns the POI found so far,
            // null in this case.
            Utils.showDebugLog("tag", "数据有误");
        }
        return poiListBean;
    }

    /**
     * 将GPS坐标转换为在页面上View的坐标
     *
     * @param lat
     * @param lng
     * @return
     */
    public int[] gps2map(double lat, double lng) {
        int[] mapPoint = new int[2];
        // Converts a fix to map coordinates using the triangle formed with the southwest corner
        // (P3) and the northwest corner (P1), with distances from Utils.gps2m.
        float xtoP3 = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], lat, lng);
        float xtoP1 = (float) Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], lat, lng);
        float P3toP1 = (float) Utils.gps2m(mGPSPoint3[1], mGPSPoint3[0], mGPSPoint1[1], mGPSPoint1[0]);
        // Heron's formula: xside is the half-perimeter and s1 the triangle's area. The triangle's
        // height over the west edge P3-P1 is the distance from that edge, which becomes x.
        float xside = (xtoP1 + xtoP3 + P3toP1) / 2;
        double s1 = Math.sqrt(xside * (xside - xtoP3) * (xside - xtoP1) * (xside - P3toP1));
        // Example: xtoP3 = 5, xtoP1 = 5 and P3toP1 = 8 give xside = 9 and s1 = sqrt(9·4·4·1) = 12.
        // Then x = 2·12/8 = 3 and y = sqrt(25 − 9) = 4 (Pythagoras along the west edge).
        mapPoint[0] = (int) (2 * s1 / P3toP1);
        mapPoint[1] = (int) Math.sqrt(xtoP3 * xtoP3 - mapPoint[0] * mapPoint[0]);
        // Distances are never negative, so points west of or south of the southwest corner are
        // flipped to negative coordinates. MapLayout.checkInMap can then reject them.
        if (lng < mGPSPoint3[0]) {
            mapPoint[0] = -1 * mapPoint[0];
        }
        if (lat < mGPSPoint3[1]) {
            mapPoint[1] = -1 * mapPoint[1];
        }
        return mapPoint;
    }

    /**
     * 网络状态或是开关改变
     *
     * @param networkType
     */
    @Override
    public void onNetChange(int networkType) {
        switch (networkType) {

            // WiFi and mobile are both handled as connected, and the log labels them as WiFi.
            // Connecting triggers the config request, which leads to downLoadJsonTxt.
            case NetBroadcastReceiver.NETWORK_TYPE_WIFI:
            case NetBroadcastReceiver.NETWORK_TYPE_MOBILE:
                networkOpen = true;
                Variable.haveInter = true;
                // GPS state is re-read on every reconnect, and the status line shows the most
                // pressing issue: GPS first, then WiFi. Route mode is shown only when both are
                // fine.
                gpsSwitchOpen = mGpsPresenter.gpsIsOpen(tourGuideView.getContext());
                Utils.showDebugLog("NetChange", networkType + "NETWORK_TYPE_WIFI");
                // Connectivity re-sends the config request once initListener has built the
                // listener, which happens when no usable local copy existed.
                if (downLoadJsonTxtListener != null) {
                    PoiInfoModel.getTxtJson(tourGuideView.getContext(), downLoadJsonTxtListener, scenic_spot_id);
                }
                if (!gpsSwitchOpen) {
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                    tourGuideView.setTxtWifiAndGpsStatusTextStr("请打开GPS开关");
                } else {
                    /**
                     * 此处还要通过WifiManager中的WifiState来判断wifi状态 才准确，包名为 android.net.wifi
                     */
                    if (!PhoneInfo.isWiFiOpen()) {
                        tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                        tourGuideView.setTxtWifiAndGpsStatusTextStr("建议打开WiFi开关提高定位精准度");
                    } else {
                        tourGuideView.setTxtWifiAndGpsStatusVisibility(View.GONE);
                        setNavigationMode();
                    }
                }
                break;
            // Without a network the error layer is shown only when nothing has loaded
            // yet.
            case NetBroadcastReceiver.NETWORK_TYPE_NO_NETWORK:
                // Losing the network hides the loading layer and shows a network warning, which
                // setNavigationMode will not overwrite.
                tourGuideView.setRelLoadingVisibility(View.GONE);
                tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                tourGuideView.setTxtWifiAndGpsStatusTextStr("请打开网络");
                networkOpen = false;
                Variable.haveInter = false;
                if (isChangeScenic && !requestSuccess) {
                    tourGuideView.setRelErrorVisibility(View.VISIBLE);
                }
                Utils.showDebugLog("NetChange", networkType + "NETWORK_TYPE_NO_NETWORK");
                break;

            default:
                break;
        }

    }

    @Override
    public void gpsSwitchState(boolean gpsOpen) {
        // GPS changes are ignored while offline, because the network warning takes priority in the
        // status line.
        if (networkOpen) {
            gpsSwitchOpen = gpsOpen;
            if (gpsOpen) {
                if (!PhoneInfo.isWiFiOpen()) {
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
                    tourGuideView.setTxtWifiAndGpsStatusTextStr("建议打开WiFi开关提高定位精准度");
                } else {
                    tourGuideView.setTxtWifiAndGpsStatusVisibility(View.GONE);
                }
            } else {
                tourGuideView.setTxtWifiAndGpsStatusTextStr("请打开GPS开关");
                tourGuideView.setTxtWifiAndGpsStatusVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void wifiSwitchState(int state) {
        // Reacts only when GPS and network are both up. State 3 sets the WiFi advice text but does
        // not change its visibility.
        if (gpsSwitchOpen && networkOpen) {
            switch (state) {
                case 1:
                    wifiOpen = true;
                    break;
                case 3:
                    wifiOpen = false;
                    tourGuideView.setTxtWifiAndGpsStatusTextStr("建议打开WiFi开关提高定位精准度");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 设置全屏转换的位置移动
     */
    public void toBeBigMap() {
        isBigMap = true;
        EventStatistics.getInstance().clickMapZoomBtn(tourGuideView.getContext(), "放大");
        // The map, display and margin sizes are saved first, so toBeSmallMap can scale back to
        // them.
        beginMapHeight = mapLayout.getmMap().getHeight();
        beginMapWidth = mapLayout.getmMap().getWidth();
        Log.e("tag", tourGuideView.getLinGuideLayoutHeight() + "  " + Utils.getScreenHeight(mActivity) + "  " + Utils.getNavigationBarHeight(mActivity));
        beginDisplayHeight = tourGuideView.getLinGuideLayoutHeight();
        beginDisplayWidth = tourGuideView.getLinGuideLayoutWidth();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Margins are computed off the UI thread. The container starts at its current
                // screen offset and grows to screen height plus the navigation bar.
                beginTop = tourGuideView.getLinMapLocationOnScreen()[1];
                beginBottom = Utils.getDisplaySize(tourGuideView.getContext(), false)[1] - tourGuideView.getLinMapLocationOnScreen()[1] - tourGuideView.getStartMapHeight();
                beginRight = Utils.dip2px(tourGuideView.getContext(), 12);
                beginLeft = Utils.dip2px(tourGuideView.getContext(), 12);
                boolean mFlag = true;
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getScreenHeight(mActivity) + Utils.getNavigationBarHeight(mActivity));
                layoutParams.topMargin = beginTop;
                layoutParams.bottomMargin = beginBottom;
                layoutParams.leftMargin = beginLeft;
                layoutParams.rightMargin = beginRight;

                tourGuideView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The display size is re-calibrated to the full screen before the
                        // animation so the map fills it.
                        mapLayout.calibrationDisplaySize(Utils.getDisplaySize(tourGuideView.getContext(), false)[0], Utils.getDisplaySize(tourGuideView.getContext(), false)[1] + Utils.getNavigationBarHeight(mActivity));
                    }
                });

                if (mapLayout.getmMap().getLayoutParams().width < Utils.getDisplaySize(tourGuideView.getContext(), false)[0]) {

                }
                while (mFlag) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each 2 ms step raises the container by 8 px and shrinks the other margins in
                    // proportion. With beginTop 400 and beginLeft 36, the next step gives top 392
                    // and left 36·392/400 = 35 (integer division).
                    layoutParams.topMargin -= 8;
                    layoutParams.leftMargin = beginLeft * (layoutParams.topMargin) / beginTop;
                    layoutParams.rightMargin = beginRight * (layoutParams.topMargin) / beginTop;
                    layoutParams.bottomMargin = beginBottom * (layoutParams.topMargin) / beginTop;
                    tourGuideView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The map itself moves down 8 px and left 1 px per step, against the
                            // container's rise.
                            tourGuideView.setLinMapLayout(layoutParams);

                            ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin += 8;
                            ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin -= 1;
                        }
                    });

                    // Once the top margin reaches 0, the final layout is applied and the map
                    // rebounds into its bounds.
                    if (layoutParams.topMargin <= 0) {
                        mFlag = false;
                        tourGuideView.getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tourGuideView.setLinMapLayout(layoutParams);
                                mapLayout.reboundAnimation();
                            }
                        });

                    }
                }
            }
        }).start();
    }

    /**
     * 退出全屏的位置移动
     */
    public void toBeSmallMap() {
        isBigMap = false;
        EventStatistics.getInstance().clickMapZoomBtn(tourGuideView.getContext(), "缩小");


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from the full-screen container (all margins 0) at the original height and
                // grows the margins back towards the values toBeBigMap saved.
                final RelativeLayout.LayoutParams layoutParams = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tourGuideView.getStartMapHeight());
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;

                int tempChange = 0;
                boolean mFlag = true;
                final int topMargin = ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin;

                while (mFlag) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each 4 ms step adds 10 px to the top margin. bottomChange is this step's
                    // growth of the bottom margin, found before the margin is updated.
                    layoutParams.topMargin += 10;

                    tempChange += 10;
                    int bottomChange = beginBottom * (layoutParams.topMargin) / beginTop - layoutParams.bottomMargin;
                    tempChange += bottomChange;

                    layoutParams.leftMargin = beginLeft * (layoutParams.topMargin) / beginTop;
                    layoutParams.rightMargin = beginRight * (layoutParams.topMargin) / beginTop;
                    layoutParams.bottomMargin = beginBottom * (layoutParams.topMargin) / beginTop;
                    synchronized (this) {
                        tourGuideView.getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tourGuideView.setLinMapLayout(layoutParams);
                                // Positive map margins are clamped to 0, so the map never leaves a
                                // gap inside its container while shrinking.
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin > 0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin = 0;
                                }
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin > 0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin = 0;
                                }
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).bottomMargin > 0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).bottomMargin = 0;
                                }
                                if (((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).rightMargin > 0) {
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).rightMargin = 0;
                                }
                                // While the map is larger than the original display, its height
                                // shrinks by 10 plus bottomChange. Its width keeps the saved
                                // aspect ratio and half the width change is moved into the left
                                // margin to keep it centred. With a 2:1 ratio, height 1500 → 1488
                                // gives width 3000 → 2976, and the left margin grows by 12.
                                if (mapLayout.getmMap().getLayoutParams().height > beginDisplayHeight && mapLayout.getmMap().getLayoutParams().width > beginDisplayWidth) {
                                    mapLayout.getmMap().getLayoutParams().height -= 10 + bottomChange;
                                    int widthChange = mapLayout.getmMap().getLayoutParams().height * beginMapWidth / beginMapHeight - mapLayout.getmMap().getLayoutParams().width;
                                    mapLayout.getmMap().getLayoutParams().width = mapLayout.getmMap().getLayoutParams().height * beginMapWidth / beginMapHeight;
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).topMargin += 9;
                                    Log.i("bottomMargin", beginTop + "--" + beginBottom + "---" + topMargin);
                                    ((ViewGroup.MarginLayoutParams) mapLayout.getmMap().getLayoutParams()).leftMargin -= (widthChange / 2);
                                    mapLayout.showPointByLevel();
                                } else {
                                    Log.i("doReturn", "1111");
                                }
                            }
                        });
                        // The top margin is clamped to its starting value. After a 200 ms pause
                        // the map rebounds, and the loop ends.
                        if (layoutParams.topMargin >= beginTop) {
                            layoutParams.topMargin = beginTop;
                            mFlag = false;
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            tourGuideView.getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mapLayout.reboundAnimation();
                                }
                            });


                        }


                    }
                }
                // Restores the original display size and redraws the points at the smaller scale.
                tourGuideView.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapLayout.calibrationDisplaySize(beginDisplayWidth, beginDisplayHeight);
                        mapLayout.showPointByLevel();
                        mapLayout.reDrawChildPosition();
                        mapLayout.reboundAnimation();
                    }
                });
            }


        }).start();
    }


    /**
     * 初始化地图相关信息
     * 显示加载
     *
     * @param poiInfoEntity
     */
    public void initMapAbout(PoiInfoEntity poiInfoEntity) {
        // Sets the compass rotation from the scenic list entry whose name matches scenicName.
        if (Variable.poiInfoEntity != null && Variable.scenicListEntity != null) {
            for (ScenicListEntity.ScenicSpotDataBean scenicSpotDataBean : Variable.scenicListEntity.getScenicSpotData()) {
                if (!TextUtils.isEmpty(scenicName) && scenicName.equals(scenicSpotDataBean.getScenic_spot_name())) {
                    tourGuideView.setCompressRotate("" + scenicSpotDataBean.getCompass());
                }
            }
        }
        mPoiInfoEntity = poiInfoEntity;
        PoiInfoEntity.PoiListBean poiBean;
        // A new progress handler is bound to this entity on every load. The seekTime threads post
        // ticks to it.
        mHandler = new AudioSeekTimeHandler(this, poiInfoEntity, notManager);
        // initPoint must come before createMap, because createMap passes the map corners it
        // computes to MapLayout.
        initPoint(poiInfoEntity.getScenicSpotList());
        createMap();
        /**
         * 显示底部推荐
         */
        mapLayout.setNeedShowGoByView(true);
        // Only type-1 POIs get markers, the same type the location loop tests for containment.
        if (poiInfoEntity != null && poiInfoEntity.getPoiList() != null) {

            for (int i = 0; i < poiInfoEntity.getPoiList().size(); i++) {
                poiBean = poiInfoEntity.getPoiList().get(i);
                if (poiBean.getType() == 1) {
                    addPoint(poiBean);
                }

            }
        }
        //实例化音频服务
        getMusInfoAndStService(poiInfoEntity.getScenicSpotList().getScenic_spot_name(), poiInfoEntity.getScenicSpotList().getRadio(), poiInfoEntity.getScenicSpotList().getRadio_md5());
        // From here play, locate and auto guide are enabled. The checkbox is re-ticked when this
        // scenic area is still the pinned auto-guide target and the toggle is on.
        requestSuccess = true;
        //还原自动导览的状态
        if (Variable.poiInfoEntity_target != null && Variable.poiInfoEntity_target.getScenicSpotList().getScenic_spot_name().equals(poiInfoEntity.getScenicSpotList().getScenic_spot_name())) {
            if (Variable.targetPlayToggle) {
                tourGuideView.setCbSwitchAutoGuideStatus(true);
            }
        }
        //初始化地图后设置相关信息
        mapLayout.getmMap().post(new Runnable() {
            @Override
            public void run() {
                // Runs after the map's first layout so drawLine can place the route on the
                // measured map.
                setNavigationMode();
            }
        });
    }

    /**
     * 添加节点
     *
     * @param poiBean poi节点
     */
    private void addPoint(final PoiInfoEntity.PoiListBean poiBean) {
        try {
            // The POI centre is "lng,lat". When either part is empty the marker is placed at (0,0)
            // in GPS terms, which checkInMap normally rejects.
            if (poiBean.getCore().split(",").length >= 2) {
                double lat = 0;
                double lng = 0;
                if (!TextUtils.isEmpty(poiBean.getCore().split(",")[1]) && !TextUtils.isEmpty(poiBean.getCore().split(",")[0])) {
                    lat = Double.parseDouble(poiBean.getCore().split(",")[1]);
                    lng = Double.parseDouble(poiBean.getCore().split(",")[0]);
                }

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Variable.variable_poiListBean = poiBean;
                        mapLayout.movePointToCenter(poiBean.getId());
                        clickName = poiBean.getFacilities_name();
                        gotoDetailsActivity();
                    }
                };
                // Markers outside the map image are skipped. Any parse error drops only this POI.
                if (mapLayout.checkInMap(new Point(gps2map(lat, lng)[0], gps2map(lat, lng)[1]))) {
                    mapLayout.addPoint(gps2map(lat, lng), poiBean.getType() == 1 ? onClickListener : null, R.layout.poi_point_layout_default, poiBean);
                }


            }
        } catch (Exception e) {

        }

    }

    /**
     * 定时获取音频播放进度
     */
    private void seekTime() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends an empty message each second to mHandler, which the handler class uses to
                // refresh progress. Ticks start once callBack is set and stop with mFlag.
                while (mFlag) {
                    if (callBack != null) {
                        mHandler.sendMessage(Message.obtain());
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * 操作节点播放音乐
     *
     * @param poiBean
     */
    public void playMusicByName(final PoiInfoEntity.PoiListBean poiBean) {
        // A POI without a radio URL is ignored.
        if (!TextUtils.isEmpty(poiBean.getRadio())) {
            if (poiBean == null) {
                playerMusicByIBinder();
            } else {
                //点击后为播放需要加载
                Variable.isLoadMusic = true;
                SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTOTOURGUIDE_DAY", DateUtil.getDate());
                // Records the POI for auto-play history the same way playScenicMusicFirstAuto
                // does, so the location loop will not replay it this session.
                Variable.playedAutoMusic.add(poiBean.getFacilities_name());
                String oldString = (String) SharedPreferencesUtil.getData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", "");
                if (TextUtils.isEmpty(oldString)) {
                    SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", poiBean.getFacilities_name());

                } else {
                    StringBuffer nameSb = new StringBuffer();
                    for (String name : Variable.playedAutoMusic) {
                        nameSb.append(name + ",");
                    }
                    SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_AUTO_PLAY_POINAME", nameSb.toString());
                }
                // Sets the POI in this presenter and in Variable, then plays its clip and marks
                // its map point as playing. Tapping that point opens details.
                poiListBean = poiBean;
                Variable.variable_poiListBean = poiBean;
                callBack.playAudioByName(scenicName, urlPlaying, poiBean.getFacilities_name(), poiBean.getRadio(), poiBean.getRadio_md5());
                tourGuideView.setBtnPlayRes(tourGuideView.getContext().getResources().getDrawable(R.drawable.btn_player_bg_pause));
                tourGuideView.setTxtPoiNameStr(poiBean.getFacilities_name());
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Variable.variable_poiListBean = poiBean;
                        clickName = poiBean.getFacilities_name();
                        gotoDetailsActivity();
                    }
                };
                selectPoiBean = poiBean;
                mapLayout.setPlayingPoint(poiBean.getFacilities_name(), onClickListener, callBack);
                callBack.notifyNotificationBar(mActivity, true, mPoiInfoEntity, notManager, null);
            }
        }
    }

    /**
     * 初始化四个对角线点（GPS坐标/地图系）坐标
     *
     * @param scenicSpotList
     */
    private void initPoint(PoiInfoEntity.ScenicSpotListBean scenicSpotList) {
        //GPS坐标point
        try {

            // Each corner string is "lng,lat" and is stored as {lng, lat}. A malformed string
            // stops the parse, and points not reached keep their previous values.
            mGPSPoint1 = new double[]{Double.parseDouble(scenicSpotList.getNorthwest().split(",")
                    [0]), Double.parseDouble(scenicSpotList.getNorthwest().split
                    (",")[1])};
            mGPSPoint2 = new double[]{Double.parseDouble(scenicSpotList.getNortheast().split
                    (",")[0]), Double.parseDouble(scenicSpotList.getNortheast().split(",")
                    [1])};
            mGPSPoint3 = new double[]{Double.parseDouble(scenicSpotList.getSouthwest().split
                    (",")[0]), Double.parseDouble(scenicSpotList.getSouthwest().split(",")
                    [1])};
            mGPSPoint4 = new double[]{Double.parseDouble(scenicSpotList.getSoutheast().split(",")
                    [0]), Double.parseDouble(scenicSpotList.getSoutheast().split(",")
                    [1])};
            //Map坐标Point
            double x = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint2[1], mGPSPoint2
                    [0]);
            // x is the north edge length (NW to NE) and y the west edge length (NW to SW), both
            // from Utils.gps2m.
            double y = Utils.gps2m(mGPSPoint1[1], mGPSPoint1[0], mGPSPoint3[1], mGPSPoint3
                    [0]);
            Utils.showDebugLog("aa", x + "----" + y);
            // Map space puts the southwest corner at the origin with y increasing northward,
            // matching the sign rules in gps2map.
            mMapPoint1 = new double[]{0, y};
            mMapPoint2 = new double[]{x, y};
            mMapPoint3 = new double[]{0, 0};
            mMapPoint4 = new double[]{x, 0};
        } catch (Exception e) {

        }
    }

    public void showPopDownLoad() {
        // Built once with the entity loaded at that time, then reused.
        if (popWindowDownload == null) {
            popWindowDownload = new PopWindowDownload(tourGuideView.getContext(), mPoiInfoEntity);
        }
        popWindowDownload.showPopupWindow();

    }


    /**
     * 画线
     */

    private void drawLine(String[] pathsRoute) {
        List<int[]> stepArray = new ArrayList<>();
        try {
            // Each point is "lng,lat". A parse error on any point drops the whole line, because
            // drawLine on the map runs only after every point converts.
            for (String str : pathsRoute) {
                int[] stepPoint = gps2map(Double.parseDouble(str.split(",")[1]), Double.parseDouble(str.split(",")[0]));
                stepArray.add(stepPoint);
            }
            mapLayout.drawLine(stepArray);
        } catch (Exception e) {

        }

    }

    /**
     * 查看推荐路线
     */
    public void btnSuggestingOnClick() {
        // Opening the list needs loaded data or a cached route list stored under
        // "route_list_<scenic id>"; otherwise a toast is shown.
        if (!callInterSuccess && TextUtils.isEmpty(SuggestingRouteModel.selectFromDataBase(mActivity, "route_list_" + Variable.poiInfoEntity.getScenicSpotList().getId()))) {
            Utils.showToastStr(mActivity, "无法链接网络");
        } else {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            bundle.putString("POI_INFO", gson.toJson(Variable.poiInfoEntity));
            bundle.putInt("SCENIC_ID", scenic_spot_id);
            TourGuideActivity.goToActivity(tourGuideView.getContext(), SuggestingRoutesListActivity.class,
                    bundle);
        }
    }

    public void getData() {
        // Sends the config request again only while no local data has loaded. It relies on
        // initListener having created downLoadJsonTxtListener.
        if (isChangeScenic) {
            PoiInfoModel.getTxtJson(tourGuideView.getContext(), downLoadJsonTxtListener, scenic_spot_id);
        }
    }

    /**
     * 移除mapLayout的视图
     *
     * @param mLinGuideLayer
     */
    public void removeMapLayout(LinearLayout mLinGuideLayer) {
        mapLayout.removeOnView(mLinGuideLayer);
    }

    /**
     * 点击通知栏播放/暂停按钮
     */
    @Override
    public void onNotificationBtnClick() {
        // The notification's play/pause button uses the same toggle as the on-screen button.
        playerMusicByIBinder();
    }

    @Override
    public void closeNotification() {
        // Removes the audio service's notification by its shared id and records that it is closed.
        notManager.cancel(GuideAudioService.NOTIFICATION_ID);
        Variable.openNotification = false;
    }

    @Override
    public void onClick(int id) {
        modelItemClick(id);
    }

    /**
     * 模块点击
     * @param id
     */
    public void modelItemClick(int id) {
        // Module taps are ignored until data has loaded. Ids 1 to 5 open camera, strategy web
        // page, activity page, shop and stories; any other id does nothing.
        if (callInterSuccess) {
            Bundle bundle;
            Intent intent;
            switch (id) {
                case 1:
                    intent = new Intent(mActivity, CameraActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putString("link", (Variable.DEBUG_USER_INTER ? Variable.URL_USER_CHANGE : "https://html.app.example/") + "answer_red/question.html?name=" + (Variable.poiInfoEntity == null ? "" : Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name()) + "&id=" + (Variable.poiInfoEntity == null ? "" : "" + Variable.poiInfoEntity.getScenicSpotList().getId()));
                    bundle.putString("title", "旅游攻略");
                    intent = new Intent(mActivity, BaseWebActivity.class);
                    intent.putExtra("bundle", bundle);
                    EventStatistics.getInstance().strategyBtnClick(mActivity);
                    mActivity.startActivity(intent);
                    break;
                case 3:
                    EventStatistics.getInstance().activityBtnClick(mActivity);
                    // The activity page needs a signed-in user; otherwise the login flow opens.
                    if (UserModel.isLogin(mActivity)) {
                        bundle = new Bundle();
                        bundle.putString("link", "https://html.app.example//game_red/activity.html?user_id=" + UserModel.getUid(mActivity) + "&scenic_spot_id=" + Variable.poiInfoEntity.getScenicSpotList().getId() + "&appFunctionTitleCtrl=1");

                        bundle.putString("title", "活动");
                        intent = new Intent(mActivity, BaseWebActivity.class);
                        intent.putExtra("bundle", bundle);
                        mActivity.startActivity(intent);
                    } else {
                        UserModel.goToLogin(mActivity);
                    }
                    break;
                case 4:
                    goToShopActivity();
                    break;
                case 5:
                    EventStatistics.getInstance().redHistoryClick(mActivity);
                    intent = new Intent(mActivity, ShortStoryHomeActivity.class);
                    // Passes on the scenic id this screen was launched with, or -1 when the extra
                    // is missing.
                    intent.putExtra("scenic_spot_id", mActivity.getIntent().getIntExtra("scenic_spot_id", -1));
                    mActivity.startActivity(intent);
                    break;
            }
        }
    }
}
