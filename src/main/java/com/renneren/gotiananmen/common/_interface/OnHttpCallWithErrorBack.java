package com.renneren.gotiananmen.common._interface;

//带错误码的网络结果回调
public interface OnHttpCallWithErrorBack<T, E> {
    void onSuccessful(T t, E e);

    //服务器返回的错误 (说明, 错误码)
    void onFaild(String errorMsg, String errorCode);

    //网络等其它错误
    void onOtherFailed();
}
