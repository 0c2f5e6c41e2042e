/*
 * Contract that lets the route detail screen be filled without the caller touching views;
 * RouteDetailActivity implements each method by handing the value to one view or to the title.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;

import com.renneren.gotiananmen.module.guide.adapter.RouteDetailPicAdapter;

/**
 * Description: 路线详情页（RouteDetailPresenter 使用）
 */
public interface RouteDetailViewImpl {

    Context getContext();

    void setRoutePicListAdapter(RouteDetailPicAdapter adapter);

    void setTxtIntroduce(String introduce);

    void setTxtTitle(String title);

    //选取按钮的背景 drawable id
    void setBtnSelectBg(int resId);

    void setBtnSelectTxt(String txt);

    //选取按钮的文字颜色 color id
    void setBtnSelectTxtColor(int colorId);
}
