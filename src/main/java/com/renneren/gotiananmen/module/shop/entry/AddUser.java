/*
 * Keeps the user-add response's success and error members as untyped objects.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 商城用户添加 (OpenIM) 的返回
 */
public class AddUser {
    public Object openim_users_add_response;
    public Object error_response;
}
