/*
 * Shows one POI's detail page and lets the user play its audio through the shared player binder in
 * Variable.callBack. initData reads the POI and the scenic config from Variable, fills name,
 * picture, distance and labels, then posts initMap so the small map is built once its container
 * has a size. The play bar follows the player through refreshPlayer, which runs at start, after
 * each click and every second between onResume and onPause. Most remaining methods are
 * GuideDetailsViewImpl setters that toggle visibility, margins or text.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.adapter.GuideDetailsMeasureListAdapter;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.presenter.TourGuidePresenter;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.ArrayList;

/**
 * Description: 点位详情：名称、图片、与我的距离、标签、小地图，并可在此播放点位的讲解
 * 数据来自 Variable.variable_poiListBean（点位）和 Variable.guideDetails_poiEntity（景区配置）
 */
public class GuideDetailsActivity extends BaseActivity implements GuideDetailsViewImpl {
    private PoiInfoEntity.PoiListBean mPoi;
    private PoiInfoEntity mPoiEntity;
    private View mTitleBar;
    private TextView mTvTitle;
    private ImageView mIvShare;
    private ImageView mIvPoiPic;
    private View mRelMap;
    private LinearLayout mLinGuideLayout;
    private ImageView mIvLocation;
    private View mRelDetails;
    private TextView mTvPoiName;
    private TextView mTvDistance;
    private LinearLayout mLinLabels;
    private View mLayoutSecond;
    private ListView mLvDetails;
    private View mRelPlayer;
    private ImageView mIvPlay;
    private ImageView mIvPlayingGif;
    private TextView mTvPlayName;
    private TextView mTvPlayStatus;
    private ProgressBar mPbPlayLoading;
    private View mLinShare;
    private MapLayout mMapLayout;
    /**
     * Created on the main thread, so mPlayerTick runs there; the tick reposts itself every 1000 ms
     * until onPause removes it.
     */
    private Handler mHandler = new Handler();
    //每秒同步一次播放状态
    private Runnable mPlayerTick = new Runnable() {
        @Override
        public void run() {
            refreshPlayer();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.rel_title_details);
        findViewById(R.id.iv_back_details).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title_center_details);
        mIvShare = findViewById(R.id.iv_share_details);
        mIvShare.setOnClickListener(this);
        mIvPoiPic = findViewById(R.id.iv_poi_pic);
        mRelMap = findViewById(R.id.rel_map_details);
        mLinGuideLayout = findViewById(R.id.lin_guide_layout_details);
        mIvLocation = findViewById(R.id.iv_location_details);
        mRelDetails = findViewById(R.id.rel_details);
        mTvPoiName = findViewById(R.id.tv_poi_name_details);
        mTvDistance = findViewById(R.id.tv_distance_details);
        mLinLabels = findViewById(R.id.lin_labels_details);
        mLayoutSecond = findViewById(R.id.layout_second_details);
        mLvDetails = findViewById(R.id.lv_details);
        mRelPlayer = findViewById(R.id.rel_player_details);
        mIvPlay = findViewById(R.id.iv_play_details);
        mIvPlay.setOnClickListener(this);
        mIvPlayingGif = findViewById(R.id.iv_playing_gif_details);
        mTvPlayName = findViewById(R.id.tv_play_name_details);
        mTvPlayStatus = findViewById(R.id.tv_play_status_details);
        mPbPlayLoading = findViewById(R.id.pb_play_loading_details);
        mLinShare = findViewById(R.id.lin_share_details);
        findViewById(R.id.tv_share_cancel_details).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both objects come through static Variable fields; without a POI the page closes, while a
        // missing scenic config only drops the small map, the scenic name and the notification.
        mPoi = Variable.variable_poiListBean;
        mPoiEntity = Variable.guideDetails_poiEntity;
        if (mPoi == null) {
            finish();
            return;
        }
        setTvTitleCenter(mPoi.getFacilities_name());
        setPoiName(mPoi.getFacilities_name());
        if (TextUtils.isEmpty(mPoi.getPic())) {
            hideImgeTop();
        } else {
            setIvPoiPic(mPoi.getPic());
        }
        setDistanceStr(distanceStr());
        // A null label list becomes an empty one, which also hides the label row.
        ArrayList<String> labels = mPoi.getLabel() == null ? new ArrayList<String>() : new ArrayList<>(mPoi.getLabel());
        setLableList(labels);
        setLabIsShow(!labels.isEmpty());
        // The second layout starts hidden and setLVAdapter shows it once a list adapter is set.
        hideLayoutScenod();
        hideShareLayout();
        hideIvShare();
        setPlayName(mPoi.getFacilities_name());
        showPlayer();
        refreshPlayer();
        // 地图需要容器的大小，布局完成后再创建
        mLinGuideLayout.post(new Runnable() {
            @Override
            public void run() {
                initMap();
            }
        });
    }

    /**
     * 与我的距离，没有定位时提示暂无定位
     */
    private String distanceStr() {
        double[] core = parseLngLat(mPoi.getCore());
        // Both Variable coordinates at 0 is read as no location yet, the same as an unparsable POI
        // position.
        if (core == null || (Variable.lat == 0 && Variable.lng == 0)) {
            return getString(R.string.details_no_location);
        }
        // gps2m takes lat, lng pairs, so core[1] (lat) comes before core[0] (lng); the int cast
        // drops the fraction.
        int meters = (int) Utils.gps2m(Variable.lat, Variable.lng, core[1], core[0]);
        // e.g. 1530 m gives the kilometer string with 1.53, while 999 m stays in meters.
        if (meters >= 1000) {
            return getString(R.string.details_distance_km, meters / 1000.0);
        }
        return getString(R.string.details_distance_m, meters);
    }

    /**
     * "lng,lat" 转为 [lng, lat]，格式不对时返回 null
     */
    private static double[] parseLngLat(String str) {
        // Any failure gives null: null input, text without a comma such as "116.39" (no parts[1])
        // or a non-number; text after a second comma is ignored.
        try {
            String[] parts = str.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 小地图：景区地图图片，只显示本点位并移到中间
     */
    private void initMap() {
        // isFinishing is checked because this runs from a posted Runnable that may arrive after
        // the page is closing.
        if (mPoiEntity == null || mPoiEntity.getScenicSpotList() == null || isFinishing()) {
            hideIvLocation();
            return;
        }
        PoiInfoEntity.ScenicSpotListBean scenic = mPoiEntity.getScenicSpotList();
        double[] nw = parseLngLat(scenic.getNorthwest());
        double[] ne = parseLngLat(scenic.getNortheast());
        double[] sw = parseLngLat(scenic.getSouthwest());
        double[] core = parseLngLat(mPoi.getCore());
        // Only three corners are read; the fourth map corner is built from x and y.
        if (nw == null || ne == null || sw == null || core == null) {
            hideIvLocation();
            return;
        }
        // 与导览页相同的地图坐标：西南角为原点，单位为米
        double x = Utils.gps2m(nw[1], nw[0], ne[1], ne[0]);
        double y = Utils.gps2m(nw[1], nw[0], sw[1], sw[0]);
        // The POI's offset from the SW corner is measured along each axis on its own and
        // multiplied by the sign of the degree difference, so the offsets keep their direction.
        int[] xy = new int[]{(int) (Math.signum(core[0] - sw[0]) * Utils.gps2m(sw[1], sw[0], sw[1], core[0])),
                (int) (Math.signum(core[1] - sw[1]) * Utils.gps2m(sw[1], sw[0], core[1], sw[0]))};
        mMapLayout = new MapLayout(this);
        mMapLayout.calibrationDisplaySize(getLinGuideLayoutWidth(), getLinGuideLayoutHeight());
        // Corners go in as NW, NE, SW, SE with SW at (0,0); e.g. a 400 m by 300 m area gives
        // (0,300), (400,300), (0,0), (400,0). A proportion of -1 falls back to 3.
        mMapLayout.initMap(new double[]{0, y}, new double[]{x, y}, new double[]{0, 0}, new double[]{x, 0},
                scenic.getProportion() != -1 ? scenic.getProportion() : 3);
        addMapLayout(mMapLayout);
        // The POI is added and centered after the whole map, so it ends up in the middle.
        mMapLayout.moveToCenter();
        mMapLayout.addPoint(xy, null, R.layout.poi_point_layout_default, mPoi);
        mMapLayout.movePointToCenter(mPoi.getId());
        Glide.with(this).load(scenic.getBackground()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The image can arrive after onDestroy has released the map and set the field to
                // null.
                if (mMapLayout != null) {
                    mMapLayout.setBackground(resource);
                }
            }
        });
    }

    /**
     * 本点位正在播放的音频
     */
    private boolean isThisPoiAudio() {
        // The match is by facilities_name against the player's current music name.
        return Variable.callBack != null && mPoi.getFacilities_name().equals(Variable.callBack.getMusicName());
    }

    /**
     * 播放/暂停本点位的讲解
     */
    private void playClick() {
        if (Variable.callBack == null || TextUtils.isEmpty(mPoi.getRadio())) {
            Utils.showToastStr(this, getString(R.string.details_no_audio));
            return;
        }
        boolean playing;
        // Pause or resume only when this POI's audio is loaded and has been played; another audio,
        // or one only prepared, is replaced by starting this POI's audio.
        if (isThisPoiAudio() && Variable.callBack.havePlayed()) {
            playing = Variable.callBack.playMusic();
        } else {
            // isLoadMusic stays set until AudioSeekTimeHandler sees sound or a manual pause; the
            // POI is written back to Variable as the current one.
            Variable.isLoadMusic = true;
            Variable.variable_poiListBean = mPoi;
            // With no scenic config the scenic name is empty; the POI picture url goes in as the
            // second argument.
            String scenicName = mPoiEntity == null ? "" : mPoiEntity.getScenicSpotList().getScenic_spot_name();
            Variable.callBack.playAudioByName(scenicName, mPoi.getPic(), mPoi.getFacilities_name(), mPoi.getRadio(), mPoi.getRadio_md5());
            playing = true;
        }
        refreshPlayer();
        // A position of 0 or less means no sound yet, so the spinner and ready status stay until a
        // later refreshPlayer sees a position above 0.
        if (playing && Variable.callBack.callCurrentTime() <= 0) {
            setTvPlayStatus(TourGuidePresenter.STATUS_PLAYING_READE);
            showPlayLoading();
        }
        // The notification needs the scenic config, so without it none is shown from this page.
        if (mPoiEntity != null) {
            Variable.callBack.notifyNotificationBar(this, playing, mPoiEntity, (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE), mPoi);
        }
    }

    /**
     * 按播放服务的状态更新播放条
     */
    private void refreshPlayer() {
        // When not playing, the status reads paused for this POI's audio and click-to-play
        // otherwise; while playing at position 0 the spinner and status are left as playClick set
        // them.
        boolean playing = isThisPoiAudio() && Variable.callBack.isPlaying();
        setPlayStatus(playing);
        setRelPlayMusicStatus(playing);
        setPlayGifStatus(playing);
        if (!playing) {
            hidePlayLoading();
            setTvPlayStatus(getString(isThisPoiAudio() ? R.string.details_paused : R.string.details_click_play));
        } else if (Variable.callBack.callCurrentTime() > 0) {
            hidePlayLoading();
            setTvPlayStatus(getString(R.string.details_playing));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData has already refreshed once, hence the one-second delay; removing it in onPause
        // means it is never posted twice after a resume.
        mHandler.postDelayed(mPlayerTick, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mPlayerTick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is released and cleared so the pending Glide callback finds null.
        if (mMapLayout != null) {
            mMapLayout.onDestroy();
            mMapLayout = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_details:
                finish();
                break;
            case R.id.iv_play_details:
                playClick();
                break;
            case R.id.iv_share_details:
                showShareLayout();
                break;
            case R.id.tv_share_cancel_details:
                hideShareLayout();
                break;
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_guide_details;
    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    /**
     * Only for views whose parent gives margin layout params, or the cast fails.
     */
    private static ViewGroup.MarginLayoutParams margins(View view) {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    @Override
    public void setTopMapTouchListener(View.OnTouchListener touchListener) {
        mRelMap.setOnTouchListener(touchListener);
    }

    @Override
    public GuideDetailsActivity getActivity() {
        return this;
    }

    @Override
    public void changeIcoPlayMargin(boolean playerIsShow) {
        // Lifts the location icon by the player bar's measured height, which is 0 before layout.
        margins(mIvLocation).bottomMargin = playerIsShow ? mRelPlayer.getHeight() : 0;
        mIvLocation.requestLayout();
    }

    @Override
    public void hidePlayer() {
        mRelPlayer.setVisibility(View.GONE);
    }

    @Override
    public void showPlayer() {
        mRelPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getTopMapMargin() {
        return margins(mRelMap).topMargin;
    }

    @Override
    public void hideIvLocation() {
        mIvLocation.setVisibility(View.GONE);
    }

    @Override
    public void showIvLocation() {
        mIvLocation.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeRelDetailsMargin(int margin, boolean notchHeight) {
        // With notchHeight the title bar height is added; e.g. margin 200 and a 56 px bar give
        // 256.
        margins(mRelDetails).topMargin = margin + (notchHeight ? getTitleBarHeight() : 0);
        mRelDetails.requestLayout();
    }

    @Override
    public boolean picIsShow() {
        return mIvPoiPic.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideImageTop(boolean notchHeight, boolean isGif) {
        mIvPoiPic.setVisibility(View.GONE);
    }

    @Override
    public void setTvPlayStatus(String playStatus) {
        mTvPlayStatus.setText(playStatus);
    }

    @Override
    public void showTopTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImgeTop() {
        mIvPoiPic.setVisibility(View.GONE);
    }

    @Override
    public boolean playerIsShow() {
        return mRelPlayer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPlayLoading() {
        mPbPlayLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlayGifStatus(boolean playGifStatus) {
        mIvPlayingGif.setVisibility(playGifStatus ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showImageTop(boolean notchHeight) {
        mIvPoiPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImageTop() {
        mIvPoiPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDistanceStr(String distanceStr) {
        mTvDistance.setText(distanceStr);
    }

    @Override
    public void setLableList(ArrayList<String> lableList) {
        mLinLabels.removeAllViews();
        for (String label : lableList) {
            // Inflated against the row without attaching, so it gets the row's layout params, then
            // added; removeAllViews first keeps repeated calls from stacking labels.
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_details_label, mLinLabels, false);
            tv.setText(label);
            mLinLabels.addView(tv);
        }
    }

    @Override
    public int getLinGuideLayoutWidth() {
        return mLinGuideLayout.getWidth();
    }

    @Override
    public int getLinGuideLayoutHeight() {
        return mLinGuideLayout.getHeight();
    }

    @Override
    public int[] getRelDetailPositionInWindow() {
        int[] position = new int[2];
        // getLocationInWindow fills the array with the block's x and y in the window.
        mRelDetails.getLocationInWindow(position);
        return position;
    }

    @Override
    public int getTitleBarHeight() {
        return mTitleBar.getHeight();
    }

    @Override
    public int getRelDetailsTopMargin() {
        return margins(mRelDetails).topMargin;
    }

    @Override
    public void changeRelMapTopMargin(int topMapTop, boolean notchHeight) {
        margins(mRelMap).topMargin = topMapTop + (notchHeight ? getTitleBarHeight() : 0);
        mRelMap.requestLayout();
    }

    @Override
    public void setPlayName(String scenicSpotName) {
        mTvPlayName.setText(scenicSpotName);
    }

    @Override
    public void setRelPlayMusicStatus(boolean playing) {
        mRelPlayer.setSelected(playing);
    }

    @Override
    public void setPoiName(String poiName) {
        mTvPoiName.setText(poiName);
    }

    @Override
    public void hideLayoutScenod() {
        mLayoutSecond.setVisibility(View.GONE);
    }

    @Override
    public void setPlayBtnBack(int resId) {
        mIvPlay.setImageDrawable(ContextCompat.getDrawable(this, resId));
    }

    @Override
    public void showLayoutScenod() {
        mLayoutSecond.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTvTitleCenter(String tvTitleCenterStr) {
        mTvTitle.setText(tvTitleCenterStr);
    }

    @Override
    public void setPlayStatus(boolean b) {
        setPlayBtnBack(b ? R.drawable.btn_player_bg_pause : R.drawable.btn_player_bg_play);
    }

    @Override
    public void addMapLayout(MapLayout contentMap) {
        mLinGuideLayout.removeAllViews();
        mLinGuideLayout.addView(contentMap.getRootLayout());
    }

    @Override
    public void hidePlayLoading() {
        mPbPlayLoading.setVisibility(View.GONE);
    }

    @Override
    public void hideTopTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isListViewReachBottomEdge() {
        // An empty list counts as already at the bottom.
        if (mLvDetails.getCount() == 0) {
            return true;
        }
        View last = mLvDetails.getChildAt(mLvDetails.getChildCount() - 1);
        // True only when the last adapter item is visible and its bottom lies within the list's
        // height.
        return mLvDetails.getLastVisiblePosition() == mLvDetails.getCount() - 1
                && last != null && last.getBottom() <= mLvDetails.getHeight();
    }

    @Override
    public void setLVAdapter(GuideDetailsMeasureListAdapter mAdapter) {
        mLvDetails.setAdapter(mAdapter);
        showLayoutScenod();
    }

    @Override
    public void setIvPoiPic(String poiPic) {
        // The picture view is shown before Glide loads into it, undoing any earlier hideImgeTop.
        showImageTop();
        Glide.with(this).load(poiPic).into(mIvPoiPic);
    }

    @Override
    public void setLabIsShow(boolean b) {
        mLinLabels.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideShareLayout() {
        mLinShare.setVisibility(View.GONE);
    }

    @Override
    public void showIvShare() {
        mIvShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideIvShare() {
        mIvShare.setVisibility(View.GONE);
    }

    @Override
    public void showShareLayout() {
        mLinShare.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPoiName() {
        // Reads back whatever setPoiName last displayed.
        return mTvPoiName.getText().toString();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
