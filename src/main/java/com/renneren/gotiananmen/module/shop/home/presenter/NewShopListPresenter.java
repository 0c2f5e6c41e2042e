/*
 * Drives the new shop list screen, and the attached view must be an Activity because getView() is
 * cast to one for context, intents and preferences. showMsgNew starts a background thread that,
 * while threadMsg is true, posts to the UI thread once a second to show or hide the message
 * indicator from Variable.haveNewMsg. initScenicList reads the globally cached scenic list and
 * builds the tabs through getSmallCategory, which also stores the joined ids in preferences. It
 * then tells the view which tab to select. getCartNum queries the cart count with that stored id
 * string and mirrors in Variable.haveShop whether the cart holds anything.
 */
package com.renneren.gotiananmen.module.shop.home.presenter;

import android.app.Activity;
import android.content.Intent;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopCategoryEntry;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.activity.INewShopListView;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class NewShopListPresenter extends BasePresenter<INewShopListView> {
    /**
     * Volatile so that clearing it from the UI thread is seen by the polling loop. The loop then
     * stops after at most one more sleep.
     */
    public volatile boolean threadMsg = true;
    private ScenicListEntity mScenicListEntity;
    private List<ScenicListEntity.ScenicSpotDataBean> categoryList = new ArrayList<>();
    private List<ShopCategoryEntry> bigCategory;

    /**
     * A Thread can be started only once, so a second call throws IllegalThreadStateException.
     */
    public void showMsgNew() {
        mThread.start();
    }

    Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Captured once when the thread starts, so every later post targets this same
            // Activity.
            final Activity activity = (Activity) getView();
            while (threadMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Posted before the shop screen was left: the view is detached by now.
                        if (getView() == null) {
                            return;
                        }
                        if (Variable.haveNewMsg) {
                            getView().showVisible();
                        } else {
                            getView().showInvisible();
                        }
                    }
                });
                // The sleep sets the polling rate at roughly once a second. An interrupt is only
                // logged and the loop goes on, so threadMsg alone ends it.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    public void goMsg() {
        Intent intent = new Intent((Activity) getView(), MessageActivity.class);
        ((Activity) getView()).startActivity(intent);
    }

    /**
     * Keeps only spots whose id appears in the stored "shop_scenic_id" list. For example, spot ids
     * 3, 5 and 8 with stored ["3","8"] give [catch-all, spot 3, spot 8] and allId "3,8". The
     * catch-all is added whenever the input has more than one spot, even if fewer match.
     */
    public List<ShopCategoryEntry> getSmallCategory(List<ScenicListEntity.ScenicSpotDataBean> categoryList, String keyName) {
        List<ShopCategoryEntry> smallData = new ArrayList<>();
        List<ShopCategoryEntry> list = new ArrayList<>();
        List<String> msgScenicIds = SharedPreferencesUtil.getStrListValue((Activity) getView(), "shop_scenic_id");

        ShopCategoryEntry allCategory = new ShopCategoryEntry("全部主题", "-1", false);
        String allId = "";
        // j records whether the first match has been written. The index i can't serve here,
        // because the first match need not be at i == 0.
        int j = 0;
        if (categoryList.size() > 1) {
            list.add(allCategory);
        }
        for (int i = 0; i < categoryList.size(); i++) {
            if (msgScenicIds.contains("" + categoryList.get(i).getId() + "")) {
                ShopCategoryEntry category = new ShopCategoryEntry(categoryList.get(i).getScenic_spot_name() + "主题", categoryList.get(i).getId() + "", false);
                list.add(category);
                if (j == 0) {
                    allId = (categoryList.get(i).getId() + "");
                    j++;
                } else {
                    allId = allId + "," + categoryList.get(i).getId();
                }
            }
        }
        SharedPreferencesUtil.setCategoryId((Activity) getView(), allId);
        // The catch-all id is overwritten after the loop. If nothing matched, both this id and the
        // stored category id become the empty string.
        allCategory.id = allId;

        // contains is a substring test, so several entries can be checked, and an empty keyName
        // checks all of them.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().contains(keyName)) {
                list.get(i).isChecked = true;
            }
            // In packages whose name contains "tiananmen", entries whose names contain the fixed
            // Chinese term are dropped. Their ids were already joined into allId above.
            if (Utils.getPackageName((Activity) getView()).contains("tiananmen")) {
                if (!list.get(i).getName().contains("天安门")) {
                    smallData.add(list.get(i));
                }
            } else {
                smallData.add(list.get(i));
            }

        }
        return smallData;
    }


    /**
     * The category id sent here is whatever getSmallCategory or initScenicList last stored.
     */
    public void getCartNum() {
        ShopListModel model = new ShopListModel();
        model.getCartNum((Activity) getView(), UserModel.getUid((Activity) getView()),
                SharedPreferencesUtil.getCategoryId((Activity) getView()), new OnHttpCallBack<CartNumEntry, List<String>>() {
                    @Override
                    public void onSuccessful(CartNumEntry cartNumEntry, List<String> errorList) {
                        // A null entity, a null count and "0" all count as an empty cart.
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
     * Nothing happens when Variable.scenicListEntity has not been set.
     */
    public void initScenicList(String keyName) {
        mScenicListEntity = Variable.scenicListEntity;
        if (mScenicListEntity != null) {
            categoryList = mScenicListEntity.getScenicSpotData();
            if (categoryList != null && categoryList.size() > 0) {
                bigCategory = getSmallCategory(categoryList, keyName);

                getView().getCategoryData(bigCategory);

                // The first tab whose name contains keyName is selected along with its index. The
                // catch-all at index 0 can be that tab. If no name matches, no selection is sent.
                if (bigCategory != null && bigCategory.size() > 1) {
                    for (int i = 0; i < bigCategory.size(); i++) {
                        if (bigCategory.get(i).getName().contains(keyName)) {
                            getView().updateCategoryData(bigCategory.get(i).getId(), bigCategory.get(i).getName(), i);
                            break;
                        }
                    }
                } else {
                    // With a single tab or none, the picker is disabled; a single tab is selected.
                    getView().mRlShopPopIsClick(false);
                    getView().mIvTitlePopIsVisible(false);
                    if (bigCategory.size() == 1) {
                        getView().updateCategoryData(bigCategory.get(0).getId(), bigCategory.get(0).getName(), 0);
                    }
                }

            } else {
                // With no spot data, the picker is disabled, the stored id is reset to "-1" and
                // the catch-all is selected at index 0.
                getView().mRlShopPopIsClick(false);
                getView().mIvTitlePopIsVisible(false);
                SharedPreferencesUtil.setCategoryId((Activity) getView(), "-1");
                getView().updateCategoryData("-1", "全部主题", 0);
            }
        }
    }
}
