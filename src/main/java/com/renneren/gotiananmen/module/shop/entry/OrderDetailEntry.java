/*
 * One order's detail: serial number, state, amount and goods lines. Each goods line carries a
 * title, unit price and quantity as strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

/**
 * 订单详情 (api.php/home/order/orderDetail)
 */
public class OrderDetailEntry {
    public String order_sn;
    public String state;
    public String amount;
    public List<GoodsBean> goods;

    public static class GoodsBean {
        public String title;
        public String price;
        public String goods_num;
    }
}
