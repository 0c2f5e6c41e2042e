/*
 * Holds the presenter's view between attachView and detachView. getView returns null after
 * detaching, so callers must check it.
 */
package com.renneren.gotiananmen.common.base;

//Presenter 基类, 持有 View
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
