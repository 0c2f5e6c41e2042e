/*
 * Load-type codes for BaseRefreshPresenter.getData. Only LOADMORE advances the page; the others
 * restart at page 1.
 */
package com.renneren.gotiananmen.common.base;

//列表请求的加载方式
public class HttpLoadNum {
    public static final int LOADFIRST = 0;
    public static final int REFRESH = 1;
    //加载更多 (下一页)
    public static final int LOADMORE = 2;
}
