package com.renneren.gotiananmen.common.base;

/**
 * MVP 中所有 Presenter 的基类, 持有 View (由 MVPBaseActivity / MVPBaseRefreshLayoutFragment 绑定和解绑)
 */
public class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
