package com.renneren.gotiananmen.module.home.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

/**
 * 个人中心页面的 view
 */
public interface AboutMeViewImpl extends IBaseView {
}
