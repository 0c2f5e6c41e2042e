/*
 * Generic result callback from a model: a success carries two typed values and a failure carries a
 * message string.
 */
package com.renneren.gotiananmen.common._interface;

//Model 把网络结果交给 Presenter 的回调
public interface OnHttpCallBack<T, E> {
    void onSuccessful(T t, E e);

    void onFaild(String errorMsg);

    void onComplecated(String errorMsg);
}
