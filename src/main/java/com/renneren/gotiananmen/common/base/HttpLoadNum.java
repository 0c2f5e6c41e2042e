package com.renneren.gotiananmen.common.base;

/**
 * 列表请求的加载方式
 */
public class HttpLoadNum {
    //首次加载 (第 1 页)
    public static final int LOADFIRST = 0;
    //下拉刷新 (第 1 页)
    public static final int REFRESH = 1;
    //加载更多 (下一页)
    public static final int LOADMORE = 2;
}
