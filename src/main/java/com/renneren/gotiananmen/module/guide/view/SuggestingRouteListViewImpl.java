/*
 * Contract for the route list screen: the caller sets the list adapter, sets the title bar's
 * right-hand text, click handler and visibility, and can obtain the hosting Activity.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.app.Activity;
import android.view.View;

import com.renneren.gotiananmen.module.guide.adapter.SuggestingRouteListAdapter;

/**
 * Description: 推荐路线列表页（SuggestionRouteListPresenter 使用）
 */
public interface SuggestingRouteListViewImpl {

    Activity getContext();

    void setTitleRightView(String text, View.OnClickListener onClickListener);

    void setTitleRightVisibility(int visibility);

    void setAdapter(SuggestingRouteListAdapter adapter);
}
