/*
 * Event naming the chosen category by id and display name. Both are set once in the constructor
 * and only read through the getters.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 切换景区分类
 */
public class ChangeCategoryEvent {
    private String category_id;
    private String category_name;

    public ChangeCategoryEvent(String category_id, String category_name) {
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
