/*
 * Shows a recommended route's pictures and introduction, plus a select or leave button, all filled
 * by RouteDetailPresenter through the RouteDetailViewImpl setters. initView must run before
 * initData, because the presenter's initData pushes the adapter, texts and button styling into the
 * views found there. Clicks go to the base class first; only the select button is then handed to
 * the presenter.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide.adapter.RouteDetailPicAdapter;
import com.renneren.gotiananmen.module.guide.presenter.RouteDetailPresenter;

/**
 * Description: 推荐路线详情：图片、介绍、选取/退出路线
 */
public class RouteDetailActivity extends GuideSubPageActivity implements RouteDetailViewImpl {
    private RouteDetailPresenter mPresenter;
    private RecyclerView mRvPics;
    private TextView mTvIntroduce;
    private TextView mBtnSelect;

    @Override
    protected void initView() {
        mRvPics = findViewById(R.id.rv_route_pics);
        // Pictures scroll horizontally in a single row, in normal order.
        mRvPics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTvIntroduce = findViewById(R.id.tv_route_detail_introduce);
        mBtnSelect = findViewById(R.id.btn_select_route);
        mBtnSelect.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter = new RouteDetailPresenter(this);
        mPresenter.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_select_route) {
            mPresenter.btnSelectRouteClick();
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_route_detail;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setRoutePicListAdapter(RouteDetailPicAdapter adapter) {
        mRvPics.setAdapter(adapter);
    }

    @Override
    public void setTxtIntroduce(String introduce) {
        mTvIntroduce.setText(introduce);
    }

    @Override
    public void setTxtTitle(String title) {
        setTitleCenter(title);
    }

    @Override
    public void setBtnSelectBg(int resId) {
        mBtnSelect.setBackgroundResource(resId);
    }

    @Override
    public void setBtnSelectTxt(String txt) {
        mBtnSelect.setText(txt);
    }

    @Override
    public void setBtnSelectTxtColor(int colorId) {
        // colorId must be a color resource id, which is resolved here. A raw ARGB value is not a
        // valid id and makes the resource lookup throw.
        mBtnSelect.setTextColor(getResources().getColor(colorId));
    }
}
