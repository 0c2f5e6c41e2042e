/*
 * Shows a full-screen, focusable pause hint over a translucent dark background; its OK button
 * closes it.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;

/**
 * Description: 自动导览中第一次手动暂停时的提示，关闭后暂停
 */
public class PlayerPauseHintPopWindow extends PopupWindow {
    private Activity mActivity;

    public PlayerPauseHintPopWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_player_pause_hint, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mActivity = activity;
        // Half-transparent black dims the page behind the full-screen content.
        setBackgroundDrawable(new ColorDrawable(0x88000000));
        getContentView().findViewById(R.id.btn_pause_hint_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPopupWindow() {
        // Anchored to the decor view and centred, so it needs the activity's window to exist.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
