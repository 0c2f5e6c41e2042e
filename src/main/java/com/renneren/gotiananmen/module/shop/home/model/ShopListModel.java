/*
 * Wraps four backend calls for the shop screens: a paged goods list, the cart count, the
 * scenic-spot category list and adding goods to the cart. Each method builds a
 * SubscriberOnNextListener that turns the network result into the caller's callback. It stores the
 * listener in a field, wraps it in a ProgressSubscriber and hands it to the shared
 * NetworkRequestMethods instance. Category results go to no caller. They are posted on the default
 * EventBus, so a subscriber must be registered to see them.
 */
package com.renneren.gotiananmen.module.shop.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.ErrorNetEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopListModel {
    private OnHttpCallBack<ShopListEntry, List<String>> callBack;
    /**
     * Each field is replaced on every call of its method, so one model instance holds only the
     * newest listener of each kind.
     */
    private SubscriberOnNextListener shopListListener, cartNumListener, categoryListener, addShopListener;


    /**
     * Page, sort and title go to getCategory unchanged as strings. On success the caller gets the
     * entity and a null error list.
     */
    public void getNetData(Context mContext, String category_id, String page,String sort, String title,
                           OnHttpCallWithErrorBack<ShopListEntry, List<String>> callBack) {
        shopListListener = new SubscriberOnNextListener<ShopListEntry>() {
            @Override
            public void onNext(ShopListEntry shopListEntity) {
                callBack.onSuccessful(shopListEntity, null);
            }

            @Override
            public void onError(Throwable e) {
                // The callback can tell a server-side refusal apart from other failures. An
                // ApiException reports its message string and getMessage() through onFaild, and
                // any other Throwable goes to onOtherFailed with no details.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    callBack.onFaild(apiException.getMsgString(),apiException.getMessage());
                } else {
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(mContext, true)
                .getCategory(new ProgressSubscriber<ShopListEntry>(shopListListener, mContext,"null", "12"), category_id, page,sort, title);
    }

    public void getCartNum(Context mContext, String user_id, String class_id, OnHttpCallBack<CartNumEntry, List<String>> callBack) {
        cartNumListener = new SubscriberOnNextListener<CartNumEntry>() {
            @Override
            public void onNext(CartNumEntry cartNumEntry) {
                callBack.onSuccessful(cartNumEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                // This path hands the caller only the ApiException's message string.
                ApiException apiException = (ApiException) e;
                callBack.onFaild(apiException.getMsgString());
            }
        };
        NetworkRequestMethods.getInstance(mContext, true)
                .getCartNum(new ProgressSubscriber<CartNumEntry>(cartNumListener, mContext, "null"), user_id, class_id);
    }

    public void getCategoryList(Context mContext) {
        categoryListener = new SubscriberOnNextListener<ScenicListEntity>() {
            @Override
            public void onNext(ScenicListEntity scenicListEntity) {
                // A null entity posts no event at all, so subscribers get neither a
                // ShopHomeCategoryEvent nor an ErrorNetEvent.
                if (scenicListEntity != null) {
                    EventBus.getDefault().post(new ShopHomeCategoryEvent(scenicListEntity.getScenicSpotData()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure becomes the same payload-less event, so subscribers can't tell one
                // cause from another.
                EventBus.getDefault().post(new ErrorNetEvent());
            }
        };
        // This call uses the single-argument getInstance, while the other three methods pass true.
        NetworkRequestMethods.getInstance(mContext)
                .getScenicList(new ProgressSubscriber<ScenicListEntity>(categoryListener, mContext, "数据请求中", "1"));
    }


    //添加入购物车
    public void addShopCart(Context mContext, OnHttpCallBack<String, List<String>> callBack, String uid, String goods_id, String goods_num) {
        addShopListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                callBack.onSuccessful(result, null);
            }

            @Override
            public void onError(Throwable e) {
                // Failures report the raw Throwable message, whatever the exception type.
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(mContext, true).addCart(new ProgressSubscriber<String>(addShopListener, mContext), uid, goods_id, goods_num);
    }


}
