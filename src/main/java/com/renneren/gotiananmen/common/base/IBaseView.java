package com.renneren.gotiananmen.common.base;

/**
 * MVP 中所有 View 的基础接口
 */
public interface IBaseView {

    /**
     * 获取网络数据
     */
    void getNetData();
}
