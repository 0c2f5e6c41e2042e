/*
 * Keeps the logged-in user in the USER_INFO preferences file: saveUser writes the login response,
 * the getters read fields back with "" as default, and isLogin tests whether a uid is stored.
 * saveUnlockScenic also derives the scenic id lists used by shop categories and messages, and
 * loginOut blanks the user fields and those lists. goToLogin opens the login page.
 */
package com.renneren.gotiananmen.module.user.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登录用户信息 (保存在 SharedPreferences "USER_INFO")
 */
public class UserModel {

    private static final String FILE = "USER_INFO";
    private static final String KEY_UID = "USER_ID";
    private static final String KEY_PHONE = "USER_TEL";
    private static final String KEY_NAME = "USER_NAME";
    private static final String KEY_SEX = "USER_SEX";
    private static final String KEY_BIRTH = "USER_BIRTH";
    private static final String KEY_IMG = "USER_IMG";
    private static final String KEY_ADDRESS_ALL = "USER_ADDRESS_ALL";
    private static final String KEY_IDENTITY = "USER_IDENTITY";
    //已激活景区 id, 逗号分隔
    private static final String KEY_ACTIVATE_SCENIC = "USER_ACTIVATE_SCENIC";

    //登录成功后保存用户信息, 手机号同时留作下次登录的默认号码
    public static void saveUser(Context context, UserEntity user) {
        // Every field goes through save, which turns null into "", so a missing value reads back
        // the same as one never set.
        save(context, KEY_UID, user.user_id);
        save(context, KEY_PHONE, user.user_phone);
        save(context, KEY_NAME, user.name);
        save(context, KEY_SEX, user.sex);
        save(context, KEY_BIRTH, user.birth);
        save(context, KEY_IMG, user.user_img);
        save(context, KEY_ADDRESS_ALL, user.address_all);
        save(context, KEY_IDENTITY, user.identity);
        // A null activate_scenic leaves earlier activated ids and derived lists untouched; an
        // empty string clears them.
        if (user.activate_scenic != null) {
            saveUnlockScenic(context, user.activate_scenic);
        }
        // Stored through a separate setter as well, and loginOut does not clear that copy.
        SharedPreferencesUtil.setUserPhone(context, user.user_phone);
    }

    private static void save(Context context, String key, String value) {
        SharedPreferencesUtil.saveData(context, FILE, key, value == null ? "" : value);
    }

    private static String get(Context context, String key) {
        // The cast matches save, which writes strings for these keys.
        return (String) SharedPreferencesUtil.getData(context, FILE, key, "");
    }

    public static boolean isLogin(Context context) {
        // Login state is exactly a non-empty uid; loginOut writes "" to mark the user logged out.
        return !get(context, KEY_UID).isEmpty();
    }

    //未登录时为 ""
    public static String getUid(Context context) {
        return get(context, KEY_UID);
    }

    public static String getUser_phone(Context context) {
        return get(context, KEY_PHONE);
    }

    public static String getname(Context context) {
        return get(context, KEY_NAME);
    }

    public static String getSex(Context context) {
        return get(context, KEY_SEX);
    }

    public static String getBirth(Context context) {
        return get(context, KEY_BIRTH);
    }

    public static String getUser_Img(Context context) {
        return get(context, KEY_IMG);
    }

    public static String getAddressAll(Context context) {
        return get(context, KEY_ADDRESS_ALL);
    }

    public static void setname(Context context, String name) {
        save(context, KEY_NAME, name);
    }

    public static void setSex(Context context, String sex) {
        save(context, KEY_SEX, sex);
    }

    public static void setBirth(Context context, String birth) {
        save(context, KEY_BIRTH, birth);
    }

    public static void setAddressAll(Context context, String addressAll) {
        save(context, KEY_ADDRESS_ALL, addressAll);
    }

    //退出登录: 清除登录用户的信息
    public static void loginOut(Context context) {
        // KEY_ACTIVATE_SCENIC is not in this list because saveUnlockScenic clears it together with
        // its derived lists.
        for (String key : new String[]{KEY_UID, KEY_PHONE, KEY_NAME, KEY_SEX, KEY_BIRTH, KEY_IMG, KEY_ADDRESS_ALL,
                KEY_IDENTITY}) {
            save(context, key, "");
        }
        saveUnlockScenic(context, "");
    }

    //保存已激活景区, 并写商城分类的景区列表 ("shop_scenic_id") 和消息的景区列表 ("message_scenic_id", 另加 "-1")
    public static void saveUnlockScenic(Context context, String unlock) {
        save(context, KEY_ACTIVATE_SCENIC, unlock);
        // The comma string is split and passed through Utils.removeDuplicate; e.g. "1,3" gives [1,
        // 3] for shop_scenic_id and "" gives an empty list.
        List<String> ids = TextUtils.isEmpty(unlock) ? new ArrayList<String>()
                : Utils.removeDuplicate(new ArrayList<>(Arrays.asList(unlock.split(","))));
        SharedPreferencesUtil.putStrListValue(context, "shop_scenic_id", ids);
        // "-1" is appended only for the message list and only when some id exists; e.g. "1,3"
        // stores [1, 3, -1] there, while logout stores empty lists for both.
        if (!ids.isEmpty()) {
            ids.add("-1");
        }
        SharedPreferencesUtil.putStrListValue(context, "message_scenic_id", ids);
    }

    //已激活景区 id, 逗号分隔 ("1,3"); 没有时为 ""
    public static String getUnlockScenic(Context context) {
        return get(context, KEY_ACTIVATE_SCENIC);
    }

    //去登录, 登录后回到当前界面
    public static void goToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.ISOTHER, true);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
