/*
 * Fragment counterpart of the refresh list activity. The presenter is created and attached in
 * onCreate, the list is wired in onCreateView before the subclass's initView and initData run, and
 * the presenter is detached in onDestroy. Paging state and results from the presenter go straight
 * to the adapter.
 */
package com.renneren.gotiananmen.common.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

import java.util.List;

/**
 * 下拉刷新 / 加载更多列表的 Fragment 基类. getContentView 的布局需包含 @layout/layout_base_refresh.
 * onCreateView: getContentView -> 绑定列表 -> initView(view) -> initData().
 */
public abstract class MVPBaseRefreshLayoutFragment<V extends IBaseRefreshLayoutView<T>, P extends BaseRefreshPresenter<V, T>, T>
        extends BaseFragment implements IBaseRefreshLayoutView<T> {

    protected P mPresenter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerview;
    protected RecyclerView.LayoutManager layoutManager;
    //网络错误提示和刷新按钮, 由子类按需赋值
    protected TextView mTvErrorNet;
    protected Button mBtnRefresh;
    private BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so one presenter, together with its page
        // index, lasts while the fragment's view is destroyed and recreated.
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view must contain the swipeRefreshLayout and recyclerView ids. Both are
        // looked up on it because the fragment's own view is not set until this method returns.
        View view = getContentView(inflater);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerview = view.findViewById(R.id.recyclerView);
        mAdapter = initAdapter();
        mAdapter.setOnItemClickListener(new BaseRefreshLayoutRecyclerViewAdapter.OnItemClickListener<T>() {
            @Override
            public void onItemClick(View v, T item, int position) {
                MVPBaseRefreshLayoutFragment.this.onItemClick(v, item, position);
            }
        });
        setColumn(1);
        // mPresenter is non-null here because onCreate runs before onCreateView.
        mAdapter.bind(mSwipeRefreshLayout, mRecyclerview, mPresenter);
        initView(view);
        initData();
        return view;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract P createPresenter();

    protected abstract BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> initAdapter();

    protected void onItemClick(View view, T item, int position) {
    }

    public void setColumn(int column) {
        // The layout manager is kept in a field so subclasses can reach the current grid; each
        // call replaces it.
        layoutManager = new GridLayoutManager(getActivity(), column);
        mRecyclerview.setLayoutManager(layoutManager);
    }

    //列表不带头部 (调用处传 false)
    public void setHasHeader(boolean hasHeader) {
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        mAdapter.hasMoreData = hasMoreData;
    }

    @Override
    public void showListData(List<T> data, boolean isLoadMore) {
        mAdapter.showListData(data, isLoadMore);
    }

    @Override
    public void finishLoad() {
        mAdapter.finishLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After detaching, a response that arrives later finds no view, and the presenter ignores
        // it.
        mPresenter.detachView();
    }
}
