/*
 * Shows a completed payment from intent extras (way, amount, order id) and lets the user jump to
 * that order's details, closing this screen on the way.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;

/**
 * 支付成功 (extras source, pay_way, pay_num, order_id)
 */
public class PaySuccessActivity extends BaseActivity {
    private String order_id;

    @Override
    public int initRootLayout() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_pay_success));
        setLeftOnclickListener(true);
        // Kept in a field because onClick forwards it to OrderDetailsActivity after initView has
        // returned.
        order_id = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.tv_pay_way)).setText(getIntent().getStringExtra("pay_way"));
        ((TextView) findViewById(R.id.tv_pay_num)).setText("¥" + getIntent().getStringExtra("pay_num"));
        ((TextView) findViewById(R.id.tv_pay_order_id)).setText(order_id);
        findViewById(R.id.btn_look_order).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the look-order button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_look_order) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("order_id", order_id);
            startActivity(intent);
            // Finishing here means going back from the details page does not return to the success
            // page.
            finish();
        }
    }
}
