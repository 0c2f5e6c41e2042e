/*
 * Carries scenic spot entries through the event bus. The list reference is stored as given, so
 * subscribers see the sender's own list object.
 */
package com.renneren.gotiananmen.module.shop.entry;

import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

/**
 * 商城首页景区列表
 */
public class ShopHomeCategoryEvent {
    private List<ScenicListEntity.ScenicSpotDataBean> list;

    public ShopHomeCategoryEvent(List<ScenicListEntity.ScenicSpotDataBean> list) {
        this.list = list;
    }

    public List<ScenicListEntity.ScenicSpotDataBean> getList() {
        return list;
    }
}
