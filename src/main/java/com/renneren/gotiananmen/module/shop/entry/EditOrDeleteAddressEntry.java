package com.renneren.gotiananmen.module.shop.entry;

/**
 * 一条收货地址 (删除地址后返回剩下的地址列表)
 */
public class EditOrDeleteAddressEntry {
    public String address_id;
    public String name;
    public String phone;
    //省 市 区, 以空格分隔
    public String region;
    public String address;
}
