/*
 * One category option. The name cannot change after construction, while id and isChecked stay
 * public, so the checked mark can be changed in place.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 商城景区分类 (一个下拉选项)
 */
public class ShopCategoryEntry {
    private String name;
    public String id;
    public boolean isChecked;

    public ShopCategoryEntry(String name, String id, boolean isChecked) {
        this.name = name;
        this.id = id;
        this.isChecked = isChecked;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
