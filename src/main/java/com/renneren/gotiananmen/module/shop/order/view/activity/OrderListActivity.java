/*
 * Hosts the order list: launch copies the caller's bundle into the intent, and initView reads the
 * order type extra from it and places an OrderFragment for that type in the shared container
 * layout.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderFragment;

/**
 * 我的订单 (bundle 的 order_type: ""全部 1待付款 2待发货 3待收货)
 */
public class OrderListActivity extends BaseActivity {

    /**
     * The bundle should carry OrderFragment.ORDER_TYPE; its extras become the intent extras that
     * initView reads.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_container;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_order));
        setLeftOnclickListener(true);
        // A missing extra is turned into "", the all-orders type, so the fragment never receives
        // null.
        String type = getIntent().getStringExtra(OrderFragment.ORDER_TYPE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, OrderFragment.getInstance(type == null ? "" : type)).commit();
    }

    @Override
    protected void initData() {
    }
}
