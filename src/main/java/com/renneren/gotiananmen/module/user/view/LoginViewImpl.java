/*
 * Declares what a login screen must offer its logic: read the phone number and code, show errors
 * and the code countdown, and move on after login.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Context;

/**
 * 登录页面
 */
public interface LoginViewImpl {

    String getPhone();

    String getCode();

    Context getContext();

    //在输入框下方显示错误提示
    void setLoginErrorTxt(String str);

    //验证码倒计时, 剩余毫秒
    void showGetCodeWait(long time);

    void showGetCodeAgain();

    boolean agreeUserAgreement();

    void hideCodeErrorHint();

    void toHomeActivity();

    void hideInput();

    //焦点移到验证码输入框
    void changeFocus();
}
