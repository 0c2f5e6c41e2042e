package com.renneren.gotiananmen.module.user.model;

/**
 * 获取验证码的返回 (index.php/api/user/AppSendCode 的 data, 没有代码读取其内容)
 */
public class VerificationCodeEntity {
}
