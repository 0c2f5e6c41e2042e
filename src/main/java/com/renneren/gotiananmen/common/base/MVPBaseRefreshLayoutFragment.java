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
 * 下拉刷新 / 加载更多列表的 Fragment 基类. getContentView 的布局需包含 @layout/layout_base_refresh
 * (SwipeRefreshLayout R.id.swipeRefreshLayout 与 RecyclerView R.id.recyclerView).
 * onCreateView: getContentView -> 绑定列表 -> initAdapter -> initView(view) -> initData().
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
    private boolean hasMoreData;
    private boolean loadMoreable = true;
    private boolean isLoading;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        mRecyclerview.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                mPresenter.getData(HttpLoadNum.REFRESH);
            }
        });
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && loadMoreable && hasMoreData && !isLoading
                        && !recyclerView.canScrollVertically(1)) {
                    isLoading = true;
                    mPresenter.getData(HttpLoadNum.LOADMORE);
                }
            }
        });
        initView(view);
        initData();
        return view;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract P createPresenter();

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
        GridLayoutManager manager = new GridLayoutManager(getActivity(), column);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isFullSpan(position) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            }
        });
        layoutManager = manager;
        mRecyclerview.setLayoutManager(manager);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
