/*
 * Builds the confirm popup through the constructor that does not show it, then sets and reveals
 * the power-saving title; the caller must call showPopupWindow().
 */
package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.view.View;

import com.renneren.gotiananmen.R;

//带"省电模式"标题的确认框，调用 showPopupWindow() 显示
public class PowerHintPop extends HintPopView {

    public PowerHintPop(Activity activity, String content, String cancelText, String sureText) {
        super(activity, content, cancelText, sureText);
        mTvTitle.setText(R.string.utils_power_save_title);
        mTvTitle.setVisibility(View.VISIBLE);
    }
}
