/*
 * List screen base that joins the MVP activity with the refresh adapter. initView finds the swipe
 * layout and RecyclerView, gets the adapter from the subclass, routes item clicks to onItemClick,
 * sets one column and binds the adapter to the presenter. As the presenter's view, it passes
 * paging state and results straight to the adapter.
 */
package com.renneren.gotiananmen.common.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

import java.util.List;

/**
 * 下拉刷新 / 加载更多列表页的 Activity 基类. 内容布局需包含 @layout/layout_base_refresh
 */
public abstract class MVPBaseRefreshLayoutActivity<V extends IBaseRefreshLayoutView<T>, P extends BaseRefreshPresenter<V, T>, T>
        extends MVPBaseActivity<V, P> implements IBaseRefreshLayoutView<T> {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    //网络错误提示和刷新按钮, 由子类按需赋值
    protected TextView mTvErrorNet;
    protected Button mBtnRefresh;
    private BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> mAdapter;

    /**
     * Subclasses that override initView must call super first, or the list fields and the adapter
     * stay null.
     */
    @Override
    protected void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mAdapter = initAdapter();
        mAdapter.setOnItemClickListener(new BaseRefreshLayoutRecyclerViewAdapter.OnItemClickListener<T>() {
            @Override
            public void onItemClick(View view, T item, int position) {
                MVPBaseRefreshLayoutActivity.this.onItemClick(view, item, position);
            }
        });
        // The layout manager must exist before binding; subclasses that call setColumn later
        // replace this single-column grid.
        setColumn(1);
        // mPresenter is already set here, because MVPBaseActivity creates it before super.onCreate
        // reaches initView.
        mAdapter.bind(mSwipeRefreshLayout, mRecyclerView, mPresenter);
    }

    protected abstract BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> initAdapter();

    protected void onItemClick(View view, T item, int position) {
    }

    public BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> getAdapter() {
        return mAdapter;
    }

    public void setColumn(int column) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, column));
    }

    //列表不带头部和底部 (调用处都传 false)
    public void setHasHeader(boolean hasHeader) {
    }

    public void setHasFooter(boolean hasFooter) {
    }

    public void setRefreshable(boolean refreshable) {
        mSwipeRefreshLayout.setEnabled(refreshable);
    }

    public void setLoadMoreable(boolean loadMoreable) {
        // Writes the adapter's flag directly, so the change takes effect on the next scroll event.
        mAdapter.loadMoreable = loadMoreable;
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
}
