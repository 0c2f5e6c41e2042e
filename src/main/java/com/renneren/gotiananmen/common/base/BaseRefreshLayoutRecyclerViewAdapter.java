/*
 * RecyclerView adapter base for pull-to-refresh lists. bind wires the refresh gesture, and
 * scrolling to the bottom, to the presenter's getData; the presenter's results come back through
 * showListData (replace or append) and finishLoad. The owning screen sets hasMoreData and
 * loadMoreable, and isLoading blocks a second page request while one is running.
 */
package com.renneren.gotiananmen.common.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新列表的 Adapter 基类: 子类实现 onCreateItemViewHolder 和 onBindItemViewHolder (position 为数据下标),
 * 条目点击交给 OnItemClickListener; 下拉刷新和滑到底部加载更多由 bind 接到 Presenter
 */
public abstract class BaseRefreshLayoutRecyclerViewAdapter<T, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int TYPE_ITEM = 0;

    protected List<T> mData;
    protected Context mContext;
    private OnItemClickListener<T> onItemClickListener;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Package-private so the base activity and fragment can set it directly. It starts false, so
     * scrolling requests no page until a load has reported data.
     */
    boolean hasMoreData;
    boolean loadMoreable = true;
    private boolean isLoading;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public BaseRefreshLayoutRecyclerViewAdapter(List<T> data, Context context) {
        // A null list becomes an empty one, so getItemCount and addData never see null.
        mData = data == null ? new ArrayList<T>() : data;
        mContext = context;
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position, T item);

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    void bind(SwipeRefreshLayout srl, RecyclerView rv, final BaseRefreshPresenter<?, T> presenter) {
        refreshLayout = srl;
        rv.setAdapter(this);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                presenter.getData(HttpLoadNum.REFRESH);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only on a downward scroll that has reached the end
                // (canScrollVertically(1) is false), and only when paging is allowed, more data is
                // expected and no load is running.
                if (dy > 0 && loadMoreable && hasMoreData && !isLoading && !recyclerView.canScrollVertically(1)) {
                    // Set before the request because scroll callbacks arrive many times per
                    // gesture; without it they would start duplicate requests. finishLoad clears
                    // it.
                    isLoading = true;
                    presenter.getData(HttpLoadNum.LOADMORE);
                }
            }
        });
    }

    void showListData(List<T> data, boolean isLoadMore) {
        if (isLoadMore) {
            addData(data);
        } else {
            setData(data);
        }
    }

    void finishLoad() {
        isLoading = false;
        // bind must have run first, because refreshLayout is only set there.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        final T item = mData.get(position);
        onBindItemViewHolder(holder, position, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, item, position);
                }
            }
        });
    }
}
