/*
 * Screen titled with the user-title string that shows a ShopHomeFragment in its container. It is
 * tied to an AboutMePresenter through MVPBaseActivity, and its initData and getNetData hooks do
 * nothing.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.module.home.presenter.AboutMePresenter;
import com.renneren.gotiananmen.module.shop.home.view.ShopHomeFragment;

public class AboutMeActivity extends MVPBaseActivity<AboutMeViewImpl,AboutMePresenter> implements AboutMeViewImpl{
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_user));
        setLeftOnclickListener(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ShopHomeFragment homeFragment = new ShopHomeFragment();
        // replace removes any fragment already in R.id.container before adding the new one, so
        // running initView again does not stack fragments.
        transaction.replace(R.id.container, homeFragment);
        transaction.commit();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_about_me;
    }

    @Override
    protected AboutMePresenter createPresenter() {
        return new AboutMePresenter();
    }

    @Override
    public void getNetData() {

    }


}
