/*
 * Carries an error code as the exception message and a readable text separately. -1 and -2 are
 * local codes; in the request layer, other codes come from the server reply or the HTTP status.
 */
package com.renneren.gotiananmen.common.exception;

//网络请求的所有失败都以此异常交给 onError: getMessage() 为错误码, getMsgString() 为错误说明
public class ApiException extends RuntimeException {

    //网络连接失败
    public static final String CODE_NETWORK = "-1";
    //数据解析或其它错误
    public static final String CODE_OTHER = "-2";

    private String msgString;

    public ApiException(String code, String msgString) {
        super(code);
        this.msgString = msgString;
    }

    public String getMsgString() {
        return msgString;
    }
}
