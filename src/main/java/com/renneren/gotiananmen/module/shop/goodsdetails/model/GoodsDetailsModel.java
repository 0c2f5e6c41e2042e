package com.renneren.gotiananmen.module.shop.goodsdetails.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;

import java.util.List;

/**
 * 商品详情、商城首页广告的网络请求
 */
public class GoodsDetailsModel {

    public void getGoodsDetails(Context context, String goods_id, OnHttpCallBack<GoodsEntity, List<String>> callBack) {
        NetworkRequestMethods.getInstance(context, true).getGoodsDetails(
                new ProgressSubscriber<GoodsEntity>(OrderModel.listener(callBack), context, "null"), goods_id);
    }

    public void getShopHome(Context context, String class_id, OnHttpCallBack<ShopHomeEntry, List<String>> callBack) {
        NetworkRequestMethods.getInstance(context, true).getShopHome(
                new ProgressSubscriber<ShopHomeEntry>(OrderModel.listener(callBack), context, "null"), class_id);
    }
}
