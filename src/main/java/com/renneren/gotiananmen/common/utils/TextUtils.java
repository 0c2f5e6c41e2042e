/*
 * Returns true for null or zero-length text; whitespace-only text counts as non-empty.
 */
package com.renneren.gotiananmen.common.utils;

//本项目自己的字符串工具（不是 android.text.TextUtils）
public class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
