/*
 * Loads a paged goods list for a fragment on top of BaseRefreshPresenter, which supplies index and
 * the getNetDataSuccess/getNetDataFinished hooks. setExtralData must run before any load, because
 * it supplies the category id, sort, title and Context that getNetData uses. isFirst and
 * isFirstBanner limit the empty-state and no-banner displays to loads before any goods or banner
 * has arrived; setFirst and setFirstBanner reset them. The presenter also fetches the cart count
 * and builds category tabs, saving the comma-joined id list to preferences for the cart query.
 */
package com.renneren.gotiananmen.module.shop.home.presenter;

import android.content.Context;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopCategoryEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.fragment.IShopListFragmentView;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class ShopListFragmentPresenter extends BaseRefreshPresenter<IShopListFragmentView, ShopListEntry.GoodsBean> {

    private Context mContext;
    private String category_id, sort, page, title;
    private ShopListModel model;
    public boolean threadMsg = true;

    private boolean isFirst=true;
    private boolean isFirstBanner = true;

    /**
     * Expects [0] category id, [1] sort, [2] title and [3] Context. Fewer elements throw
     * ArrayIndexOutOfBoundsException, and other types throw ClassCastException.
     */
    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        category_id = (String) objects[0];
        sort = (String) objects[1];
        title = (String) objects[2];
        mContext = (Context) objects[3];
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setFirstBanner(boolean firstBanner) {
        isFirstBanner = firstBanner;
    }

    @Override
    protected void getNetData() {
        model = new ShopListModel();
        // The base class's index is sent as the page string.
        model.getNetData(mContext, category_id, index + "",sort, title, new OnHttpCallWithErrorBack<ShopListEntry, List<String>>() {
            @Override
            public void onSuccessful(ShopListEntry shopListEntry, List<String> errorList) {
                // When goods exist, the content view is shown and a banner is set if one came
                // back. Otherwise noBannerData runs only until a first banner has been seen.
                if (shopListEntry != null&& shopListEntry.goods !=null && shopListEntry.goods.size()>0) {
                    isFirst = false;
                    getView().haveData();
                    if (shopListEntry.banner!=null && shopListEntry.banner.size() > 0){
                        isFirstBanner =false;

                        getView().setBannerData(shopListEntry.banner);
                    }else { if (isFirstBanner){
                        getView().noBannerData();
                        isFirst = false;
                    }
                    }
                }else {
                    // An empty result shows the no-data view only while isFirst holds. Later empty
                    // results change no view state here.
                    if (isFirst){
                    getView().showNoData();
                    isFirst = false;
                        if (shopListEntry != null && shopListEntry.banner!=null && shopListEntry.banner.size() > 0){
                            isFirstBanner =false;

                            getView().setBannerData(shopListEntry.banner);
                        }else { if (isFirstBanner){
                            getView().noBannerData();
                            isFirst = false;
                        }
                    }
                    }
                }
                // The goods list, which may be null or empty, goes to the base class.
                // getNetDataFinished runs on every path, including both failure callbacks.
                getNetDataSuccess(shopListEntry == null ? null : shopListEntry.goods, null);
                getNetDataFinished();
            }

            @Override
            public void onFaild(String errorMsg,String errorCode) {
                // Server refusals appear only as a toast, and the error code is ignored.
                getView().showToast(errorMsg);
                getNetDataFinished();
            }

            @Override
            public void onOtherFailed() {
                // Failures other than ApiException show the network-error view instead.
                getView().errorNet();
                getNetDataFinished();
            }
        });
    }

    /**
     * An empty id skips the load. The argument does not change the stored category_id, so the load
     * uses the value from setExtralData.
     */
    public void getAllCategory(String category_id) {
        if (TextUtils.isEmpty(category_id)) return;
        getNetData();
    }

    /**
     * Uses the same cart rules as the activity presenter: a null entity, a null count or "0"
     * clears the badge and sets Variable.haveShop to false.
     */
    public void getCartNum() {
        model = new ShopListModel();
        model.getCartNum(mContext, UserModel.getUid(mContext),
                SharedPreferencesUtil.getCategoryId(mContext), new OnHttpCallBack<CartNumEntry, List<String>>() {
                    @Override
                    public void onSuccessful(CartNumEntry cartNumEntry, List<String> errorList) {
                        if (cartNumEntry != null && cartNumEntry.num != null && !cartNumEntry.num.equals("0")) {
                            getView().showCartNum(cartNumEntry.num);
                            Variable.haveShop = true;
                        } else {
                            getView().showCartNumNull();
                            Variable.haveShop = false;
                        }
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().showCartNumFailed(errorMsg);
                        Variable.haveShop = false;
                    }

                    @Override
                    public void onComplecated(String errorMsg) {

                    }
                });
    }

    /**
     * Every spot becomes a tab here, with no preference filter. For example, spots 4 "A" and 7 "B"
     * give [catch-all, A, B] with allId "4,7". A single spot 4 gives just [A], with "4" stored.
     */
    public List<ShopCategoryEntry> getSmallCategory(List<ScenicListEntity.ScenicSpotDataBean> categoryList, String keyName) {
        List<ShopCategoryEntry> smallData = new ArrayList<>();
        List<ShopCategoryEntry> list = new ArrayList<>();
        ShopCategoryEntry allCategory = new ShopCategoryEntry("全部", "-1", false);
        String allId="";
        if (categoryList.size()>1) {
            list.add(allCategory);
        }
        for (int i = 0; i < categoryList.size(); i++) {
            ShopCategoryEntry category = new ShopCategoryEntry(categoryList.get(i).getScenic_spot_name(), categoryList.get(i).getId() + "", false);
            list.add(category);
            if (i==0){
                allId = (categoryList.get(0).getId()+"");
            }else {
                allId = allId + "," + categoryList.get(i).getId();
            }
        }
        SharedPreferencesUtil.setCategoryId(mContext, allId);
        allCategory.id = allId;

        for (int i = 0; i < list.size(); i++) {
            // Exact equality is used, so only entries whose name equals keyName are checked.
            if (keyName.equals(list.get(i).getName()))
                list.get(i).isChecked = true;
            smallData.add(list.get(i));
        }
        return smallData;
    }

}
