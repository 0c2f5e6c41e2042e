/*
 * Base adapter for ListView and GridView. It inflates each row from one layout resource, reuses
 * recycled rows, and attaches a per-row ViewHolder that caches child lookups, so subclasses only
 * bind data in getItemView.
 */
package com.renneren.gotiananmen.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

//ListView / GridView 的 Adapter 基类: 条目由 itemViewResource 生成, 子类在 getItemView 中绑定数据
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    protected int itemViewResource;

    public SimpleBaseAdapter(Context context, List<T> data, int itemViewResource) {
        this.context = context;
        this.data = data;
        this.itemViewResource = itemViewResource;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing rather than failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated without attaching to parent, because the adapter view adds them
        // itself, and they get a ViewHolder stored as the tag. Recycled rows reuse that tag, so
        // every row that reaches getItemView has its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemViewResource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    //绑定条目; convertView 已由 itemViewResource 生成
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    //缓存条目中查找过的子 View
    public class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            // Caches by view id. A missing id stores null, and since get returns null for it, it
            // is looked up again on the next call.
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
