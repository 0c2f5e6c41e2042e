/*
 * Collects stateless helpers used across the app: screen measurements and dp conversion, an MD5
 * check that gates reading stored files, and geographic distance with a point-in-quadrangle test.
 * It also tidies URLs, parses query strings, posts notifications and prompts for the notification
 * permission. The two message-center helpers join the followed scenic ids kept by
 * SharedPreferencesUtil under "message_scenic_id" with rows read through MessageDao for one user.
 * IsHaveNewMsg then writes Variable.unReadNum and Variable.haveNewMsg, recomputing both from the
 * database on each call rather than adjusting them.
 */
package com.renneren.gotiananmen.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.renneren.gotiananmen.BuildConfig;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Earth radius in metres used by gps2m, the WGS-84 equatorial value.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Single channel id shared by every notification posted from showNotifacation.
     */
    private static final String NOTIFY_CHANNEL_ID = "app_notice";

    //当前应用的包名（五个应用共用同一份代码，靠包名区分）
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    //调试日志，仅在debug包输出
    public static void showDebugLog(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // Log.d rejects a null message, so null is logged as the text null.
            Log.d(tag, msg == null ? "null" : msg);
        }
    }

    public static void showToastStr(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void showToastStr(Context context, String str, boolean isLong) {
        Toast.makeText(context, str, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //屏幕 [宽, 高]; withNavigationBar: 包含虚拟导航栏的真实尺寸
    public static int[] getDisplaySize(Context context, boolean withNavigationBar) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics exists only from API 17; older devices return the usable size even when
        // the real size was asked for.
        if (withNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    //虚拟导航栏高度，没有导航栏时为0
    public static int getNavigationBarHeight(Activity activity) {
        int[] real = getDisplaySize(activity, true);
        int[] usable = getDisplaySize(activity, false);
        if (real[1] <= usable[1]) {
            return 0;
        }
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Prefers the system navigation_bar_height dimension; when that resource is missing it
        // uses the height difference, e.g. 2340 real minus 2210 usable gives 130 px.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : real[1] - usable[1];
    }

    //文件的md5是否与给定值相同；文件不存在或md5为空时返回false
    public static boolean checkFileMd5(String filePath, String md5) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        String fileMd5 = getFileMd5(new File(filePath));
        // The comparison ignores case and trims spaces from the stored md5, since getFileMd5
        // yields lowercase hex.
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5.trim());
    }

    //文件md5（32位小写十六进制），读取失败返回null
    public static String getFileMd5(File file) {
        // Directories and missing files return null, which checkFileMd5 treats as a mismatch.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from formatting with a sign; 16 digest
                // bytes give 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    //两个GPS坐标之间的距离（米），参数顺序为 纬度,经度
    public static double gps2m(double latA, double lngA, double latB, double lngB) {
        double radLatA = Math.toRadians(latA);
        double radLatB = Math.toRadians(latB);
        double a = radLatA - radLatB;
        double b = Math.toRadians(lngA) - Math.toRadians(lngB);
        // Haversine formula, where s is the central angle in radians. One degree of latitude at
        // equal longitude gives s = 0.017453, about 111,319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    //点p是否在四边形 a→b→c→d 内（落在边上也算在内）
    public static boolean pInQuadrangle(Point a, Point b, Point c, Point d, Point p) {
        // Ray casting over the closed ring a→b→c→d, where j trails i so the last edge joins d back
        // to a. The points must be given in order around the shape.
        Point[] ring = new Point[]{a, b, c, d};
        boolean inside = false;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            Point pi = ring[i];
            Point pj = ring[j];
            // A zero cross product means p lies on the line through the edge, and the bounding-box
            // test then confirms it is on the segment itself. The long casts keep the products
            // from overflowing int.
            long cross = (long) (pj.x - pi.x) * (p.y - pi.y) - (long) (pj.y - pi.y) * (p.x - pi.x);
            if (cross == 0 && p.x >= Math.min(pi.x, pj.x) && p.x <= Math.max(pi.x, pj.x)
                    && p.y >= Math.min(pi.y, pj.y) && p.y <= Math.max(pi.y, pj.y)) {
                return true;
            }
            // Counts edges that straddle p's horizontal line and cross it to the right of p; an
            // odd count means inside. For the square (0,0),(10,0),(10,10),(0,10) and p (5,5), only
            // the edge at x=10 qualifies, so the result is true. The straddle test guarantees pj.y
            // != pi.y, so the division is never by zero.
            if ((pi.y > p.y) != (pj.y > p.y)
                    && p.x < (double) (pj.x - pi.x) * (p.y - pi.y) / (pj.y - pi.y) + pi.x) {
                inside = !inside;
            }
        }
        return inside;
    }


    public static List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet drops later duplicates while keeping first-seen order, so [a, b, a, c]
        // gives [a, b, c]; the list must not be null.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    //天安门的应用里，天安门景区的第4个模块为文创产品
    public static boolean isWenchuang(Context context, String scenicName) {
        // Both the package-name and scenic-name substring checks must pass; a null scenic name
        // gives false.
        return getPackageName(context).contains("tiananmen") && scenicName != null && scenicName.contains("天安门");
    }

    //商城标题栏显示的名字："全部"或空时为应用名，否则为景区名
    public static String name(Context context, String scenicName) {
        if (TextUtils.isEmpty(scenicName) || "全部".equals(scenicName)) {
            return context.getString(R.string.app_name);
        }
        return scenicName;
    }

    //按出生日期算周岁；出生日期晚于今天时返回100（无效）
    public static int getAge(Date birth) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        if (born.after(now)) {
            return 100;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Takes the year difference minus one until this year's birthday is reached: a 20-year
        // difference with today at day 150 and the birthday at day 200 gives 19.
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    //整理链接：去掉首尾空白，缺少协议的补上http://；null 返回 ""
    public static String formatUrl(String url, Context context) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "http:" + result;
        } else if (result.startsWith("www.")) {
            result = "http://" + result;
        }
        return result;
    }

    //链接中的参数；没有参数时返回null
    public static Map<String, String> getUrlParams(String url) {
        if (url == null || !url.contains("?")) {
            return null;
        }
        // The query runs from the first '?' up to any '#': "x?a=1&b=%20c&d#top" yields a="1", b="
        // c" and d="".
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                // Only values are URL-decoded and keys stay raw. A value that fails to decode is
                // kept as it was, and a repeated key keeps its last value.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
            }
            params.put(key, value);
        }
        return params;
    }

    //标题栏下方的阴影背景
    public static void setActionBarShadowBackground(View view) {
        if (view != null) {
            // Top-to-bottom gradient from black at alpha 0x33 (about 20%) to fully transparent.
            view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x33000000, 0}));
        }
    }

    //发送一条系统通知，点击打开应用
    public static void showNotifacation(Context context, String content, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from Android 8.0; the channel is created on every call, with the
        // title as its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Falls back to a system icon when the application declares none, because a notification
        // cannot be posted without a small icon.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // With no launch intent the notification is still posted, but tapping it opens nothing. A
        // mutability flag is required for PendingIntents from Android 12.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The id comes from the clock modulo 100000 and lies in 0..99999, so successive
        // notifications usually get different ids and appear side by side instead of replacing
        // each other.
        manager.notify((int) (System.currentTimeMillis() % 100000), builder.build());
    }

    //检查通知权限，未开启时提示用户去设置中打开
    public static void isOpenNotice(final Context context) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        // A dialog needs a running Activity window, so other contexts and finishing activities get
        // a toast instead.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showToastStr(context, context.getString(R.string.utils_notice_closed));
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.utils_notice_closed)
                .setNegativeButton(R.string.utils_cancel, null)
                .setPositiveButton(R.string.utils_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where the user can
                        // enable notifications.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    //应用是否在运行：0 没有运行的任务，1 在前台，2 在后台
    @SuppressWarnings("deprecation")
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Tasks come most recent first, so index 0 is the foreground task; the scan covers at most
        // 100 tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) {
            return 0;
        }
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return i == 0 ? 1 : 2;
            }
        }
        return 0;
    }

    //用户关注消息的景区（"message_scenic_id"）的消息分组，每组带本地未读数和最新一条内容
    public static List<ScenicListEntry> getActiveMessageList(ScenicListEntity entity, Context context) {
        List<ScenicListEntry> result = new ArrayList<>();
        if (entity == null || entity.getScenicSpotData() == null) {
            return result;
        }
        // Only scenic ids the user follows are grouped; an unset list reads as empty, which makes
        // the result empty.
        List<String> ids = SharedPreferencesUtil.getStrListValue(context, "message_scenic_id");
        String uid = com.renneren.gotiananmen.module.user.model.UserModel.getUid(context);
        for (ScenicListEntity.ScenicSpotDataBean bean : entity.getScenicSpotData()) {
            if (bean == null || !ids.contains(bean.getId() + "")) {
                continue;
            }
            ScenicListEntry entry = new ScenicListEntry();
            entry.id = bean.getId() + "";
            entry.uname = bean.getScenic_spot_name();
            // Selects messages for this scenic id that are addressed to the current user; a null
            // uid matches only rows whose receiver is the empty string.
            List<MessageEntry> messages = MessageDao.getMessageList(context,
                    DBSQLManager.MessageTable.Column.S_ID.name + "=? and " + DBSQLManager.MessageTable.Column.TO_UID.name + "=?",
                    new String[]{entry.id, uid == null ? "" : uid});
            if (messages != null) {
                for (MessageEntry message : messages) {
                    if (message == null) {
                        continue;
                    }
                    if (!message.isRead) {
                        entry.unreadNum++;
                    }
                    // latest_msg ends as the content of the last non-null message in the order
                    // MessageDao returns them.
                    entry.latest_msg = message.message_content;
                }
            }
            result.add(entry);
        }
        return result;
    }

    //根据本地数据库中该用户在消息中心显示的（关注的景区和商城 "-1"）未读消息和商城未读数，重新计算 Variable.unReadNum 与 Variable.haveNewMsg
    public static void IsHaveNewMsg(Context context, String uid, int unReadShopNum) {
        int unread = 0;
        List<String> ids = SharedPreferencesUtil.getStrListValue(context, "message_scenic_id");
        // Reads all messages to this user; an unread one counts only if its scenic id is followed
        // or is "-1".
        List<MessageEntry> messages = MessageDao.getMessageList(context,
                DBSQLManager.MessageTable.Column.TO_UID.name + "=?", new String[]{uid == null ? "" : uid});
        if (messages != null) {
            for (MessageEntry message : messages) {
                if (message != null && !message.isRead
                        && (ids.contains(message.scenic_spot_id) || "-1".equals(message.scenic_spot_id))) {
                    unread++;
                }
            }
        }
        Variable.unReadNum = unread;
        // Either local unread messages or the shop count passed in sets the flag, e.g. 0 local and
        // 3 shop still gives true.
        Variable.haveNewMsg = unread > 0 || unReadShopNum > 0;
    }
}
