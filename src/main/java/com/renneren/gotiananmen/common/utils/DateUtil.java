/*
 * Formats the current device time with a new SimpleDateFormat on every call, so no formatter
 * instance is shared between calls or threads.
 */
package com.renneren.gotiananmen.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    //如 2018-05-03
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    //如 2018-05-03 14:20:05
    public static String getAllTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
