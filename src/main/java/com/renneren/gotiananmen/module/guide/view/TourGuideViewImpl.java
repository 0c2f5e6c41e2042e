/*
 * Contract for the tour guide screen. Callers place a MapLayout with its layout parameters, switch
 * loading, error, message and play indicators, and fill the model grids through their adapters.
 * They also read the checkbox states for background music, power saving and automatic guiding.
 * Visibility values pass as int, and each has a matching getter, so a caller can read the current
 * state before changing it. Activity navigation and transition animations are also called through
 * the view.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.adapter.ModelTotalGvAdapter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.List;

public interface TourGuideViewImpl {
    void addMapLayout(MapLayout contentMapLayout);
    int[] getLinMapLocationOnScreen();

    void setLinMapLayout(RelativeLayout.LayoutParams mapRelLayoutParams);

    LinearLayout getLinGuideLayer();

    boolean getAttached();

    void showBackMusciSwitch();

    void hideBackMusicSwitch();

    int getLinGuideLayoutHeight();

    int getLinGuideLayoutWidth();

    int getStartMapHeight();

    void changeBackAlpha(float alpha);

    void setImgNewMsgVisibility(int visible);

    int getRelLoadingVisibility();

    void setRelLoadingVisibility(int visible);

    void setRelErrorVisibility(int visible);

    void setBtnPlayRes(Drawable playDrawable);

    void setTvPlayStatus(String stringDetail);

    void setTxtPoiNameStr(String scenicSpotName);

    int getTxtWifiAndGpsStatusVisibility();

    String getTxtWifiAndGpsStatusTextStr();

    void setModelGvAdapter(ModelGvAdapter modelGvAdapter);

    void setLayoutModelMargin();

    void hideRedCircleMsg();

    void hideLyoutModel();

    void hideTopModel();

    void showRedCircleMsg();

    void showLayoutModel();

    void setModelTotoalGvAdapter(ModelTotalGvAdapter modelTotalGvAdapter);

    boolean backMusicSwitchIsShow();

    void setGvNum(int columNum);

    void setModelPopCoverBg(Bitmap bitmap);

    void setModelPopCoverAnim(Animation animation);

    String getTxtPoiName();

    void setTxtLoadingStr(String loadingStr);

    void setTitleCenterStr(String tvTitleCenterStr);

    void setTxtWifiAndGpsStatusVisibility(int visible);

    void setTxtWifiAndGpsStatusTextStr(String text);

    void setModelPopCoverVisible(int visible);

    int getIvPlayLoadingVisibility();

    void setIvPlayLoadingVisibility(int visible);

    /**
     * The background-music checkbox is read-only here; only the power-saving and auto-guide
     * checkboxes have setters.
     */
    boolean getCbBackStatus();

    boolean getCbSavePowerStatus();

    boolean getCbSwitchAutoGuideStatus();

    void setCbSavePowerStatus(boolean b);

    void setCbSwitchAutoGuideStatus(boolean b);

    /**
     * Returns TourGuideActivity rather than Context, so implementations must supply that activity
     * type despite the method's name.
     */
    TourGuideActivity getContext();

    void setplayingGifStatus(boolean updataIsPlaying);

    void setCompressRotate(String rotate);

    void goToActivityOnThisView(Context context, Class<?> activityClass);

    void overridePendingTransitionOnThisView(int coming_in_anim, int no_anim);

    void setModel(List<String> modelList);
}
