/*
 * Callback pair that receives a request's result item or its failure.
 */
package com.renneren.gotiananmen.common.net._interface;


public interface SubscriberOnNextListener<T> {
    void onNext(T t);

    void onError(Throwable e);
}
