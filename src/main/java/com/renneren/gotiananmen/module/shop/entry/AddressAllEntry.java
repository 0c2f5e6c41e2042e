package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

/**
 * 用户收货地址 (index.php/api/user/GetUserAddress 的 data: list);
 * 优惠券接口 api.php/home/Pcenter/myCoupon 直接返回本对象 (不经 BaseEntity): code、msg、data
 */
public class AddressAllEntry {
    public int code;
    public String msg;
    //优惠券
    public List<CouponBean> data;
    //收货地址
    public List<EditOrDeleteAddressEntry> list;

    public static class CouponBean {
        public String id;
        public String name;
        //面额
        public String money;
        //满多少可用
        public String full_money;
        public String end_time;
    }
}
