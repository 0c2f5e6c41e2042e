package com.renneren.gotiananmen.common.net._interface;

/**
 * 网络请求结果的回调
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);

    void onError(Throwable e);
}
