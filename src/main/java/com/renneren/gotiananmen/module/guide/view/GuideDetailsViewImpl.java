/*
 * Contract between the guide details screen and the code that drives it. Callers show or hide the
 * player, loading indicator, top image, share controls and title bar, shift layout margins, and
 * fill in text, labels, a list adapter and an added MapLayout. Getters report the view's current
 * sizes, margins, window position and visibility, so the caller can work out a layout before
 * changing it.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.view.View;

import com.renneren.gotiananmen.module.guide.adapter.GuideDetailsMeasureListAdapter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;

public interface GuideDetailsViewImpl {
    void setTopMapTouchListener(View.OnTouchListener touchListener);

    /**
     * The return type ties implementations to GuideDetailsActivity or a subclass, while getContext
     * supplies only a plain Context.
     */
    GuideDetailsActivity getActivity();

    void changeIcoPlayMargin(boolean playerIsShow);

    void hidePlayer();

    void showPlayer();

    int getTopMapMargin();

    void hideIvLocation();

    void showIvLocation();

    void changeRelDetailsMargin(int margin, boolean notchHeight);

    boolean picIsShow();

    void hideImageTop(boolean notchHeight, boolean isGif);

    void setTvPlayStatus(String playStatus);

    void showTopTitleBar();

    void hideImgeTop();

    boolean playerIsShow();

    void showPlayLoading();

    void setPlayGifStatus(boolean playGifStatus);

    void showImageTop(boolean notchHeight);

    /**
     * Overload of showImageTop without the notch flag that the margin and image methods otherwise
     * receive.
     */
    void showImageTop();

    void setDistanceStr(String distanceStr);

    void setLableList(ArrayList<String> lableList);

    int getLinGuideLayoutWidth();

    int getLinGuideLayoutHeight();

    int[] getRelDetailPositionInWindow();

    int getTitleBarHeight();

    int getRelDetailsTopMargin();

    void changeRelMapTopMargin(int topMapTop, boolean notchHeight);

    void setPlayName(String scenicSpotName);

    void setRelPlayMusicStatus(boolean playing);

    void setPoiName(String poiName);

    void hideLayoutScenod();

    void setPlayBtnBack(int resId);

    void showLayoutScenod();

    void setTvTitleCenter(String tvTitleCenterStr);

    void setPlayStatus(boolean b);

    void addMapLayout(MapLayout contentMap);

    void hidePlayLoading();

    void hideTopTitleBar();

    boolean isListViewReachBottomEdge();

    void setLVAdapter(GuideDetailsMeasureListAdapter mAdapter);

    void setIvPoiPic(String poiPic);

    void setLabIsShow(boolean b);

    void hideShareLayout();

    void showIvShare();

    void hideIvShare();

    void showShareLayout();

    String getPoiName();

    Context getContext();
}
