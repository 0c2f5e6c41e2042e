package com.renneren.gotiananmen.module.shop.entry;

/**
 * 订单列表中的一个订单 (api.php/home/order/myOrder)
 */
public class OrderEntry {
    public String order_id;
    public String order_sn;
    /** 1:待付款 2:待发货 3:待收货 4:已完成 **/
    public String state;
    public String amount;
    public String title;
}
