/*
 * Reports user interactions to Umeng analytics through MobclickAgent. Each public method builds a
 * fresh attribute map from fixed labels and its arguments, then sends it under one of the event-ID
 * string constants with a fixed value of 1. The object is a lazily created singleton that holds no
 * state, and each method takes the Context it passes to the analytics call.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventStatistics {

    private static EventStatistics mInstance = null;

    private EventStatistics(){

    }

    /**
     * Uses double-checked lazy creation. Unlike the keys helper, it takes no Context, because each
     * reporting method receives its own.
     */
    public static EventStatistics getInstance() {
        if (mInstance == null) {
            synchronized (EventStatistics.class) {
                if (mInstance == null) {
                    mInstance = new EventStatistics();
                }
            }
        }
        return mInstance;
    }

    /**
     * Event IDs are plain strings passed to onEventValue exactly as written, so their exact text,
     * leading zeros included, is what identifies an event. Changing one would file later reports
     * under a different ID.
     */
    public static final String OPEN_SHOP = "0x100";
    public static final String CLICK_MAP_ZOOM_BTN = "0x101";
    public static final String CLICK_LOCATION_BTN = "0x102";
    public static final String FACILITIES_STATISTICS = "0x0103";
    public static final String SCENIC_SPOT_STATISTICS = "0x104";
    public static final String SUGGESTION_ROUTE_STATISTICS = "0x105";
    public static final String CAMERA_STATISTICS = "0x106";
    public static final String PERSONAL_CENTER_CLICK = "0x107";
    public static final String POI_DETAIL_PAGE_STATISTICS = "0x108";
    public static final String NAVIGATION_BTN_CLICK = "0x109";
    public static final String AUTO_PLAY_BTN_CLICK = "0x010";
    public static final String ALL_POI_CLICK = "0x001";
    public static final String ALL_SCENIC_LIST_CLICK = "0x002";
    public static final String AUDIO_PLAY_BUTTON_CLICK = "0x003";
    public static final String POI_DETAIL_WINDOW_SHOW = "0x004";
    public static final String AUDIO_FILE_DOWNLOAD = "0x005";
    public static final String SEARCH_CLICK = "0x006";
    public static final String RECORD_INFO_SUBMIT = "0x007";
    public static final String FIRST_TOUCH_ON_POI_DETAIL = "0x111";
    public static final String SCROLL_TO_BOTTOM = "0x112";
    public static final String STRATEGY_BUTTON_CLICK = "0x113";
    public static final String ACTIVITY_BUTTON_CLICK = "0x114";
    public static final String RED_HISTORY_CLICK = "0x115";
    public static final String HOME_LIST_CLICK_FIRST = "0x116";
    public static final String HOME_LIST_CLICK = "0x117";


    /**
     * 点击全部景点
     */
    public void clickAllPoi(Context context) {
        // A new map on every call keeps reports independent. HashMap accepts null values, so a
        // null argument in the methods below does not fail while the map is being built.
        Map<String, String> map = new HashMap<>();
        map.put("事件", "点击全部景点");
        // Passes the context, the event ID, the attribute map and the fixed value 1. Here the
        // single attribute is a fixed label paired with fixed description text, so every report of
        // this event carries identical attributes.
        MobclickAgent.onEventValue(context, ALL_POI_CLICK, map, 1);
    }

    /**
     * 点击景区列表
     */
    public void clickScenicList(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("事件", "点击景区列表");
        MobclickAgent.onEventValue(context, ALL_SCENIC_LIST_CLICK, map, 1);
    }


    /**
     * 点击音频播放按钮
     */
    public void clickAudioPlayBtn(Context context, String states, String savedPoiName) {
        // Both arguments go into the map unchanged. For example, states and savedPoiName become
        // two entries of a single AUDIO_PLAY_BUTTON_CLICK report.
        Map<String, String> map = new HashMap<>();
        map.put("状态", states);
        map.put("poi名称", savedPoiName);
        MobclickAgent.onEventValue(context, AUDIO_PLAY_BUTTON_CLICK, map, 1);
    }

    /**
     * 显示poi详情window
     */
    public void showPoiWindow(Context context, String poiName) {
        Map<String, String> map = new HashMap<>();
        map.put("poi名称", poiName);
        MobclickAgent.onEventValue(context, POI_DETAIL_WINDOW_SHOW, map, 1);
    }

    /**
     * 音频文件下载
     */
    public void audioFileDownload(Context context, String file_name) {
        Map<String, String> map = new HashMap<>();
        map.put("下载离线文件名称", file_name);
        MobclickAgent.onEventValue(context, AUDIO_FILE_DOWNLOAD, map, 1);
    }

    /**
     * 搜索功能
     */
    public void searchClick(Context context, String search) {
        Map<String, String> map = new HashMap<>();
        map.put("搜索内容", search);
        MobclickAgent.onEventValue(context, SEARCH_CLICK, map, 1);
    }

    /**
     * 导游备案事件
     */
    public void recordInfoSubmit(Context context, String states) {
        Map<String, String> map = new HashMap<>();
        map.put("导游备案事件", states);
        MobclickAgent.onEventValue(context, RECORD_INFO_SUBMIT, map, 1);
    }

    /**
     * 商城功能
     */
    public void openShop(Context context, String page_from) {
        Map<String, String> map = new HashMap<>();
        // The caller's page_from text is stored as the value, so reports can be told apart by
        // whatever entry string each caller passes.
        map.put("商城入口", page_from);
        MobclickAgent.onEventValue(context, OPEN_SHOP, map, 1);
    }

    /**
     * 点击全屏或放大缩小按钮
     **/
    public void clickMapZoomBtn(Context context, String zoom) {
        Map<String, String> map = new HashMap<>();
        map.put("动作", zoom);
        MobclickAgent.onEventValue(context, CLICK_MAP_ZOOM_BTN, map, 1);
    }

    /**
     * 点击定位按钮
     **/
    public void clickLocationBtn(Context context, String location) {
        Map<String, String> map = new HashMap<>();
        map.put("点击位置", location);
        MobclickAgent.onEventValue(context, CLICK_LOCATION_BTN, map, 1);
    }

    /**
     * 点击设施按钮
     **/
    public void facilitiesStatistics(Context context, String facilities) {
        Map<String, String> map = new HashMap<>();
        map.put("选择的设施名称", facilities);
        MobclickAgent.onEventValue(context, FACILITIES_STATISTICS, map, 1);
    }

    /**
     * 点击景点按钮
     **/
    public void scenicSpotStatistics(Context context, String spot) {
        Map<String, String> map = new HashMap<>();
        map.put("选择的景点名称", spot);
        MobclickAgent.onEventValue(context, SCENIC_SPOT_STATISTICS, map, 1);
    }

    /**
     * 点击精选路线按钮
     **/
    public void suggestionRouteStatistics(Context context, String route) {
        Map<String, String> map = new HashMap<>();
        map.put("操作事件", route);
        MobclickAgent.onEventValue(context, SUGGESTION_ROUTE_STATISTICS, map, 1);
    }

    /**
     * 点击镜头按钮
     **/
    public void cameraStatistics(Context context, String camera) {
        Map<String, String> map = new HashMap<>();
        // Uses the same attribute key as suggestionRouteStatistics and personalCenterClick; only
        // the event ID keeps these reports apart.
        map.put("操作事件", camera);
        MobclickAgent.onEventValue(context, CAMERA_STATISTICS, map, 1);
    }

    /**
     * 点击个人中心按钮
     **/
    public void personalCenterClick(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("操作事件", "打开个人中心");
        MobclickAgent.onEventValue(context, PERSONAL_CENTER_CLICK, map, 1);
    }

    public void poiDetailStatistics(Context context, String poiName, String entrance) {
        Map<String, String> map = new HashMap<>();
        // poiName is recorded under the POI-name attribute and entrance under the entry
        // attribute.
        map.put("poi名称", poiName);
        map.put("入口", entrance);
        MobclickAgent.onEventValue(context, POI_DETAIL_PAGE_STATISTICS, map, 1);
    }

    public void navigationBtnClick(Context context, String poiName, boolean result) {
        Map<String, String> map = new HashMap<>();
        map.put("poi名称", poiName);
        // Concatenating with an empty string turns the boolean into text, because the map holds
        // only strings. A result of true is recorded as "true" and false as "false".
        map.put("导航成功", result + "");
        MobclickAgent.onEventValue(context, NAVIGATION_BTN_CLICK, map, 1);
    }

    public void autoPlayBtnClick(Context context, String on) {
        Map<String, String> map = new HashMap<>();
        // The on argument is stored as given, so the reported value is whatever text the caller
        // uses for the toggle state.
        map.put("自动播放", on);
        MobclickAgent.onEventValue(context, AUTO_PLAY_BTN_CLICK, map, 1);
    }

    public void firstTouchOnPoiDetail(Context context, String where) {
        Map<String, String> map = new HashMap<>();
        map.put("首次操作位置", where);
        MobclickAgent.onEventValue(context, FIRST_TOUCH_ON_POI_DETAIL, map, 1);
    }

    public void scrollToBottom(Context context) {
        Map<String, String> map = new HashMap<>();
        // Methods without extra parameters send one fixed attribute, so their reports differ only
        // by event ID and label text.
        map.put("事件", "滑动到底");
        MobclickAgent.onEventValue(context, SCROLL_TO_BOTTOM, map, 1);
    }

    public void strategyBtnClick(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("事件", "攻略按钮点击");
        MobclickAgent.onEventValue(context, STRATEGY_BUTTON_CLICK, map, 1);
    }

    public void activityBtnClick(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("事件", "活动点击");
        MobclickAgent.onEventValue(context, ACTIVITY_BUTTON_CLICK, map, 1);
    }

    public void redHistoryClick(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("事件", "红色历史点击");
        MobclickAgent.onEventValue(context, RED_HISTORY_CLICK, map, 1);
    }

    public void homeListClickFirst(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("事件", "首页列表第一个点击事件");
        MobclickAgent.onEventValue(context, HOME_LIST_CLICK_FIRST, map, 1);
    }

    public void homeListClickBottom(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("事件", "首页列表第二个点击事件");
        // Reports under HOME_LIST_CLICK with the same attribute key as homeListClickFirst but a
        // separate event ID and description, so the two home-list clicks are counted separately.
        MobclickAgent.onEventValue(context, HOME_LIST_CLICK, map, 1);
    }
}
