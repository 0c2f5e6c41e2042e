/*
 * Resolves per-build display names and third-party service credentials from the running app's
 * package name. The first call to getInstance reads the package name from a Context and stores it
 * in a static field. Every getter afterwards switches on that stored name to pick one constant
 * from the matching group, and returns an empty string when no case matches. Callers must
 * therefore get the instance through getInstance before calling any getter, and a process only
 * ever sees the package captured on that first call.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;

/**
 * 根据当前packageName返回对应的应用名和各平台的key
 */

public class ApplicationIdAndKeysUtils {

    /**
     * Set once, inside the call to getInstance that creates the instance, and read by every
     * getter. While it is null a getter's switch would throw NullPointerException, because a
     * String switch dereferences its operand.
     */
    private static String packageName = null;

    /**
     * The getters compare against these package names. Each one must stay a compile-time constant
     * because Java requires switch case labels to be constant expressions, and matching is exact
     * and case-sensitive through String.equals.
     */
    public static final String TIANANMEN_APP_ID = "com.renneren.gotiananmen";
    public static final String YIHEYUAN_APP_ID = "com.renneren.yiheyuan";
    public static final String GUGONG_APP_ID = "com.renneren.gogugong";
    public static final String BEIJIN_APP_ID = "com.renneren.beijing";
    public static final String TEST_APP_ID = "com.test.gotiananmen";

    public static final String TIANANMEN_APP_NAME = "Go天安门";
    public static final String YIHEYUAN_APP_NAME = "Go颐和园";
    public static final String GUGONG_APP_NAME = "Go故宫";
    public static final String BEIJING_APP_NAME = "小鸿旅游";
    public static final String TEST_APP_NAME = "Go天安门Test";

    /**
     * Each service group below has one constant per build variant. A getter returns a variant only
     * if it has a case for it, so adding a variant means adding both the constant and a matching
     * case in each getter that should serve it.
     */
    public static final String TIANANMEN_UMENG_KEY = "YOUR_TIANANMEN_UMENG_KEY";
    public static final String YIHEYUAN_UMENG_KEY = "YOUR_YIHEYUAN_UMENG_KEY";
    public static final String GUGONG_UMENG_KEY = "YOUR_GUGONG_UMENG_KEY";
    public static final String BEIJING_UMENG_KEY = "YOUR_BEIJING_UMENG_KEY";
    public static final String TEST_UMENG_KEY = "YOUR_TIANANMEN_UMENG_KEY";

    public static final String TIANANMEN_YW_APP_KEY = "YOUR_TIANANMEN_YW_APP_KEY";
    public static final String YIHEYUAN_YW_APP_KEY = "YOUR_YIHEYUAN_YW_APP_KEY";
    public static final String GUGONG_YW_APP_KEY = "YOUR_TIANANMEN_YW_APP_KEY";
    public static final String BEIJING_YW_APP_KEY = "YOUR_BEIJING_YW_APP_KEY";
    public static final String TEST_YW_APP_KEY = "YOUR_TIANANMEN_YW_APP_KEY";

    public static final String TIANANMEN_YW_APP_SECRET = "YOUR_TIANANMEN_YW_APP_SECRET";
    public static final String YIHEYUAN_YW_APP_SECRET = "YOUR_YIHEYUAN_YW_APP_SECRET";
    public static final String GUGONG_YW_APP_SECRET = "YOUR_TIANANMEN_YW_APP_SECRET";
    public static final String BEIJING_YW_APP_SECRET = "YOUR_BEIJING_YW_APP_SECRET";
    public static final String TEST_YW_APP_SECRET = "YOUR_TIANANMEN_YW_APP_SECRET";

    public static final String TIANANMEN_WECHAT_APP_ID = "YOUR_TIANANMEN_WECHAT_APP_ID";
    public static final String YIHEYUAN_WECHAT_APP_ID = "YOUR_YIHEYUAN_WECHAT_APP_ID";
    public static final String GUGONG_WECHAT_APP_ID = "YOUR_GUGONG_WECHAT_APP_ID";
    public static final String BEIJING_WECHAT_APP_ID = "YOUR_BEIJING_WECHAT_APP_ID";
    public static final String TEST_WECHAT_APP_ID = "YOUR_TEST_WECHAT_APP_ID";

    public static final String TIANANMEN_WECHAT_APP_SECRET = "YOUR_TIANANMEN_WECHAT_APP_SECRET";
    public static final String YIHEYUAN_WECHAT_APP_SECRET = "YOUR_YIHEYUAN_WECHAT_APP_SECRET";
    public static final String GUGONG_WECHAT_APP_SECRET = "YOUR_GUGONG_WECHAT_APP_SECRET";
    public static final String BEIJING_WECHAT_APP_SECRET = "YOUR_BEIJING_WECHAT_APP_SECRET";
    public static final String TEST_WECHAT_APP_SECRET = "YOUR_TIANANMEN_WECHAT_APP_SECRET";

    public static final String TIANANMEN_JPUSH_APP_KEY = "YOUR_TIANANMEN_JPUSH_APP_KEY";
    public static final String YIHEYUAN_JPUSH_APP_KEY = "YOUR_YIHEYUAN_JPUSH_APP_KEY";
    public static final String GUGONG_JPUSH_APP_KEY = "YOUR_GUGONG_JPUSH_APP_KEY";
    public static final String BEIJING_JPUSH_APP_KEY = "YOUR_BEIJING_JPUSH_APP_KEY";
    public static final String TEST_JPUSH_APP_KEY = "YOUR_TEST_JPUSH_APP_KEY";

    public static final String TIANANMEN_QQ_APP_ID = "YOUR_TIANANMEN_QQ_APP_ID";
    public static final String YIHEYUAN_QQ_APP_ID = "YOUR_YIHEYUAN_QQ_APP_ID";
    public static final String GUGONG_QQ_APP_ID = "YOUR_GUGONG_QQ_APP_ID";
    public static final String BEIJING_QQ_APP_ID = "YOUR_BEIJING_QQ_APP_ID";

    public static final String TIANANMEN_QQ_APP_KEY = "YOUR_TIANANMEN_QQ_APP_KEY";
    public static final String YIHEYUAN_QQ_APP_KEY = "YOUR_YIHEYUAN_QQ_APP_KEY";
    public static final String GUGONG_QQ_APP_KEY = "YOUR_GUGONG_QQ_APP_KEY";
    public static final String BEIJING_QQ_APP_KEY = "YOUR_BEIJING_QQ_APP_KEY";

    public static final String TIANANMEN_WEIBO_APP_ID = "YOUR_TIANANMEN_WEIBO_APP_ID";
    public static final String YIHEYUAN_WEIBO_APP_ID = "YOUR_YIHEYUAN_WEIBO_APP_ID";
    public static final String GUGONG_WEIBO_APP_ID = "YOUR_GUGONG_WEIBO_APP_ID";
    public static final String BEIJING_WEIBO_APP_ID = "YOUR_BEIJING_WEIBO_APP_ID";

    public static final String TIANANMEN_WEIBO_APP_SECRET = "YOUR_TIANANMEN_WEIBO_APP_SECRET";
    public static final String YIHEYUAN_WEIBO_APP_SECRET = "YOUR_YIHEYUAN_WEIBO_APP_SECRET";
    public static final String GUGONG_WEIBO_APP_SECRET = "YOUR_GUGONG_WEIBO_APP_SECRET";
    public static final String BEIJING_WEIBO_APP_SECRET = "YOUR_BEIJING_WEIBO_APP_SECRET";



    /**
     * Holds the single instance; the private constructor below leaves getInstance as the only way
     * to create it.
     */
    private static ApplicationIdAndKeysUtils mInstance = null;

    private ApplicationIdAndKeysUtils() {

    }

    /**
     * Lazily creates the instance with a check, a lock on the class and a second check, so two
     * threads racing past the first check still create one object. Only the call that creates the
     * instance reads context, which must be non-null at that point. Later calls ignore their
     * argument, so passing a different context never changes packageName.
     */
    public static ApplicationIdAndKeysUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ApplicationIdAndKeysUtils.class) {
                // This second check matters because another thread may have created the instance
                // while this one was waiting for the lock.
                if (mInstance == null) {
                    mInstance = new ApplicationIdAndKeysUtils();
                    // Example: if the first call comes from a build whose package is
                    // com.renneren.beijing, that string is stored and every later getter takes the
                    // BEIJIN_APP_ID case.
                    packageName = context.getPackageName();
                }
            }
        }
        return mInstance;
    }


    /**
     * Maps the current package to its display name. Example: "com.renneren.beijing" yields
     * BEIJING_APP_NAME, and an unknown package yields "".
     */
    public String getAppName() {
        String appName = "";
        switch (packageName) {
            case TIANANMEN_APP_ID:
                appName = TIANANMEN_APP_NAME;
                break;
            case GUGONG_APP_ID:
                appName = GUGONG_APP_NAME;
                break;
            case YIHEYUAN_APP_ID:
                appName = YIHEYUAN_APP_NAME;
                break;
            case BEIJIN_APP_ID:
                appName = BEIJING_APP_NAME;
                break;
            case TEST_APP_ID:
                appName = TEST_APP_NAME;
                break;
        }
        return appName;
    }

    /**
     * Picks the analytics key for the stored package. For com.test.gotiananmen it takes the
     * TEST_APP_ID case and returns TEST_UMENG_KEY; for an unlisted package it returns the empty
     * string set on the next line.
     */
    public String getUmengKey() {
        String umengKey = "";
        switch (packageName) {
            case TIANANMEN_APP_ID:
                umengKey = TIANANMEN_UMENG_KEY;
                break;
            case GUGONG_APP_ID:
                umengKey = GUGONG_UMENG_KEY;
                break;
            case YIHEYUAN_APP_ID:
                umengKey = YIHEYUAN_UMENG_KEY;
                break;
            case BEIJIN_APP_ID:
                umengKey = BEIJING_UMENG_KEY;
                break;
            case TEST_APP_ID:
                umengKey = TEST_UMENG_KEY;
                break;
        }
        return umengKey;
    }

    /**
     * Uses the same exact-match switch and the same set of cases as getYWAppSecret, so any package
     * resolves to the key and the secret of the same variant.
     */
    public String getYWAppKey() {
        String key = "";
        switch (packageName) {
            case TIANANMEN_APP_ID:
                key = TIANANMEN_YW_APP_KEY;
                break;
            case GUGONG_APP_ID:
                key = GUGONG_YW_APP_KEY;
                break;
            case YIHEYUAN_APP_ID:
                key = YIHEYUAN_YW_APP_KEY;
                break;
            case BEIJIN_APP_ID:
                key = BEIJING_YW_APP_KEY;
                break;
            case TEST_APP_ID:
                key = TEST_YW_APP_KEY;
                break;
        }
        return key;
    }

    /**
     * Pairs with getYWAppKey. For com.renneren.yiheyuan both return the YIHEYUAN constants, and
     * for an unlisted package both return empty strings, so an empty result from either one marks
     * an unknown build.
     */
    public String getYWAppSecret() {
        String secret = "";
        switch (packageName) {
            case TIANANMEN_APP_ID:
                secret = TIANANMEN_YW_APP_SECRET;
                break;
            case GUGONG_APP_ID:
                secret = GUGONG_YW_APP_SECRET;
                break;
            case YIHEYUAN_APP_ID:
                secret = YIHEYUAN_YW_APP_SECRET;
                break;
            case BEIJIN_APP_ID:
                secret = BEIJING_YW_APP_SECRET;
                break;
            case TEST_APP_ID:
                secret = TEST_YW_APP_SECRET;
                break;
        }
        return secret;
    }

    /**
     * An empty result means the package matched no case; callers get that empty string back rather
     * than an exception.
     */
    public String getWeChatAppID() {
        String appID = "";
        switch (packageName) {
            case TIANANMEN_APP_ID:
                appID = TIANANMEN_WECHAT_APP_ID;
                break;
            case GUGONG_APP_ID:
                appID = GUGONG_WECHAT_APP_ID;
                break;
            case YIHEYUAN_APP_ID:
                appID = YIHEYUAN_WECHAT_APP_ID;
                break;
            case BEIJIN_APP_ID:
                appID = BEIJING_WECHAT_APP_ID;
                break;
            case TEST_APP_ID:
                appID = TEST_WECHAT_APP_ID;
                break;
        }
        return appID;
    }

    /**
     * Shares its cases with getWeChatAppID, so the ID and the secret always come from the same
     * variant.
     */
    public String getWeChatAppSecret() {
        String secret = "";
        switch (packageName) {
            case TIANANMEN_APP_ID:
                secret = TIANANMEN_WECHAT_APP_SECRET;
                break;
            case GUGONG_APP_ID:
                secret = GUGONG_WECHAT_APP_SECRET;
                break;
            case YIHEYUAN_APP_ID:
                secret = YIHEYUAN_WECHAT_APP_SECRET;
                break;
            case BEIJIN_APP_ID:
                secret = BEIJING_WECHAT_APP_SECRET;
                break;
            case TEST_APP_ID:
                secret = TEST_WECHAT_APP_SECRET;
                break;
        }
        return secret;
    }

    /**
     * Like every getter here, it reads only the static packageName. Once getInstance has run, its
     * result stays the same for the life of the process.
     */
    public String getJPushAppKey() {
        String appKey = "";
        switch (packageName) {
            case TIANANMEN_APP_ID:
                appKey = TIANANMEN_JPUSH_APP_KEY;
                break;
            case GUGONG_APP_ID:
                appKey = GUGONG_JPUSH_APP_KEY;
                break;
            case YIHEYUAN_APP_ID:
                appKey = YIHEYUAN_JPUSH_APP_KEY;
                break;
            case BEIJIN_APP_ID:
                appKey = BEIJING_JPUSH_APP_KEY;
                break;
            case TEST_APP_ID:
                appKey = TEST_JPUSH_APP_KEY;
                break;
        }
        return appKey;
    }
}
