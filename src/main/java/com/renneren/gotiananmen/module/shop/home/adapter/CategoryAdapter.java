/*
 * Binds each ShopCategoryEntry to an item_shop_category row in a single-choice list. A row's name
 * is drawn as selected, and its check icon is visible, only when the entry's isChecked flag is
 * set. Tapping a row clears isChecked on every entry in data, sets it on the tapped entry, redraws
 * the list, then reports the pick to the optional OnClickCheckListener.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.shop.entry.ShopCategoryEntry;

import java.util.List;

/**
 * 商城景区分类下拉列表
 */
public class CategoryAdapter extends SimpleBaseAdapter<ShopCategoryEntry> {
    /**
     * Optional. When null, a tap still moves the selection but nobody is told.
     */
    private OnClickCheckListener mListener;

    public interface OnClickCheckListener {
        void onClickCheck(ShopCategoryEntry bean, int position);
    }

    public CategoryAdapter(Context context, List<ShopCategoryEntry> list) {
        super(context, list, R.layout.item_shop_category);
    }

    public void setOnClickCheckListener(OnClickCheckListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final ShopCategoryEntry bean = getItem(position);
        TextView tvName = holder.getView(R.id.tv_category_name);
        tvName.setText(bean.getName());
        tvName.setSelected(bean.isChecked);
        // INVISIBLE keeps the icon's space, so the row layout does not shift when the selection
        // moves.
        holder.getView(R.id.iv_category_check).setVisibility(bean.isChecked ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind because convertView is recycled. The closure
        // captures this position's bean and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单选
                for (ShopCategoryEntry entry : data) {
                    entry.isChecked = false;
                }
                bean.isChecked = true;
                // Every row rebinds, so the previously checked row loses its icon and highlight.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClickCheck(bean, position);
                }
            }
        });
        return convertView;
    }
}
