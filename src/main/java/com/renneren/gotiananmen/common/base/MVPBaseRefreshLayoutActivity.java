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
 * (SwipeRefreshLayout R.id.swipeRefreshLayout 与 RecyclerView R.id.recyclerView).
 */
public abstract class MVPBaseRefreshLayoutActivity<V extends IBaseRefreshLayoutView<T>, P extends BaseRefreshPresenter<V, T>, T>
        extends MVPBaseActivity<V, P> implements IBaseRefreshLayoutView<T> {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    //网络错误提示和刷新按钮, 由子类按需赋值
    protected TextView mTvErrorNet;
    protected Button mBtnRefresh;
    private BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> mAdapter;
    private boolean hasMoreData;
    private boolean loadMoreable = true;
    private boolean isLoading;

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
        setColumn(1);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                mPresenter.getData(HttpLoadNum.REFRESH);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && loadMoreable && hasMoreData && !isLoading
                        && !recyclerView.canScrollVertically(1)) {
                    isLoading = true;
                    mPresenter.getData(HttpLoadNum.LOADMORE);
                }
            }
        });
    }

    protected abstract BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> initAdapter();

    /**
     * 条目点击, 子类按需覆盖
     */
    protected void onItemClick(View view, T item, int position) {
    }

    public BaseRefreshLayoutRecyclerViewAdapter<T, ItemViewHolder> getAdapter() {
        return mAdapter;
    }

    /**
     * 列数 (网格布局)
     */
    public void setColumn(int column) {
        GridLayoutManager manager = new GridLayoutManager(this, column);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isFullSpan(position) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            }
        });
        layoutManager = manager;
        mRecyclerView.setLayoutManager(manager);
    }

    public void setHasHeader(boolean hasHeader) {
        mAdapter.setHasHeader(hasHeader);
    }

    public void setHasFooter(boolean hasFooter) {
        mAdapter.setHasFooter(hasFooter);
    }

    public void setRefreshable(boolean refreshable) {
        mSwipeRefreshLayout.setEnabled(refreshable);
    }

    public void setLoadMoreable(boolean loadMoreable) {
        this.loadMoreable = loadMoreable;
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        mAdapter.setHasMoreData(hasMoreData);
    }

    @Override
    public void showListData(List<T> data, boolean isLoadMore) {
        if (isLoadMore) {
            mAdapter.addData(data);
        } else {
            mAdapter.setData(data);
        }
    }

    @Override
    public void finishLoad() {
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
