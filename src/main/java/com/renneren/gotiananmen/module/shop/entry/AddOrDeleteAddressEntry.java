package com.renneren.gotiananmen.module.shop.entry;

/**
 * 添加地址的返回 (新地址的 id); 添加后重新获取地址列表
 */
public class AddOrDeleteAddressEntry {
    public String address_id;
}
