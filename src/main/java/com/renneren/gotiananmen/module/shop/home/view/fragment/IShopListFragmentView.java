/*
 * View contract for the goods-list fragment. Besides the inherited refresh-layout list methods, it
 * receives the empty and loaded states, the cart count with its empty and failure cases, network
 * errors, toasts, and the banner images or their absence.
 */
package com.renneren.gotiananmen.module.shop.home.view.fragment;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

/**
 * 商品列表 fragment 的 view
 */
public interface IShopListFragmentView extends IBaseRefreshLayoutView<ShopListEntry.GoodsBean> {
    void showNoData();

    void haveData();

    void showCartNum(String num);

    void showCartNumNull();

    void showCartNumFailed(String msg);

    void errorNet();

    void showToast(String msg);

    void setBannerData(List<ShopListEntry.BannerBean> banner);

    void noBannerData();

    void getNetData();
}
