package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.entry.ShopCategoryEntry;

import java.util.List;

/**
 * 商城景区分类下拉列表
 */
public class CategoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopCategoryEntry> mList;
    private OnClickCheckListener mListener;

    public interface OnClickCheckListener {
        void onClickCheck(ShopCategoryEntry bean, int position);
    }

    public CategoryAdapter(Context context, List<ShopCategoryEntry> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnClickCheckListener(OnClickCheckListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_category, parent, false);
        }
        final ShopCategoryEntry bean = mList.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_category_name);
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_category_check);
        tvName.setText(bean.getName());
        tvName.setSelected(bean.isChecked);
        ivCheck.setVisibility(bean.isChecked ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单选
                for (ShopCategoryEntry entry : mList) {
                    entry.isChecked = false;
                }
                bean.isChecked = true;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClickCheck(bean, position);
                }
            }
        });
        return convertView;
    }
}
