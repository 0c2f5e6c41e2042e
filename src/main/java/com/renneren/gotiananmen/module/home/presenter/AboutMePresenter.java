package com.renneren.gotiananmen.module.home.presenter;

import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeViewImpl;

/**
 * 个人中心页面的 presenter (页面内容由 ShopHomeFragment 负责)
 */
public class AboutMePresenter extends BasePresenter<AboutMeViewImpl> {
}
