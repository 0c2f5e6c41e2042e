package com.renneren.gotiananmen.module.user.model;

/**
 * 获取验证码的返回 (index.php/api/user/AppSendCode 的 data)
 */
public class VerificationCodeEntity {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
