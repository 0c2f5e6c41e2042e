/*
 * Adds a presenter to BaseActivity. The presenter is created and attached before super.onCreate,
 * because that call runs initView and initData, which may use mPresenter.
 */
package com.renneren.gotiananmen.common.base;

import android.os.Bundle;

//MVP Activity 基类: initView() 之前创建 Presenter 并绑定 View
public abstract class MVPBaseActivity<V extends IBaseView, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
