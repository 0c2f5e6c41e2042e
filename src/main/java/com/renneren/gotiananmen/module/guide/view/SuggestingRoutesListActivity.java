/*
 * Hosts the recommended route list, a vertical RecyclerView whose adapter and right-hand title
 * action are supplied by SuggestionRouteListPresenter through the view contract. The presenter is
 * created in initData and onResume is forwarded to it, so initData must have run before the first
 * resume.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide.adapter.SuggestingRouteListAdapter;
import com.renneren.gotiananmen.module.guide.presenter.SuggestionRouteListPresenter;

/**
 * Description: 推荐路线列表
 */
public class SuggestingRoutesListActivity extends GuideSubPageActivity implements SuggestingRouteListViewImpl {
    private SuggestionRouteListPresenter mPresenter;
    private RecyclerView mRvRoutes;
    private TextView mTvTitleRight;

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.suggesting_route_title));
        mTvTitleRight = findViewById(R.id.tv_title_right_guide);
        mRvRoutes = findViewById(R.id.rv_suggesting_routes);
        mRvRoutes.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        mPresenter = new SuggestionRouteListPresenter(this);
        mPresenter.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_suggesting_routes_list;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void setTitleRightView(String text, View.OnClickListener onClickListener) {
        // Each call replaces both the text and the listener; visibility is controlled separately
        // through setTitleRightVisibility.
        mTvTitleRight.setText(text);
        mTvTitleRight.setOnClickListener(onClickListener);
    }

    @Override
    public void setTitleRightVisibility(int visibility) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        mTvTitleRight.setVisibility(visibility);
    }

    @Override
    public void setAdapter(SuggestingRouteListAdapter adapter) {
        mRvRoutes.setAdapter(adapter);
    }
}
