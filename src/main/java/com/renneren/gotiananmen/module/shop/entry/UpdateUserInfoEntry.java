package com.renneren.gotiananmen.module.shop.entry;

/**
 * index.php/api/user/unlock 的返回 (没有代码读取其内容)
 */
public class UpdateUserInfoEntry {
}
