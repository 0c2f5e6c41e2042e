/*
 * Wraps the shop's cart, order, goods-detail and shop-home requests. Each method gets the
 * NetworkRequestMethods instance and passes it a ProgressSubscriber built around
 * listener(callBack). listener turns the subscriber's outcome into OnHttpCallBack calls:
 * onSuccessful with a null error list, or onFaild with a message. Callers therefore see one
 * callback style for every request.
 */
package com.renneren.gotiananmen.module.shop.order.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情、商城首页广告、购物车和订单的网络请求
 */
public class OrderModel {

    /**
     * 把结果交给回调; 失败时交出服务器的提示
     */
    public static <T> SubscriberOnNextListener<T> listener(final OnHttpCallBack<T, List<String>> callBack) {
        // Built anew for each request and holds only the caller's callback. Neither method here
        // calls onComplecated.
        return new SubscriberOnNextListener<T>() {
            @Override
            public void onNext(T t) {
                // The error-list argument is null on this path.
                callBack.onSuccessful(t, null);
            }

            @Override
            public void onError(Throwable e) {
                // ApiException supplies the server's text through getMsgString. Any other
                // throwable gives getMessage(), which is null for an exception built without a
                // message.
                callBack.onFaild(e instanceof ApiException ? ((ApiException) e).getMsgString() : e.getMessage());
            }
        };
    }

    //购物车列表
    public void getCartList(Context context, String uid, String class_id, OnHttpCallBack<ArrayList<CartEntry>, List<String>> callBack) {
        NetworkRequestMethods.getInstance(context, true).getCartList(
                new ProgressSubscriber<ArrayList<CartEntry>>(listener(callBack), context, "null"), uid, class_id);
    }

    //删除购物车
    public void deleteCart(Context context, String uid, String cart_id, OnHttpCallBack<String, List<String>> callBack) {
        // This is the only request here built with the two-argument ProgressSubscriber. The others
        // also pass "null".
        NetworkRequestMethods.getInstance(context, true).deleteCart(
                new ProgressSubscriber<String>(listener(callBack), context), uid, cart_id);
    }

    //订单列表 type: ""全部 1待付款 2待发货 3待收货
    public void getOrderList(Context context, String uid, String type, String page, OnHttpCallBack<ArrayList<OrderEntry>, List<String>> callBack) {
        NetworkRequestMethods.getInstance(context, true).getOrderList(
                new ProgressSubscriber<ArrayList<OrderEntry>>(listener(callBack), context, "null"), uid, type, page);
    }

    //订单详情
    public void getOrderDetail(Context context, String order_id, OnHttpCallBack<OrderDetailEntry, List<String>> callBack) {
        NetworkRequestMethods.getInstance(context, true).getOrderDetail(
                new ProgressSubscriber<OrderDetailEntry>(listener(callBack), context, "null"), order_id);
    }

    public void getGoodsDetails(Context context, String goods_id, OnHttpCallBack<GoodsEntity, List<String>> callBack) {
        NetworkRequestMethods.getInstance(context, true).getGoodsDetails(
                new ProgressSubscriber<GoodsEntity>(listener(callBack), context, "null"), goods_id);
    }

    public void getShopHome(Context context, String class_id, OnHttpCallBack<ShopHomeEntry, List<String>> callBack) {
        // ShopHomeActivity passes its scenic_id as class_id.
        NetworkRequestMethods.getInstance(context, true).getShopHome(
                new ProgressSubscriber<ShopHomeEntry>(listener(callBack), context, "null"), class_id);
    }
}
