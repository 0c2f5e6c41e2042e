/*
 * RecyclerView holder that caches child views by id after the first findViewById. getView casts to
 * the caller's expected type, so a wrong type fails with a ClassCastException where the result is
 * assigned.
 */
package com.renneren.gotiananmen.common.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

//列表条目的 ViewHolder, 缓存查找过的子 View
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
