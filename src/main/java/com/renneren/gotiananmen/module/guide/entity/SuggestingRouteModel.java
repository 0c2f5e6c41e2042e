/*
 * Fetches the suggested routes of a scenic spot and keeps, per scenic id, the route the user
 * picked in the SUGGESTION_ROUTE preferences file. Each pick is five entries whose keys end with
 * the scenic id, so picks for different scenic spots never overwrite each other. The getters read
 * those entries back with defaults that match what clearRouteSelect writes.
 */
package com.renneren.gotiananmen.module.guide.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Description: 推荐路线的请求和每个景区选中路线的保存
 */
public class SuggestingRouteModel {
    private static final String FILE = "SUGGESTION_ROUTE";

    /**
     * showProgress only changes the message string handed to ProgressSubscriber.
     */
    public static void getEntity(Context context, SubscriberOnNextListener<ArrayList<SuggestingRouteEntity>> listener, int scenicId, boolean showProgress) {
        NetworkRequestMethods.getInstance(context).getSuggestingRoute(new ProgressSubscriber<>(listener, context, showProgress ? "数据请求中" : "null"), scenicId);
    }

    public static String selectFromDataBase(Context context, String key) {
        return DbUtils.getInstance(context).selectByName(key);
    }

    /**
     * 保存选中的路线，按所属景区ID分开保存
     */
    public static void saveRouteSelect(Context context, String points, int index, String name, String color, String ascription) {
        // ascription must be the scenic id as text, because the getters build keys from the int
        // id: ascription "12" writes "points_12", which getSuggestionRotePoints(context, 12)
        // reads.
        SharedPreferencesUtil.saveData(context, FILE, "points_" + ascription, points);
        SharedPreferencesUtil.saveData(context, FILE, "index_" + ascription, index);
        SharedPreferencesUtil.saveData(context, FILE, "name_" + ascription, name);
        SharedPreferencesUtil.saveData(context, FILE, "color_" + ascription, color);
        SharedPreferencesUtil.saveData(context, FILE, "ascription_" + ascription, ascription);
    }

    public static void clearRouteSelect(Context context, int scenicId) {
        // Writes exactly the getters' defaults, empty strings and index -1, so a cleared route
        // reads the same as one never saved.
        saveRouteSelect(context, "", -1, "", "", "" + scenicId);
    }

    public static String getSuggestionRotePoints(Context context, int scenicId) {
        return (String) SharedPreferencesUtil.getData(context, FILE, "points_" + scenicId, "");
    }

    public static int getSuggestionRouteIndex(Context context, int scenicId) {
        // The cast to Integer expects the value saveRouteSelect stored, which is an int.
        return (Integer) SharedPreferencesUtil.getData(context, FILE, "index_" + scenicId, -1);
    }

    public static String getSuggestionRouteName(Context context, int scenicId) {
        return (String) SharedPreferencesUtil.getData(context, FILE, "name_" + scenicId, "");
    }

    public static String getSuggestionRouteAscription(Context context, int scenicId) {
        return (String) SharedPreferencesUtil.getData(context, FILE, "ascription_" + scenicId, "");
    }

    public static String getSuggestionRouteColor(Context context, int scenicId) {
        return (String) SharedPreferencesUtil.getData(context, FILE, "color_" + scenicId, "");
    }
}
