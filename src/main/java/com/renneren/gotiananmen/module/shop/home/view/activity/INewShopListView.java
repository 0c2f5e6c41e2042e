/*
 * Declares the callbacks a shop list screen implements on top of IBaseView. They cover category
 * selection and storage, the cart count (with failed and empty outcomes), and visibility switches
 * for the top bar's pop-up controls.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.ShopCategoryEntry;

import java.util.List;

public interface INewShopListView extends IBaseView {
    // 设置标题城市
    void updateCategoryData(String category_id, String category_name, int position);

    // 查看购物车
    void showCartNum(String num);

    void showCartNumFailed(String msg);

    void showCartNumNull();

    // 存储分类名字、id
    void getCategoryData(List<ShopCategoryEntry> shopCategory);

    // 顶部条切换
    void mRlShopPopIsClick(boolean isClick);

    void mIvTitlePopIsVisible(boolean isVisible);

    void showVisible();

    void showInvisible();
}
