/*
 * Keeps the page cursor and load type for a paged list and routes each page's result to the view.
 * It skips the view once the view has detached.
 */
package com.renneren.gotiananmen.common.base;

import java.util.List;

/**
 * 分页列表的 Presenter 基类: getData(加载方式) 设置页码 index 后调用 getNetData(),
 * 子类请求成功后调用 getNetDataSuccess, 结束时调用 getNetDataFinished
 */
public abstract class BaseRefreshPresenter<V extends IBaseRefreshLayoutView<T>, T> extends BasePresenter<V> {

    protected int index = 1;
    protected int loadType = HttpLoadNum.LOADFIRST;
    protected Object[] extralData;

    public void setExtralData(Object... objects) {
        extralData = objects;
    }

    public void getData(int loadType) {
        this.loadType = loadType;
        // Load-more advances the page, and any other type restarts at 1. For example, with index
        // 3, LOADMORE requests page 4 and REFRESH requests page 1.
        index = loadType == HttpLoadNum.LOADMORE ? index + 1 : 1;
        getNetData();
    }

    protected abstract void getNetData();

    //一页数据请求成功; 空页表示没有更多数据
    protected void getNetDataSuccess(List<T> data, List<String> extra) {
        boolean isLoadMore = loadType == HttpLoadNum.LOADMORE;
        boolean empty = data == null || data.isEmpty();
        if (isLoadMore && empty) {
            // An empty extra page rolls index back, so the next load-more asks for the same page
            // again instead of skipping it.
            index--;
        }
        if (getView() != null) {
            getView().setHasMoreData(!empty);
            getView().showListData(data, isLoadMore);
        }
    }

    protected void getNetDataFinished() {
        if (getView() != null) {
            getView().finishLoad();
        }
    }
}
