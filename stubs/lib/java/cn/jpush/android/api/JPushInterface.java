/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android.api.JPushInterface; not served by any
 * Maven registry), written from the app's callers. It holds the SDK's own broadcast action and
 * extra names, so a push broadcast built with them (as the device's push service would send it)
 * reaches the app's JpushReceiver. There is no push service here: init and setDebugMode do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
