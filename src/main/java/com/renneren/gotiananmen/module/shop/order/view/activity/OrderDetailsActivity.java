/*
 * Shows one order, loaded with OrderModel.getOrderDetail for the order_id intent extra. The screen
 * shows the order number, the state name, the total in ¥, and one plain text line per goods item.
 * A failure is shown only as a toast, and the fields keep their layout defaults.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderFragment;

import java.util.List;

/**
 * 订单详情 (extra order_id)
 */
public class OrderDetailsActivity extends BaseActivity {
    private TextView mTvOrderSn, mTvState, mTvAmount;
    private LinearLayout mLlGoods;

    @Override
    public int initRootLayout() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_order_details));
        setLeftOnclickListener(true);
        mTvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        mTvState = (TextView) findViewById(R.id.tv_order_state);
        mTvAmount = (TextView) findViewById(R.id.tv_order_amount);
        mLlGoods = (LinearLayout) findViewById(R.id.ll_order_goods);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is missing, and that null is sent on as the
        // order id.
        new OrderModel().getOrderDetail(this, getIntent().getStringExtra("order_id"), new OnHttpCallBack<OrderDetailEntry, List<String>>() {
            @Override
            public void onSuccessful(OrderDetailEntry order, List<String> errorList) {
                mTvOrderSn.setText(order.order_sn);
                // The state text comes from OrderFragment.stateName, so its wording matches the
                // order list.
                mTvState.setText(OrderFragment.stateName(order.state));
                mTvAmount.setText("¥" + order.amount);
                // Cleared first, so a repeated success does not append the goods twice.
                mLlGoods.removeAllViews();
                if (order.goods != null) {
                    for (OrderDetailEntry.GoodsBean goods : order.goods) {
                        TextView tv = new TextView(OrderDetailsActivity.this);
                        // The unit price and count are shown, with no subtotal. For example, title
                        // "Tea", price 12 and goods_num 2 give "Tea  ¥12  x2".
                        tv.setText(goods.title + "  ¥" + goods.price + "  x" + goods.goods_num);
                        mLlGoods.addView(tv);
                    }
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                // No retry is offered. The toast is the only sign of the failure.
                Utils.showToastStr(OrderDetailsActivity.this, errorMsg, true);
            }

            @Override
            public void onComplecated(String errorMsg) {
            }
        });
    }
}
