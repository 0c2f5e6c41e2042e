package com.renneren.gotiananmen.common.base;

import java.util.List;

//下拉刷新列表页的 View
public interface IBaseRefreshLayoutView<T> extends IBaseView {

    //isLoadMore: true 追加到列表末尾, false 替换列表
    void showListData(List<T> data, boolean isLoadMore);

    void setHasMoreData(boolean hasMoreData);

    //停止刷新 / 加载更多
    void finishLoad();
}
