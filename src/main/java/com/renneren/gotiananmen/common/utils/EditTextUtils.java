/*
 * Reads an EditText without failing on a null view or null text; both of those give an empty
 * string.
 */
package com.renneren.gotiananmen.common.utils;

import android.widget.EditText;

public class EditTextUtils {

    //去掉首尾空白的文字，没有内容时为 ""
    public static String getString(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }
}
