/*
 * Drives the home screen. It shows the cached scenic list at once, then refreshes it from the
 * network, and fills the top card, bottom card, grid and list through HomeViewImpl. Its owner
 * calls separate entry points at different times: refreshUI on return, initLocation and initAudio
 * to start the location client and bind the two audio services, and onDestroy to undo them. State
 * lives both in fields such as the top and bottom scenic and haveData, and in static Variable
 * fields such as lat/lng, the audio callbacks and the scenic list.
 */
package com.renneren.gotiananmen.module.home.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.common.view.PowerHintPop;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide.service.BackMusicPlayService;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.adapter.HomeGrildViewAdapter;
import com.renneren.gotiananmen.module.home.adapter.HomeListAdapter;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicModel;
import com.renneren.gotiananmen.module.home.model.ScenicListModel;
import com.renneren.gotiananmen.module.home.view.activity.HomeViewImpl;
import com.renneren.gotiananmen.module.home.widget.HomeAutoPopHint;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页逻辑: 景区列表 (网络 + 本地缓存 "scenic_list")、解锁、消息角标、定位、音频服务
 */
public class HomePresenter {

    /**
     * Key under which the list JSON is read in the constructor and written in loadScenicList.
     */
    private static final String CACHE_NAME = "scenic_list";

    //景区数据已加载
    public boolean haveData = false;
    //拒绝了定位权限
    public boolean couldShowHintLocation = false;
    //播放状态轮询
    public boolean mFlag = true;
    /**
     * Null until the first list is shown. showScenicList replaces it each time, and refreshUI
     * redraws it in place.
     */
    public HomeGrildViewAdapter mHomeGrildViewAdapter;

    private HomeViewImpl mView;
    private Context mContext;
    private ScenicListModel mScenicListModel;
    /**
     * Last accepted list. It stays null until showScenicList gets a non-empty list, and
     * clickTopHint and the location popup both test it.
     */
    private ScenicListEntity mScenicListEntity;
    //首页顶部卡片、底部卡片的景区
    private ScenicListEntity.ScenicSpotDataBean mTopScenic;
    /**
     * Set in the same step as haveData, so it is non-null whenever haveData is true, and refreshUI
     * relies on that.
     */
    private ScenicListEntity.ScenicSpotDataBean mBottomScenic;
    private AMapLocationClient mLocationClient;
    private HomeAutoPopHint mHomeAutoPopHint;
    /**
     * Bound to the constructing thread's looper, and runs the one-second playing poll.
     */
    private Handler mHandler = new Handler();
    private ServiceConnection mAudioConnection;
    private ServiceConnection mBackMusicConnection;

    /**
     * The order matters. The cached list is shown before the request, so the screen fills at once
     * and haveData already reflects the cache when loadScenicList passes !haveData. The poll
     * starts one second later and repeats until onDestroy.
     */
    public HomePresenter(HomeViewImpl view) {
        mView = view;
        mContext = view.getActivity();
        mScenicListModel = new ScenicListModel(mContext);
        // True only when the package name contains "beijing".
        mView.isDaYanDaoYou(Utils.getPackageName(mContext).contains("beijing"));
        String cache = mScenicListModel.selectFromDataBase(mContext, CACHE_NAME);
        if (!TextUtils.isEmpty(cache)) {
            showScenicList(new Gson().fromJson(cache, ScenicListEntity.class));
        }
        loadScenicList();
        mHandler.postDelayed(mPlayingPoll, 1000);
    }

    //请求景区列表, 成功后保存到本地; 失败时保留缓存的数据
    private void loadScenicList() {
        // The second argument is true only when nothing, not even the cache, has been shown yet.
        mScenicListModel.getScenicList(new SubscriberOnNextListener<ScenicListEntity>() {
            @Override
            public void onNext(ScenicListEntity scenicListEntity) {
                // A null response leaves both the cache and the view as they are.
                if (scenicListEntity == null) {
                    return;
                }
                // Stored before it is shown, so the next start can show this list even if a later
                // request fails. A response with an empty spot list is still stored, but
                // showScenicList ignores it.
                DbUtils.getInstance(mContext).insertEntity(CACHE_NAME, new Gson().toJson(scenicListEntity));
                //配置了新商城首页的景区, 以及有没有
                List<String> shopHome = scenicListEntity.getShop_home_scenic();
                SharedPreferencesUtil.putStrListValue(mContext, "shop_home_scenic", shopHome);
                // True only for a non-null, non-empty list. For example, [] stores an empty list
                // and false.
                SharedPreferencesUtil.sethaveHomeShop(mContext, shopHome != null && !shopHome.isEmpty());
                showScenicList(scenicListEntity);
            }

            @Override
            public void onError(Throwable e) {
                Utils.showDebugLog("HomePresenter", "getScenicList " + e.getMessage());
            }
        }, !haveData);
    }

    private void showScenicList(ScenicListEntity entity) {
        // An empty or missing spot list returns early without touching haveData or the view, so
        // earlier data stays on screen.
        if (entity == null || entity.getScenicSpotData() == null || entity.getScenicSpotData().isEmpty()) {
            return;
        }
        mScenicListEntity = entity;
        Variable.scenicListEntity = entity;
        haveData = true;
        List<ScenicListEntity.ScenicSpotDataBean> spots = entity.getScenicSpotData();
        mTopScenic = spots.get(0);
        // With one spot, the top and bottom cards show the same spot.
        mBottomScenic = spots.size() > 1 ? spots.get(1) : spots.get(0);
        mView.setTopScenicName(mTopScenic.getScenic_spot_name());
        mView.setTopScenicImage(mTopScenic.getPic());
        mView.setBottomScenicName(mBottomScenic.getScenic_spot_name());
        mView.setBottomScenicImage(mBottomScenic.getPic());
        mView.scenicIsUnLock(isUnlock(mBottomScenic.getId()));

        //其他景区两个一行, 个数为单数时最后一格是"更多景区"
        List<ScenicListEntity.ScenicSpotDataBean> gridList = new ArrayList<>(spots.subList(1, spots.size()));
        // The grid holds every spot except the first, so the bottom card's spot appears here too.
        // For example, 4 spots give 3 cells, an odd count, so an empty bean is appended to make 4.
        // 1 spot gives 0 cells and no filler.
        Variable.shouldShowMoreScenic = gridList.size() % 2 == 1;
        if (Variable.shouldShowMoreScenic) {
            gridList.add(new ScenicListEntity.ScenicSpotDataBean());
        }
        // A new adapter is built on each call and sized from the screen width.
        mHomeGrildViewAdapter = new HomeGrildViewAdapter(mView.getActivity(), mContext, gridList,
                R.layout.item_home_grid, Utils.getScreenWidth(mContext));
        mView.setGvAdapter(mHomeGrildViewAdapter);
        // The list, unlike the grid, includes the first spot.
        mView.setLvAdapter(new HomeListAdapter(mContext, spots, R.layout.item_home_list));
    }

    private boolean isUnlock(int scenicId) {
        // Wraps the stored comma-separated ids in commas so only whole ids match. With "3,12", id
        // 12 looks for ",12," in ",3,12," and finds it, while id 2 looks for ",2," and does not.
        return ("," + UserModel.getUnlockScenic(mContext) + ",").contains("," + scenicId + ",");
    }

    //进入景区的导览 (首页卡片, 北京包的列表)
    public static void goGuide(Context context, ScenicListEntity.ScenicSpotDataBean bean) {
        // A null bean does nothing, so a tap before any list is shown is ignored.
        if (bean != null) {
            context.startActivity(new Intent(context, TourGuideActivity.class)
                    .putExtra("choose_scenic_name", bean.getScenic_spot_name())
                    .putExtra("url_playing", bean.getPic()).putExtra("scenic_spot_id", bean.getId()));
        }
    }

    //顶部卡片进入导览
    public void goTourDetail() {
        // mTopScenic is null until a list is shown, and then goGuide does nothing.
        goGuide(mContext, mTopScenic);
    }

    //底部已解锁的卡片进入导览
    public void clickBottomScenic() {
        goGuide(mContext, mBottomScenic);
    }

    //底部未解锁的卡片: 未登录去登录, 已登录则激活并播放解锁动画
    public void unlockScenicClick() {
        // No list has been shown yet.
        if (mBottomScenic == null) {
            return;
        }
        // A logged-out user is sent to login, and nothing is saved or requested.
        if (!UserModel.isLogin(mContext)) {
            UserModel.goToLogin(mContext);
            return;
        }
        String scenicId = mBottomScenic.getId() + "";
        String unlock = UserModel.getUnlockScenic(mContext);
        // Appends only when the id is missing, so repeated taps add no duplicate. For example, ""
        // becomes "7" and "3" becomes "3,7".
        if (!isUnlock(mBottomScenic.getId())) {
            unlock = TextUtils.isEmpty(unlock) ? scenicId : unlock + "," + scenicId;
        }
        // The unlock is stored locally before the server replies and is kept whatever the reply.
        // Both callbacks only log.
        UserModel.saveUnlockScenic(mContext, unlock);
        UnLockScenicModel.getEntity(mContext, new SubscriberOnNextListener<ArrayList<UnLockScenicEntity>>() {
            @Override
            public void onNext(ArrayList<UnLockScenicEntity> unLockScenicEntities) {
                Utils.showDebugLog("tag", "激活景区成功");
            }

            @Override
            public void onError(Throwable e) {
                Utils.showDebugLog("tag", e.getMessage());
            }
        }, UserModel.getUser_phone(mContext), scenicId);
        // The animation starts as soon as the request is sent, without waiting for its result.
        mView.startUnLockAni();
    }

    //顶部"正在播放"提示进入正在播放的景区
    public void clickTopHint() {
        Intent intent = new Intent(mContext, TourGuideActivity.class);
        intent.putExtra("choose_scenic_name", Variable.NAME_PLAYING);
        intent.putExtra("url_playing", Variable.URL_PLAYING);
        // Fallback id, used when no list is loaded or no spot name equals the playing name.
        int scenicId = Variable.now_scenicid;
        if (mScenicListEntity != null) {
            // The loop does not break, so if two spots share the name, the last one's id is used.
            for (ScenicListEntity.ScenicSpotDataBean bean : mScenicListEntity.getScenicSpotData()) {
                if (bean.getScenic_spot_name() != null && bean.getScenic_spot_name().equals(Variable.NAME_PLAYING)) {
                    scenicId = bean.getId();
                }
            }
        }
        intent.putExtra("scenic_spot_id", scenicId);
        mContext.startActivity(intent);
    }

    //回到首页时刷新: 没有数据时重新请求, 否则刷新解锁状态; 消息角标和播放提示
    public void refreshUI() {
        // Without data the list is requested again. Otherwise only the unlock state is recomputed,
        // since the bottom card or the popup can change it. mBottomScenic is non-null in this
        // branch because it is set together with haveData.
        if (!haveData) {
            loadScenicList();
        } else {
            mView.scenicIsUnLock(isUnlock(mBottomScenic.getId()));
            if (mHomeGrildViewAdapter != null) {
                mHomeGrildViewAdapter.getActivateScenic();
                mHomeGrildViewAdapter.notifyDataSetChanged();
            }
        }
        // The badge and the playing hint are refreshed in both branches.
        showMsg();
        isPlaying();
    }

    //消息角标: 本地数据库的未读数, 再取服务器的最新消息
    public void showMsg() {
        // The badge is drawn first from local counts and again after the server's newest messages
        // are saved, so it can change twice.
        Utils.IsHaveNewMsg(mContext, UserModel.getUid(mContext), Variable.unReadShopNum);
        showMsgNum();
        mScenicListModel.checkNewestMsg(UserModel.getUid(mContext), new SubscriberOnNextListener<MsgEntity>() {
            @Override
            public void onNext(MsgEntity msgEntity) {
                saveNewMsg(msgEntity);
                Utils.IsHaveNewMsg(mContext, UserModel.getUid(mContext), Variable.unReadShopNum);
                showMsgNum();
            }

            // On failure the badge keeps the local count.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void showMsgNum() {
        // The sum of the two unread counters in Variable decides the badge, and a total of 0 hides
        // it.
        if (Variable.unReadNum + Variable.unReadShopNum > 0) {
            mView.showNewMsg();
        } else {
            mView.hideNewMsg();
        }
    }

    //服务器消息中本地还没有的, 存为未读
    private void saveNewMsg(MsgEntity msgEntity) {
        if (msgEntity == null || msgEntity.getMessageList() == null) {
            return;
        }
        // Matches one stored message by server id and receiver, the same two values
        // MessageDao.insert writes.
        String selection = DBSQLManager.MessageTable.Column.MSG_ID.name + "=? and "
                + DBSQLManager.MessageTable.Column.TO_UID.name + "=?";
        for (MessageEntry entry : msgEntity.getMessageList()) {
            // Entries without a server id are skipped, since they cannot be matched.
            if (entry == null || TextUtils.isEmpty(entry.message_id)) {
                continue;
            }
            // Only messages not yet stored are inserted, marked unread, so a message fetched again
            // keeps its stored read state.
            if (MessageDao.getMessageList(mContext, selection, new String[]{entry.message_id, UserModel.getUid(mContext)}).isEmpty()) {
                entry.isRead = false;
                MessageDao.insert(mContext, entry);
            }
        }
    }

    public void initLocation() {
        // Any failure while creating or starting the client is only logged, and location stays
        // off.
        try {
            mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A fix arrives every 5000 ms. Each one goes to the activity, which has to implement
            // the location listener for this call to compile.
            option.setInterval(5000);
            mLocationClient.setLocationListener(mView.getActivity());
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();
        } catch (Exception e) {
            Utils.showDebugLog("HomePresenter", "initLocation " + e.getMessage());
        }
    }

    //定位结果: 保存并上传位置, 进入某个景区范围时提示一次
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a successful fix. Anything else is dropped, and the stored position is
        // not changed.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        Variable.lat = aMapLocation.getLatitude();
        Variable.lng = aMapLocation.getLongitude();
        // Every successful fix, about every 5 s, is uploaded, and the result is only logged.
        mScenicListModel.uploadLocationInfo(new SubscriberOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                Utils.showDebugLog("uploadLocationInfo", "Success upload, time : " + System.currentTimeMillis());
            }

            @Override
            public void onError(Throwable e) {
            }
        }, Variable.lat, Variable.lng);
        // The popup check uses the position just stored.
        showAutoPopHint();
    }

    private void showAutoPopHint() {
        // Shows at most once. The flag is set when the user dismisses the popup, and a popup
        // already showing blocks a second one. With no list there are no corners to test.
        if (Variable.haveShowAutoPopHint || mScenicListEntity == null
                || (mHomeAutoPopHint != null && mHomeAutoPopHint.isShowing())) {
            return;
        }
        for (ScenicListEntity.ScenicSpotDataBean bean : mScenicListEntity.getScenicSpotData()) {
            // The first spot whose area contains the position wins, and the method returns right
            // after showing it.
            if (inScenic(bean, Variable.lat, Variable.lng)) {
                mHomeAutoPopHint = new HomeAutoPopHint(mView.getActivity(), bean);
                // The popup text depends on whether this spot is already unlocked.
                mHomeAutoPopHint.setText(isUnlock(bean.getId()));
                mHomeAutoPopHint.setOnDissMissListener(new HomeAutoPopHint.OnDissMissListener() {
                    @Override
                    public void haveDissMiss() {
                        Variable.haveShowAutoPopHint = true;
                    }
                });
                mHomeAutoPopHint.setOnActivateScenic(new HomeAutoPopHint.OnActivateScenic() {
                    @Override
                    public void onActivate() {
                        // Activating from the popup refreshes the bottom card's unlock state and
                        // the grid at once.
                        refreshUI();
                    }
                });
                mHomeAutoPopHint.showPopupWindow();
                return;
            }
        }
    }

    //是否在景区四角 ("经度,纬度") 围成的范围内
    private boolean inScenic(ScenicListEntity.ScenicSpotDataBean bean, double lat, double lng) {
        // Corners and position are scaled by 1e6 and truncated to int, because Point holds ints:
        // 116.397128 becomes 116397128, keeping six decimals. Any RuntimeException, such as a null
        // corner, a missing comma or a bad number, counts as outside.
        try {
            Point nw = toPoint(bean.getNorthwest());
            Point ne = toPoint(bean.getNortheast());
            Point se = toPoint(bean.getSoutheast());
            Point sw = toPoint(bean.getSouthwest());
            // x is longitude and y is latitude, matching toPoint's "lng,lat" order.
            return Utils.pInQuadrangle(nw, ne, se, sw, new Point((int) (lng * 1e6), (int) (lat * 1e6)));
        } catch (RuntimeException e) {
            //没有配置四角
            return false;
        }
    }

    private Point toPoint(String lngLat) {
        // Needs at least two comma-separated parts. Extra parts are ignored, fewer throw, and trim
        // accepts "116.4, 39.9".
        String[] s = lngLat.split(",");
        return new Point((int) (Double.parseDouble(s[0].trim()) * 1e6), (int) (Double.parseDouble(s[1].trim()) * 1e6));
    }

    //绑定导览音频服务和背景音乐服务
    public void initAudio() {
        // The binder is cast to the callback interface, so the service's binder has to implement
        // it. The top hint updates as soon as the service connects.
        mAudioConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Variable.callBack = (AudioPlayerCallback) service;
                isPlaying();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared when the connection drops, so isPlaying and stopMusic see null.
                Variable.callBack = null;
            }
        };
        mBackMusicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Variable.backMusicCallBack = (BackMusicCallBack) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Variable.backMusicCallBack = null;
            }
        };
        // Both bindings use the application context. onDestroy unbinds through the same context,
        // which unbindService needs in order to find the connection.
        Context app = mContext.getApplicationContext();
        // BIND_AUTO_CREATE creates each service if it is not running.
        app.bindService(new Intent(app, GuideAudioService.class), mAudioConnection, Context.BIND_AUTO_CREATE);
        app.bindService(new Intent(app, BackMusicPlayService.class), mBackMusicConnection, Context.BIND_AUTO_CREATE);
    }

    //有音频在播放时顶部显示"正在播放"和景区名
    public boolean isPlaying() {
        // False while the guide service is not connected.
        boolean playing = Variable.callBack != null && Variable.callBack.isPlaying();
        if (playing) {
            mView.setTopTvTitleHint("正在播放：" + Variable.NAME_PLAYING);
            mView.showTopHintPlay();
        } else {
            mView.hideTopHintPlay();
        }
        return playing;
    }

    /**
     * Re-posts itself every second while mFlag is true. onDestroy both clears the flag and removes
     * pending posts, so a run already queued also stops.
     */
    private Runnable mPlayingPoll = new Runnable() {
        @Override
        public void run() {
            if (mFlag) {
                isPlaying();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void stopMusic() {
        // Either service may not be connected yet, hence the null checks.
        if (Variable.callBack != null) {
            Variable.callBack.stopPlaying();
        }
        if (Variable.backMusicCallBack != null) {
            Variable.backMusicCallBack.stopBackMusic();
        }
    }

    public void onDestroy() {
        // The flag and pending callbacks are cleared first, so the poll cannot update the view
        // after teardown.
        mFlag = false;
        mHandler.removeCallbacksAndMessages(null);
        // Stopped, destroyed, then nulled, so a second onDestroy skips it.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        Context app = mContext.getApplicationContext();
        // The connections are non-null only after initAudio. The shared callbacks are cleared here
        // because unbinding does not call onServiceDisconnected.
        if (mAudioConnection != null) {
            app.unbindService(mAudioConnection);
            Variable.callBack = null;
        }
        if (mBackMusicConnection != null) {
            app.unbindService(mBackMusicConnection);
            Variable.backMusicCallBack = null;
        }
        // An open location popup is closed with the screen.
        if (mHomeAutoPopHint != null && mHomeAutoPopHint.isShowing()) {
            mHomeAutoPopHint.dismiss();
        }
    }

    //手机处于省电模式时, 提示一次是否打开应用的省电模式
    public void checkPower() {
        // isPowerSaveMode needs API 21. The hint is also skipped once shown, or when
        // sysOpenSavePower is already set.
        if (Build.VERSION.SDK_INT < 21 || Variable.hasShowOpenPowerHint || Variable.sysOpenSavePower) {
            return;
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (pm == null || !pm.isPowerSaveMode()) {
            return;
        }
        // The flag is set before showing, so the hint appears at most once while the flag stays
        // set, whichever button is pressed.
        Variable.hasShowOpenPowerHint = true;
        PowerHintPop powerHintPop = new PowerHintPop(mView.getActivity(), "手机已开启省电模式，是否同时开启应用的省电模式", "放弃", "确定");
        powerHintPop.setOnIsSure(new HintPopView.OnIsSure() {
            @Override
            public void isSure(boolean isSure) {
                // Giving up changes no flag.
                if (isSure) {
                    Variable.sysOpenSavePower = true;
                    Variable.userOpenSavePower = true;
                    Variable.userCloseSavePower = false;
                }
            }
        });
        powerHintPop.showPopupWindow();
    }

    //登录用户注册到商城客服 (OpenIM users.add), 成功后不再重复
    public void addAliListener() {
        // Logged-out users are skipped. The method does not check haveAddAliListener itself, so
        // each call sends a request.
        if (!UserModel.isLogin(mContext)) {
            return;
        }
        ApplicationIdAndKeysUtils keys = ApplicationIdAndKeysUtils.getInstance(mContext);
        String uid = UserModel.getUid(mContext);
        Map<String, String> user = new HashMap<>();
        user.put("userid", uid);
        user.put("password", uid);
        // The nickname falls back to the phone number when the name is empty.
        user.put("nick", TextUtils.isEmpty(UserModel.getname(mContext)) ? UserModel.getUser_phone(mContext) : UserModel.getname(mContext));
        user.put("mobile", UserModel.getUser_phone(mContext));
        List<Map<String, String>> users = new ArrayList<>();
        users.add(user);
        RequestParam param = new RequestParam();
        param.put("method", "taobao.openim.users.add");
        param.put("app_key", keys.getYWAppKey());
        // The timestamp uses the device's default time zone. Locale.CHINA affects only formatting.
        param.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        param.put("format", "json");
        param.put("v", "2.0");
        param.put("sign_method", "md5");
        // userinfos is a JSON array holding the one user built above.
        param.put("userinfos", new Gson().toJson(users));
        // Computed after every other parameter and put last, so it covers all entries present at
        // that point and not itself.
        param.put("sign", sign(param, keys.getYWAppSecret()));
        mScenicListModel.postAddUser(mContext, param, new OnHttpCallBack<AddUser, List<String>>() {
            @Override
            public void onSuccessful(AddUser addUser, List<String> strings) {
                // Only success sets the shared flag.
                Variable.haveAddAliListener = true;
            }

            @Override
            public void onFaild(String errorMsg) {
                Utils.showDebugLog("addAliListener", errorMsg);
            }

            @Override
            public void onComplecated(String errorMsg) {
            }
        });
    }

    //开放平台签名: md5(secret + 按名称排序的 名称值... + secret), 大写十六进制
    private static String sign(RequestParam param, String secret) {
        // Concatenates the secret, then key and value of each entry in the order RequestParam's
        // entrySet yields, then the secret again. For example, {a=1, b=2} with secret s gives
        // "sa1b2s".
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> entry : param.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
        sb.append(secret);
        try {
            // BigInteger(1, digest) reads the 16 bytes as a positive number, and %032X restores
            // any leading zeros the conversion drops, giving 32 uppercase hex digits.
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))));
        } catch (Exception e) {
            // Any exception yields an empty sign.
            return "";
        }
    }
}
