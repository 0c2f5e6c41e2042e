/*
 * Standalone cart screen: puts a fresh CartFragment into the same container layout the order list
 * uses, under the cart title, so the cart loads and behaves as it does in the shop tab.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CartFragment;

/**
 * 购物车 (从搜索页打开)
 */
public class ShopCartActivity extends BaseActivity {

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_container;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_shop_cart));
        setLeftOnclickListener(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new CartFragment()).commit();
    }

    @Override
    protected void initData() {
    }
}
