/*
 * Persists app settings in private SharedPreferences files. saveData and getData choose the typed
 * setter or getter from the runtime class of the value or the default. String lists go to their
 * own file as Gson JSON, and the named accessors keep user and pending-order values in USER_INFO.
 * Writes use apply, so later reads see them at once while they reach disk in the background. A key
 * must be read with a default of the same type it was written with, since SharedPreferences throws
 * ClassCastException on a type mismatch.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {

    public static final String USER_INFO = "USER_INFO";
    private static final String STR_LIST_FILE = "STR_LIST_INFO";

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    //按值的类型保存（String、Integer、Boolean、Float、Long），其它类型按 toString 保存
    public static void saveData(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        // A null value deletes the key, so the next getData returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other type is stored as text; for example a Double 1.5 becomes "1.5" and must
            // be read back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    //按默认值的类型读取，返回值与默认值同类型
    public static Object getData(Context context, String fileName, String key, Object defValue) {
        SharedPreferences sp = sp(context, fileName);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // A null or non-primitive default reads a string; with a null default the result is null
        // when the key is absent.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    //保存字符串列表
    public static void putStrListValue(Context context, String key, List<String> list) {
        // A null list is stored as "[]" so readers always get a parsable array.
        sp(context, STR_LIST_FILE).edit().putString(key, new Gson().toJson(list == null ? new ArrayList<String>() : list)).apply();
    }

    //读取字符串列表，没有时返回空列表（不为null）
    public static List<String> getStrListValue(Context context, String key) {
        String json = sp(context, STR_LIST_FILE).getString(key, null);
        List<String> list = null;
        if (json != null) {
            // The TypeToken keeps the generic element type, so Gson builds an ArrayList of String
            // rather than raw objects.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return list == null ? new ArrayList<String>() : list;
    }

    //当前所在景区名（首页为"全部"）
    public static void setScenic_name(Context context, String scenicName) {
        saveData(context, USER_INFO, "SCENIC_NAME", scenicName);
    }

    //是否有商城首页
    public static void sethaveHomeShop(Context context, boolean haveHomeShop) {
        saveData(context, USER_INFO, "HAVE_HOME_SHOP", haveHomeShop);
    }

    public static boolean gethaveHomeShop(Context context) {
        // The cast is valid because the Boolean default makes getData return a Boolean.
        return (Boolean) getData(context, USER_INFO, "HAVE_HOME_SHOP", false);
    }

    //当前商城的景区id（逗号连接）
    public static void setCategoryId(Context context, String categoryId) {
        saveData(context, USER_INFO, "CATEGORY_ID", categoryId);
    }

    public static String getCategoryId(Context context) {
        return (String) getData(context, USER_INFO, "CATEGORY_ID", "");
    }

    //上次登录的手机号
    public static void setUserPhone(Context context, String phone) {
        saveData(context, USER_INFO, "USER_PHONE", phone);
    }

    public static String getUserPhone(Context context) {
        return (String) getData(context, USER_INFO, "USER_PHONE", "");
    }

    //正在支付的订单在列表中的位置、金额与订单号（微信支付回调时读取）
    public static int getOrderPosition(Context context) {
        // Returns -1 when no position has been saved.
        return (Integer) getData(context, USER_INFO, "ORDER_POSITION", -1);
    }

    public static void setMoney(Context context, String money) {
        saveData(context, USER_INFO, "ORDER_MONEY", money);
    }

    public static String getMoney(Context context) {
        return (String) getData(context, USER_INFO, "ORDER_MONEY", "");
    }

    public static void setOrderId(Context context, String orderId) {
        saveData(context, USER_INFO, "ORDER_ID", orderId);
    }

    public static String getOrderId(Context context) {
        return (String) getData(context, USER_INFO, "ORDER_ID", "");
    }
}
