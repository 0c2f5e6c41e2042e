/*
 * Ad list for the shop home, reusing ShopListEntry's banner item type.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

/**
 * 商城首页广告 (api.php/home/ad/ad_list)
 */
public class ShopHomeEntry {
    public List<ShopListEntry.BannerBean> ad;
}
