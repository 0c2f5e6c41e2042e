/*
 * Base for the guide sub-pages. It tells the base activity to use the guide title bar layout, and
 * passes true to setLeftOnclickListener right after the base onCreate, so subclasses only supply
 * their views and data.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.os.Bundle;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;

//路线、路径、故事、相机页面的基类: 标题栏 title_bar_guide, 返回箭头关闭页面
public abstract class GuideSubPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftOnclickListener(true);
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.title_bar_guide;
    }
}
