/*
 * The contract between the search screen and SearchGooddsPresenter. The presenter reports results,
 * the empty and error states, toasts and the search history through it, on top of the inherited
 * refresh-layout list methods.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.ArrayList;

/**
 * 搜索商品界面的 view
 */
public interface ISearchGoodsView extends IBaseRefreshLayoutView<ShopListEntry.GoodsBean> {
    void showNoData();

    void haveData();

    void errorNet();

    void showToast(String msg);

    // 搜索记录
    void setDataReord(ArrayList<String> record);

    void showNoRecordData();

    void getNetData();
}
