/*
 * Binds each ShopListEntry.GoodsBean to an item_shop_list cell showing its title, its price
 * prefixed with ¥, and its picture. This class supplies only the item view and its binding. The
 * list and refresh mechanics come from BaseRefreshLayoutRecyclerViewAdapter.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

/**
 * 商品列表 (两列): 图片、名称、价格
 */
public class MyShopListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ItemViewHolder> {
    private OnGoShopListListener mListener;

    public interface OnGoShopListListener {
        void onGoShopList(int id);
    }

    public MyShopListAdapter(List<ShopListEntry.GoodsBean> data, Context context) {
        super(data, context);
    }

    /**
     * Stores the callback whose onGoShopList receives a goods id.
     */
    public void setOnAddShopCartListener(OnGoShopListListener listener) {
        this.mListener = listener;
    }

    @Override
    protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_list, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(ItemViewHolder holder, int position, ShopListEntry.GoodsBean item) {
        TextView tvTitle = holder.getView(R.id.tv_goods_title);
        TextView tvPrice = holder.getView(R.id.tv_goods_price);
        ImageView ivPic = holder.getView(R.id.iv_goods_pic);
        tvTitle.setText(item.title);
        // The price is joined as text with no formatting or rounding. For example, a price of 12.5
        // shows as "¥12.5".
        tvPrice.setText("¥" + item.price);
        // ic_default_shop_list_change is shown as the placeholder while item.pic loads into the
        // recycled ImageView.
        DrawableLoadingWrapper.displayImageWithPlaceHolder(ivPic, item.pic, R.drawable.ic_default_shop_list_change);
    }
}
