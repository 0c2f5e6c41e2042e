/*
 * Gson-filled wrapper for a server reply: a numeric status code, a message and a typed payload.
 * isSuccess compares the code with 200.
 */
package com.renneren.gotiananmen.common.base;

//服务器返回数据的外壳: {"code":200,"msg":"...","data":...}, code 200 = 成功
public class BaseEntity<T> {

    public static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
