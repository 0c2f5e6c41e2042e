package com.renneren.gotiananmen.module.home.view.activity;

import com.renneren.gotiananmen.module.home.adapter.HomeGrildViewAdapter;
import com.renneren.gotiananmen.module.home.adapter.HomeListAdapter;

/**
 * 主界面的view接口
 */

public interface HomeViewImpl {
    /**
     * 设置title文字
     * @param title
     */
    void setTitleCenter(String title);

    /**
     * 显示景点文字介绍
     * @param tip
     */
    void setTopTvTitleHint(String tip);

    /**
     * 隐藏景点解说
     */
    void hideTopHintPlay();
    /**
     * 显示景点解说
     */
    void showTopHintPlay();

    /**
     * 设置顶部景点图片
     * @param topScenicImage
     */
    void setTopScenicImage(String topScenicImage);

    /**
     * 设置底部景点图片
     * @param bottomScenicImage
     */
    void setBottomScenicImage(String bottomScenicImage);

    /**
     * 设置顶部景点名字
     * @param topScenicName
     */
    void setTopScenicName(String topScenicName);

    /**
     * 设置底部景点名字
     * @param bottomScenicName
     */
    void setBottomScenicName(String bottomScenicName);

    /**
     * 设置listview适配器
     * @param adapter
     */
    void setLvAdapter(HomeListAdapter adapter);

    /**
     * 设置gridleadapter
     * @param adapter
     */
    void setGvAdapter(HomeGrildViewAdapter adapter);

    /**
     * 显示新消息
     */
    void showNewMsg();

    /**
     * 退出新消息
     */
    void hideNewMsg();

    /**
     * 开始景点解锁动画
     */
    void startUnLockAni();

    /**
     * 景点是否可用
     * @param isUnLock
     */
    void scenicIsUnLock(boolean isUnLock);
    /**
     * 激活景点
     */
    void doActicateScenic();

    /**
     * 该景点是否大燕岛游
     */
    void isDaYanDaoYou(boolean isDaYan);

    HomeActivity getActivity();
}
