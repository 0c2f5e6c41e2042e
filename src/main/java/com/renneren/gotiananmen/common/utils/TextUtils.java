package com.renneren.gotiananmen.common.utils;

/**
 * 字符串工具（本项目自己的，不是 android.text.TextUtils）
 */
public class TextUtils {

    /**
     * null 或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
