/*
 * Serves the shop pager's fragments in list order and builds a custom view for each tab. getItem
 * and getCount read the fragment list passed in, while getTabView takes its label from the fixed
 * TAB_TITLES array. The fragments and the tab labels therefore line up only by position.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

import java.util.ArrayList;

/**
 * 商城底部三个tab: 商品、购物车、订单
 */
public class TabShopAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private ArrayList<Fragment> mFragments;
    /**
     * Tab labels by position: 0 goods, 1 cart, 2 orders. getTabView indexes this array directly,
     * so a position past 2 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TAB_TITLES = {R.string.tab_shop_goods, R.string.title_shop_cart, R.string.title_order};

    public TabShopAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, String defaultName) {
        super(fm);
        this.mContext = context;
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * tab 的自定义 view, 购物车 tab 上有数量角标 tv_message_num
     */
    public View getTabView(int position) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not turned into
        // LayoutParams here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_shop, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_tab_title);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_tab_icon);
        tvTitle.setText(TAB_TITLES[position]);
        // Every tab gets the same selector drawable. Its states, not the position, decide how each
        // tab looks.
        ivIcon.setImageResource(R.drawable.selector_tab_shop);
        return view;
    }
}
