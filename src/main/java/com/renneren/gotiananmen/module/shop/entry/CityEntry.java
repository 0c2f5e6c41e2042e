package com.renneren.gotiananmen.module.shop.entry;

/**
 * 省市区 (index.php/api/Common/Getaddresslist, 按上级 id 取下一级)
 */
public class CityEntry {
    public String id;
    public String name;
}
