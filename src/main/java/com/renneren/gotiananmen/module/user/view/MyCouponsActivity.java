/*
 * Shows the user's coupons by placing a CouponsFragment, built with the arguments "2" and the
 * screen title, into the layout's container under a titled bar with a back arrow.
 */
package com.renneren.gotiananmen.module.user.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CouponsFragment;

public class MyCouponsActivity extends BaseActivity {
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitleCenter("我的优惠券");
        setLeftOnclickListener(true);
        setTitleLeftImg(R.drawable.titlebar_back);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses replace rather than add, so any fragment already in R.id.container is swapped out
        // instead of stacked.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CouponsFragment fragment = CouponsFragment.getInstance("2","我的优惠券");
        transaction.replace(R.id.container,fragment);
        transaction.commit();
    }

    @Override
    public int initRootLayout() {

        return R.layout.activity_my_coupons;
    }
}
