/*
 * Shows a full-screen app update prompt with two panels: a hint panel with left and right actions,
 * and a download panel with a title and a progress bar. Both actions report to one OnSeekClick
 * listener, false for the left row and true for download. The caller runs the download and feeds
 * progress and text back through the setters. setTitle with a second argument switches to the
 * download panel without firing the listener.
 */
package com.renneren.gotiananmen.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

public class UpdatePopWindow extends PopupWindow {
    private Activity mActivity;
    private View contentView;
    private ProgressBar mPbPopDownload;
    private LinearLayout mLlyoutHint;
    private LinearLayout mLlyoutDownload;
    private TextView mTvDialogTitle;
    private TextView mTvDownloadhint;
    private TextView mTvDialogLeft;
    private TextView mTvDialogRight;
    private LinearLayout mLlyoutLeft;
    public OnSeekClick mOnSeekClick;


    public UpdatePopWindow(Activity activity) {
        mActivity = activity;
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.update_pop, null);

        setContentView(contentView);
        //设置是否遮盖状态栏
        this.setClippingEnabled(false);

        //设置弹框宽高
        Utils.getDisplaySize(activity, false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可以获取焦点，不响应外部点击
        setFocusable(true);
        setOutsideTouchable(false);
        //添加动画
        setAnimationStyle(R.style.PoiPointAnimationPreview);
        // Must run before any setter, since they all use the views found here.
        initView(contentView);
    }



    /**
     * Greys the left text and makes both the row and its text unclickable, so the attached row
     * listener stops receiving taps and only the download action remains.
     */
    public void setLeftNotClick() {
        mTvDialogLeft.setTextColor(mActivity.getResources().getColor(R.color.update_not_cancel));
        mTvDialogLeft.setClickable(false);
        mLlyoutLeft.setClickable(false);
    }

    public void setDownloadHintText(String string){
        mTvDownloadhint.setText(string);
    }
    private void initView(View v) {
        mLlyoutDownload= (LinearLayout) v.findViewById(R.id.llyout_download);
        mPbPopDownload = (ProgressBar)v.findViewById(R.id.pb_pop_download);
        mLlyoutHint= (LinearLayout) v.findViewById(R.id.llyout_hint);
        mTvDialogTitle= (TextView) v.findViewById(R.id.tv_dialog_title);
        mTvDownloadhint= (TextView) v.findViewById(R.id.tv_downloadhint);
        mLlyoutLeft= (LinearLayout) v.findViewById(R.id.llyout_left);
        // The listener sits on the row rather than the text, so a tap anywhere in the row counts
        // as the left action.
        mLlyoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnSeekClick!=null){
                    mOnSeekClick.onClick(false);
                }
            }
        });
        mTvDialogLeft= (TextView) v.findViewById(R.id.tv_dialog_left);
        mTvDialogRight= (TextView) v.findViewById(R.id.tv_dialog_right);
        mTvDialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    /**
     * Public so a caller can start the download without a tap; the panels switch before the
     * listener is notified.
     */
    public void startDownload() {
        mLlyoutDownload.setVisibility(View.VISIBLE);
        mLlyoutHint.setVisibility(View.GONE);
        if(mOnSeekClick!=null){
            mOnSeekClick.onClick(true);
        }
    }

    public void setDownloadProgress(int progress) {
        // ProgressBar clamps the value to its own range.
        mPbPopDownload.setProgress(progress);
    }

    public interface OnSeekClick{
        public void onClick(boolean clickState);
    }

    public void setOnSeekClick(OnSeekClick onSeekClick) {
        this.mOnSeekClick = onSeekClick;
    }

    public void setTitle(String s) {
        // Prefixes the given version text with a fixed label.
        mTvDialogTitle.setText("正在下载新版本："+s);
    }

    /**
     * The boolean is not read; this overload differs only in switching to the download panel
     * first.
     */
    public void setTitle(String s,boolean b) {
        mLlyoutDownload.setVisibility(View.VISIBLE);
        mLlyoutHint.setVisibility(View.GONE);
        mTvDialogTitle.setText("正在下载新版本："+s);
    }


    /**
     * Toggles visibility the same way as the hint popup. After a dismissal, Utils.isOpenNotice is
     * called with the activity.
     */
    public void showPopupWindow() {
        if (!isShowing()) {
            showAtLocation(((ViewGroup)mActivity.findViewById(android.R.id.content)).getChildAt(0), Gravity.START| Gravity.TOP, 0, 0);
        } else {
            dismiss();
            Utils.isOpenNotice(mActivity);
        }
    }
}
