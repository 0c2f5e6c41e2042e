/*
 * Keeps process-wide app state in public static fields that any class reads and writes directly.
 * These hold the application context, the current audio track, real and simulated coordinates,
 * suggested-route data, unread counts, playback and power flags, callback listeners and cached
 * entities. There is no locking and no persistence, so values last only while the process lives
 * and start again from the defaults written here.
 */
package com.renneren.gotiananmen.common;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.NetChangeImpl;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide._interface.NotificationClickInterface;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;

import java.util.ArrayList;
import java.util.List;

public class Variable {

    //application 的 context
    public static Context BASECONTEXT;

    public static String APP_NAME = "天安门";

    //当前播放地址
    public static String URL_PLAYING = "";

    //当前播放名称
    public static String NAME_PLAYING = "";

    //模拟虚拟地点功能 是否开启
    public static boolean enableVirtualLocation = false;

    //模拟虚拟地点功能 虚拟坐标
    public static double virtualLat = 0d;
    /**
     * Starts at 0d and pairs with virtualLat as the simulated position.
     */
    public static double virtualLng = 0d;


    //北京地图 ，数据
    public static double lat = 0d;
    /**
     * Pairs with lat; both read 0d until something stores a real position.
     */
    public static double lng = 0d;

    /**
     * Starts as an empty, non-null list. Every class shares this one instance, so an add or a
     * clear anywhere is seen everywhere.
     */
    public static List<PoiInfoEntity> poiInfoEntityList = new ArrayList<>();

    //北京推荐路线常用数据
    //北京推荐路线 经纬度数据
    public static String stokeString = "";
    // 地点信息
    public static String suggestionRotePoints = "";
    // 指定唤醒路线
    public static int suggestionRouteIndex = -1;
    //                        路线小类名称
    public static String suggestionRouteName = "";
    //                        路线所属
    public static String suggestionRouteAscription ="" ;
    //                        路线显示颜色
    public static String suggestionRouteColor = "";

    public static boolean DEBUG_USER_INTER = false;

    /**
     * Non-final, so the base URL can be replaced at runtime. The value here is a plain HTTP
     * address ending in a slash.
     */
    public static String URL_USER_CHANGE = "http://192.168.3.67/gogugong/public/";


    //显示 消息 的小圆点。
    public static int unReadNum = 0;
    /**
     * Kept apart from unReadNum; both start at 0 on each process start.
     */
    public static int unReadShopNum = 0;
    public static boolean isRead = false;


    //点击 POI点后 不再重新自动播放列表里的音频
    public static boolean isPoiClick = true;

    public static boolean isLowPrice = true;

    public static boolean isInScenic = false;
    //第一次  手动 点击暂停
    public static boolean firstPauseHint = true;

    /**
     * Null until some class assigns it, so every caller must check it before invoking it.
     */
    public static BackMusicCallBack backMusicCallBack;


    //自动播放的音频名字
    public static  String autoPlayedMusicName = "";

    //是否能使用 Scenic-Music 的数据
    public static boolean playScenicMusic = false;

    //用户是否手动更换音频
    public static boolean userChangeMusic = false;

    //AR 点击的图片
    public static int selectArPicPosition = -1;
    //AR图片详情页刷新
    public static boolean arPicDetailListShowRefresh = false;
    //通过记录 停止点 查找所在 景区
    public static String stringForRecord = "";

    //当前 poi 名称
    public static String nowScenicName = "";
    //进入 景区后播放完的 音频
    public static List<String > playedAutoMusic = new ArrayList<>();


    public static boolean isCanTalk = false;


    //存储 判断是否 已经显示 自动播放的弹窗
    public static boolean haveShowAutoPopHint = false;


    public static boolean userCloseToggle = false;

    public static boolean targetPlayToggle = false;

    //上一次 没关闭 开关 的 景区
    public static String closeToggleScenicName = "";

    public static boolean haveInter = true;

    /**
     * Has no initializer, so it reads false by the language default, like the flags set
     * explicitly.
     */
    public static boolean notifaBtnStatus;

    //保存 poi 信息
    public static PoiInfoEntity poiInfoEntity;
    //保存 音频(父节点) 模型
    public static PoiInfoEntity.PoiListBean variable_poiListBean;
    //当前 播放的 收藏音频
    public static PoiInfoEntity guideDetails_poiEntity;
    public static boolean manualPause = false;

    //改变外链 和 播放方法
    public static boolean changeRouteLine = false;

    /**
     * Null until assigned. It is separate from poiInfoEntity, so the two can hold different
     * entities.
     */
    public static PoiInfoEntity poiInfoEntity_target;

    //停止播放 按钮 状态 发生变化，通知播放界面改变 播放/暂停 按钮状态
    public static AudioPlayerCallback callBack;

    public static boolean isLoadMusic = false;

    public static boolean openNotification = false;

    //当前选中路标 id
    public static int now_scenicid = -1;
    //检测更新 服务 调用广播 传递数据
    public static String ReceiverMessage = "receiver_message";
    /**
     * Null until a listener assigns itself. Only one listener is held, since each assignment
     * replaces the previous one.
     */
    public static NetChangeImpl netChangeInterface;
    public static boolean isAlive = false;
    /*全局 通知 推送跳转 界面 需要的数据*/
    public static NotificationClickInterface notificationClickInterface;
    public static boolean shouldShowMoreScenic = false;

    /**
     * These three strings have no initializer, so they read null rather than the empty string that
     * other string fields here start with. Readers must handle null.
     */
    public static String storyName;
    public static String storyImg;
    public static String creatTimeNew;

    public static boolean haveNewMsg = false;
    public static boolean haveNoMusicUrl = false;

    /**
     * Null by default, unlike poiInfoEntityList, which starts as an empty list, so a size check
     * needs a null check first.
     */
    public static List<ScenicListEntity.ModuleBean.ModuleListBean> moduleBeanList;
    public static ScenicListEntity scenicListEntity;

    //方法 是否只被添加 一次
    public static boolean haveAddAliListener = false;
    public static boolean sysOpenSavePower = false;
    public static boolean userCloseSavePower = false;
    public static boolean userOpenSavePower = false;
    public static boolean hasShowOpenPowerHint = false;
    /**
     * Without an initializer it is still false, matching the other power-hint flags.
     */
    public static boolean hasShowClosePowerHint;
    public static boolean hasPhone = false;
    public static boolean userCloseBackMusic = false;
    //存储 有位置权限
    public static boolean haveLocationPermission = false;
    /**
     * Both entity fields start null and hold independent references.
     */
    public static ShortStoryHomeEntity shortStoryHomeEntity;
    public static ShortStoryHomeEntity shortStoryHomeEntity_target;
    public static boolean haveShop = false;
}
