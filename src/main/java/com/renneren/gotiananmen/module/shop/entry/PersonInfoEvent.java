package com.renneren.gotiananmen.module.shop.entry;

/**
 * 个人信息已修改
 */
public class PersonInfoEvent {
}
