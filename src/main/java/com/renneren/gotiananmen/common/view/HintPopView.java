/*
 * A full-screen popup with a translucent backdrop that shows a message and two buttons. Either
 * button dismisses it and tells the OnIsSure listener whether the sure button was tapped. The
 * public constructor shows the popup at once. The protected one only builds the content, so a
 * subclass can change it, such as the title, before calling showPopupWindow(). Showing needs an
 * Activity context, because the decor view of its window is the anchor.
 */
package com.renneren.gotiananmen.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

//确认提示框：提示文字和"取消"、"确定"两个按钮，点击后关闭并回调 OnIsSure
public class HintPopView extends PopupWindow implements View.OnClickListener {

    protected Context mContext;

    /**
     * The base class never fills or shows the title; that is left to subclasses.
     */
    protected TextView mTvTitle;
    /**
     * Read only when a button is clicked, so it can be set after the popup is already showing.
     */
    private OnIsSure onIsSure;

    public interface OnIsSure {
        void isSure(boolean isSure);
    }

    //创建并立即显示; rootLayout 只用于区分来源，不作为显示的锚点
    public HintPopView(Context context, String content, String cancelText, String sureText, int rootLayout) {
        this(context, content, cancelText, sureText);
        // The popup shows before the caller can set a listener, which is fine because the listener
        // is read only on click.
        showPopupWindow();
    }


    protected HintPopView(Context context, String content, String cancelText, String sureText) {
        super(context);
        mContext = context;
        View mContentView = LayoutInflater.from(context).inflate(R.layout.pop_hint_view, null);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_hint_pop_title);
        ((TextView) mContentView.findViewById(R.id.tv_hint_pop_content)).setText(content);
        TextView cancel = (TextView) mContentView.findViewById(R.id.tv_hint_pop_cancel);
        TextView sure = (TextView) mContentView.findViewById(R.id.tv_hint_pop_sure);
        cancel.setText(cancelText);
        sure.setText(sureText);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setOnIsSure(OnIsSure onIsSure) {
        this.onIsSure = onIsSure;
    }

    public void showPopupWindow() {
        // Does nothing for a non-Activity context or when the popup is already showing, so
        // repeated calls never stack windows.
        if (mContext instanceof Activity && !isShowing()) {
            View anchor = ((Activity) mContext).getWindow().getDecorView();
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than the sure button, that is cancel, reports false.
        boolean sure = v.getId() == R.id.tv_hint_pop_sure;
        // Dismissed before the callback runs, so the popup is already closed when the listener
        // acts.
        dismiss();
        if (onIsSure != null) {
            onIsSure.isSure(sure);
        }
    }
}
