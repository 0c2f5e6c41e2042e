package com.renneren.gotiananmen.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新列表的 Adapter 基类: 可选的头部 (getHeaderView) 和底部 (加载更多 / 没有更多), 条目点击交给 OnItemClickListener.
 * 子类实现 onCreateItemViewHolder 和 onBindItemViewHolder; position 为数据下标.
 */
public abstract class BaseRefreshLayoutRecyclerViewAdapter<T, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;
    public static final int TYPE_ITEM = 0;

    protected List<T> mData;
    protected Context mContext;
    private boolean hasHeader;
    private boolean hasFooter;
    private boolean hasMoreData;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public BaseRefreshLayoutRecyclerViewAdapter(List<T> data, Context context) {
        mData = data == null ? new ArrayList<T>() : data;
        mContext = context;
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position, T item);

    /**
     * 条目的类型 (非负数), 默认 TYPE_ITEM
     */
    protected int getItemType(int position) {
        return TYPE_ITEM;
    }

    /**
     * 头部 View, 子类按需覆盖
     */
    protected View getHeaderView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    /**
     * 头部和底部由基类创建, 泛型 VH 为 ItemViewHolder 的子类时子类需覆盖本方法
     */
    @SuppressWarnings("unchecked")
    protected VH createExtraViewHolder(View view) {
        return (VH) new ItemViewHolder(view);
    }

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

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        notifyDataSetChanged();
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    private int headerCount() {
        return hasHeader ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mData.size() + (hasFooter && mData.size() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        int dataPosition = position - headerCount();
        if (dataPosition >= mData.size()) {
            return TYPE_FOOTER;
        }
        return getItemType(dataPosition);
    }

    /**
     * 头部和底部占满一行 (网格布局时)
     */
    public boolean isFullSpan(int position) {
        int type = getItemViewType(position);
        return type == TYPE_HEADER || type == TYPE_FOOTER;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return createExtraViewHolder(getHeaderView(parent));
        }
        if (viewType == TYPE_FOOTER) {
            return createExtraViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_base_footer, parent, false));
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            return;
        }
        if (type == TYPE_FOOTER) {
            TextView footer = (TextView) holder.itemView;
            footer.setText(hasMoreData ? R.string.base_loading_more : R.string.base_no_more);
            return;
        }
        final int dataPosition = position - headerCount();
        final T item = mData.get(dataPosition);
        onBindItemViewHolder(holder, dataPosition, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, item, dataPosition);
                }
            }
        });
    }
}
