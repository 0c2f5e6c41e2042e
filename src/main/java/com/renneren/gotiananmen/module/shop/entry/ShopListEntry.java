/*
 * Goods-list response: goods holds the product entries and banner the banner items. Each banner
 * has a picture and title, plus a goods id or a url chosen by its state.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

/**
 * 商城商品列表 (api.php/home/goods/listByclass 的 data)
 */
public class ShopListEntry {
    public List<GoodsBean> goods;
    public List<BannerBean> banner;

    public static class GoodsBean {
        public String id;
        public String title;
        public String price;
        public String pic;
    }

    public static class BannerBean {
        public String pic;
        /** 1:商品 2:网页 **/
        public String state;
        public String good_id;
        public String url;
        public String title;
    }
}
