/*
 * Keeps the shop search history in SharedPreferences and runs the paged goods search for the
 * current keyword. setExtralData must run before a load, because getNetData sends the third extra
 * as the keyword along with the base class's page index. Each response decides whether the view
 * shows results, the empty state (only for a search's first response, tracked by isFirst) or a
 * network error. Every outcome ends with getNetDataFinished.
 */
package com.renneren.gotiananmen.module.shop.home.presenter;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.activity.ISearchGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品: 搜索记录 + 按关键字查询商品 (不分景区, 无广告图)
 */
public class SearchGooddsPresenter extends BaseRefreshPresenter<ISearchGoodsView, ShopListEntry.GoodsBean> {
    /**
     * SharedPreferences key of the stored keyword list.
     */
    private static final String SEARCH_RECORD = "shop_search_record";
    private static final int MAX_RECORD = 10;

    /**
     * Keyword sent with the search. It stays empty until setExtralData runs.
     */
    private String title = "";
    /**
     * While this is true, an empty response shows the no-data view. Any response with goods clears
     * it, as does the first empty one, so an empty later page leaves the list alone. setFirst can
     * set it back for a new search.
     */
    private boolean isFirst = true;
    private boolean isFirstBanner = true;

    /**
     * 参数: 分类id, 排序, 关键字
     */
    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // Index 2 is the keyword. Fewer than three extras throw ArrayIndexOutOfBoundsException,
        // and a non-String throws ClassCastException.
        title = (String) objects[2];
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setFirstBanner(boolean firstBanner) {
        isFirstBanner = firstBanner;
    }

    public void getSearchRecord(Context context) {
        List<String> record = SharedPreferencesUtil.getStrListValue(context, SEARCH_RECORD);
        if (record.size() > 0) {
            // The view method takes an ArrayList while the util returns a List, so the records are
            // copied into one.
            getView().setDataReord(new ArrayList<>(record));
        } else {
            getView().showNoRecordData();
        }
    }

    /**
     * 最新的关键字排在最前面, 相同的只留一个, 最多保存10个
     */
    public void insertRecord(Context context, CharSequence keyword) {
        // Trimmed before storing, so " tea " and "tea" count as one keyword.
        String word = keyword.toString().trim();
        // Working on a copy leaves the util's returned list untouched until putStrListValue writes
        // the result.
        List<String> record = new ArrayList<>(SharedPreferencesUtil.getStrListValue(context, SEARCH_RECORD));
        // Moves a repeat to the front. For example, ["a","b","c"] with "b" becomes ["b","a","c"].
        record.remove(word);
        record.add(0, word);
        // Drops from the end, which holds the oldest keywords. Ten stored plus a new word makes
        // 11, and the last one is removed.
        while (record.size() > MAX_RECORD) {
            record.remove(record.size() - 1);
        }
        SharedPreferencesUtil.putStrListValue(context, SEARCH_RECORD, record);
    }

    @Override
    protected void getNetData() {
        // Only the page index and the keyword are filled. The other string arguments are empty, so
        // the search is not limited to one category. getView() is cast to Context, so the view
        // must be one.
        new ShopListModel().getNetData((Context) getView(), "", index + "", "", title,
                new OnHttpCallWithErrorBack<ShopListEntry, List<String>>() {
                    @Override
                    public void onSuccessful(ShopListEntry shopListEntry, List<String> errorList) {
                        // A page with goods shows the list. An empty or null response shows the
                        // no-data view only while isFirst is still set.
                        if (shopListEntry != null && shopListEntry.goods != null && shopListEntry.goods.size() > 0) {
                            isFirst = false;
                            getView().haveData();
                        } else if (isFirst) {
                            isFirst = false;
                            getView().showNoData();
                        }
                        // The goods go to the base class on every success, null when the entry
                        // itself is null.
                        getNetDataSuccess(shopListEntry == null ? null : shopListEntry.goods, null);
                        // Each of the three callbacks ends with this call, so the refresh state is
                        // closed on success and on failure.
                        getNetDataFinished();
                    }

                    @Override
                    public void onFaild(String errorMsg, String errorCode) {
                        // 网络连接失败时显示重试, 其它错误只提示
                        if (ApiException.CODE_NETWORK.equals(errorCode)) {
                            getView().errorNet();
                        } else {
                            getView().showToast(errorMsg);
                        }
                        getNetDataFinished();
                    }

                    @Override
                    public void onOtherFailed() {
                        // Handled like a connection failure.
                        getView().errorNet();
                        getNetDataFinished();
                    }
                });
    }
}
