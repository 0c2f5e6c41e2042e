/*
 * Static "更多景区" page made of image views; its download button starts the update check in
 * MoreScenicPresenter. initData creates the presenter, and initView resizes the top and bottom
 * backdrop images as fractions of the screen height once layout has run.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.presenter.MoreScenicPresenter;

public class MoreScenicActivity extends BaseActivity {

    private ImageView mIvDownload;
    private MoreScenicPresenter mMoreScenicPresenter;
    private ImageView mIvBacktop;
    private ImageView mIvLogo;
    private ImageView mIvTitle;
    private ImageView mIvHint;
    private ImageView mIvContent;
    private ImageView mIvBackbottom;

    @Override
    protected void initData() {
        mMoreScenicPresenter = new MoreScenicPresenter(this);
    }

    @Override
    protected void initView() {
        setLeftOnclickListener(true);
        setTitleCenter("更多景区");
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        // The activity is its own click listener, so taps on this view go to onClick below.
        mIvDownload.setOnClickListener(this);
        mIvBacktop = (ImageView) findViewById(R.id.iv_backtop);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mIvTitle = (ImageView) findViewById(R.id.iv_title);
        mIvHint = (ImageView) findViewById(R.id.iv_hint);
        mIvContent = (ImageView) findViewById(R.id.iv_content);
        mIvBackbottom = (ImageView) findViewById(R.id.iv_backbottom);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);

        final  int screenHeight = Utils.getScreenHeight(this);
        // post defers the change until the view is attached, when getLayoutParams returns the
        // RelativeLayout params from inflation. On a 1920 px screen the top image becomes 307 px
        // (1920 × 0.16 = 307.2, truncated).
        mIvBacktop.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvBacktop.getLayoutParams();
                layoutParams.height = (int) (screenHeight * 0.16);
                mIvBacktop.setLayoutParams(layoutParams);
            }
        });
        mIvBackbottom.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvBackbottom.getLayoutParams();
                // On a 1920 px screen: 1920 × 0.19 = 364.8, truncated to 364 px.
                layoutParams.height = (int) (screenHeight * 0.19);
                mIvBackbottom.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the download view is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_download:

                // If the presenter has not yet been set by initData, the tap does nothing.
                if (mMoreScenicPresenter != null) {
                    mMoreScenicPresenter.checkVersion();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_more_scenic;
    }
}
