package com.renneren.gotiananmen.common.base;

import java.util.List;

/**
 * 分页列表的 Presenter 基类: getData(加载方式) 设置页码 index 后调用 getNetData(),
 * 子类请求成功后调用 getNetDataSuccess, 结束时调用 getNetDataFinished
 */
public abstract class BaseRefreshPresenter<V extends IBaseRefreshLayoutView<T>, T> extends BasePresenter<V> {

    //第一页的页码
    public static final int FIRST_PAGE = 1;

    //当前页码
    protected int index = FIRST_PAGE;
    //当前加载方式 (HttpLoadNum)
    protected int loadType = HttpLoadNum.LOADFIRST;
    //子类请求需要的其它数据
    protected Object[] extralData;

    public void setExtralData(Object... objects) {
        extralData = objects;
    }

    public void getData(int loadType) {
        this.loadType = loadType;
        if (loadType == HttpLoadNum.LOADMORE) {
            index++;
        } else {
            index = FIRST_PAGE;
        }
        getNetData();
    }

    protected abstract void getNetData();

    /**
     * 一页数据请求成功; 空页表示没有更多数据
     */
    protected void getNetDataSuccess(List<T> data, List<String> extra) {
        boolean isLoadMore = loadType == HttpLoadNum.LOADMORE;
        boolean empty = data == null || data.isEmpty();
        if (isLoadMore && empty) {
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
