/*
 * Product detail fields: title, price, picture and content, all strings, as shown on the detail
 * screen.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.model;

/**
 * 商品详情 (api.php/home/goods/detail)
 */
public class GoodsEntity {
    public String title;
    public String price;
    public String pic;
    public String content;
}
