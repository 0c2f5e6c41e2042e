/*
 * Drives the scenic area guide screen. onCreate finds every view, routes a fixed set of click ids
 * to onClick, seeds the checkboxes from flags in Variable, and binds or starts the background
 * music service. It then stores the scenic id, creates TourGuidePresenter, and asks it for data
 * and messages. After that the presenter owns the logic and reads or changes the screen only
 * through the TourGuideViewImpl methods, which are thin getters and setters on single views.
 * onResume, onPause and onDestroy are forwarded to the presenter after the framework's own
 * handling. Unlike the other guide pages, it extends AppCompatActivity directly and holds its own
 * title text view.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide._interface.BackMusicCallBack;
import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.adapter.ModelTotalGvAdapter;
import com.renneren.gotiananmen.module.guide.presenter.TourGuidePresenter;
import com.renneren.gotiananmen.module.guide.service.BackMusicPlayService;
import com.renneren.gotiananmen.module.guide.widget.MapLayout;

import java.util.List;

/**
 * Description: 景区导览页面（地图、讲解音频、自动导览）
 */
public class TourGuideActivity extends AppCompatActivity implements TourGuideViewImpl, View.OnClickListener {
    private TourGuidePresenter mPresenter;
    private TextView mTvTitleCenter;
    private ImageView mIvNewMsg;
    private View mRedCircle;
    private View mLinTopModel;
    private GridView mGvModel;
    private View mLayoutModel;
    private GridView mGvModelTotal;
    private TextView mTxtWifiAndGpsStatus;
    private RelativeLayout mLinMap;
    private LinearLayout mLinGuideLayer;
    private ImageView mIvCompass;
    private CheckBox mCbAutoGuide;
    private CheckBox mCbSavePower;
    private CheckBox mCbBackMusic;
    private View mRelLoading;
    private TextView mTxtLoading;
    private View mRelError;
    private ImageView mIvPlay;
    private View mIvPlayLoading;
    private TextView mTxtPoiName;
    private TextView mTvPlayStatus;
    private View mIvPlayingGif;
    private ImageView mIvModelPopCover;
    /**
     * Map container height captured after the first layout pass; it stays 0 until the runnable
     * posted in onCreate runs.
     */
    private int startMapHeight;
    /**
     * Flipped on each big-map click; it starts false, so the first click enlarges the map.
     */
    private boolean isBigMap;

    /**
     * 背景音乐服务，绑定后保存到 Variable.backMusicCallBack 并开始播放
     */
    private static ServiceConnection backMusicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is stored in the shared Variable field, so later instances find it and
            // skip binding. The binder must implement BackMusicCallBack, or this cast throws
            // ClassCastException.
            Variable.backMusicCallBack = (BackMusicCallBack) service;
            startBackMusic();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the shared reference makes the next onCreate bind again instead of calling
            // startBackMusic.
            Variable.backMusicCallBack = null;
        }
    };

    /**
     * Application context handed to the music callback; onCreate sets it before any bind or play
     * call.
     */
    private static Context appContext;

    private static void startBackMusic() {
        BackMusicCallBack backMusic = Variable.backMusicCallBack;
        // Plays only when a callback exists, it reports it has not played yet, and the user has
        // not switched music off; otherwise this does nothing.
        if (backMusic != null && !backMusic.hasPlayed() && !Variable.userCloseBackMusic) {
            backMusic.setContext(appContext);
            backMusic.playBackMusic();
        }
    }

    /**
     * Static launcher that copies the bundle's entries into the intent as individual extras,
     * rather than nesting the bundle under one key.
     */
    public static void goToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_guide);
        mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
        mIvNewMsg = (ImageView) findViewById(R.id.iv_new_msg);
        mRedCircle = findViewById(R.id.iv_red_circle);
        mLinTopModel = findViewById(R.id.lin_top_model);
        mGvModel = (GridView) findViewById(R.id.gv_model);
        mLayoutModel = findViewById(R.id.lin_layout_model);
        mGvModelTotal = (GridView) findViewById(R.id.gv_model_total);
        mTxtWifiAndGpsStatus = (TextView) findViewById(R.id.tv_wifi_gps_status);
        mLinMap = (RelativeLayout) findViewById(R.id.lin_map);
        mLinGuideLayer = (LinearLayout) findViewById(R.id.lin_guide_layer);
        mIvCompass = (ImageView) findViewById(R.id.iv_compass);
        mCbAutoGuide = (CheckBox) findViewById(R.id.cb_auto_guide);
        mCbSavePower = (CheckBox) findViewById(R.id.cb_save_power);
        mCbBackMusic = (CheckBox) findViewById(R.id.cb_back_music);
        mRelLoading = findViewById(R.id.rel_loading);
        mTxtLoading = (TextView) findViewById(R.id.tv_loading);
        mRelError = findViewById(R.id.rel_error);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mIvPlayLoading = findViewById(R.id.iv_play_loading);
        mTxtPoiName = (TextView) findViewById(R.id.tv_poi_name);
        mTvPlayStatus = (TextView) findViewById(R.id.tv_play_status);
        mIvPlayingGif = findViewById(R.id.iv_playing_gif);
        mIvModelPopCover = (ImageView) findViewById(R.id.iv_model_pop_cover);
        // Every id here is routed to onClick and must exist in activity_tour_guide, because a null
        // from findViewById would throw on setOnClickListener.
        int[] clickIds = {R.id.iv_back, R.id.rel_msg, R.id.lin_layout_model, R.id.cb_auto_guide, R.id.cb_save_power,
                R.id.cb_back_music, R.id.iv_relocate, R.id.iv_big_map, R.id.tv_routes, R.id.tv_download, R.id.rel_error,
                R.id.iv_play, R.id.tv_go_there};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The music box is checked unless the user closed music; save-power follows
        // Variable.sysOpenSavePower.
        mCbBackMusic.setChecked(!Variable.userCloseBackMusic);
        mCbSavePower.setChecked(Variable.sysOpenSavePower);
        // Height reads 0 before layout, so it is read in a runnable posted to the UI thread, which
        // runs after the view has been laid out.
        mLinMap.post(new Runnable() {
            @Override
            public void run() {
                startMapHeight = mLinMap.getHeight();
            }
        });

        // 没关闭背景音乐时开始播放
        appContext = getApplicationContext();
        // appContext is assigned just above because startBackMusic hands it to the callback.
        // Without a stored callback, the service is bound through the application context so the
        // binding is not tied to this activity; otherwise only playback is attempted.
        if (Variable.backMusicCallBack == null) {
            appContext.bindService(new Intent(this, BackMusicPlayService.class), backMusicConnection, BIND_AUTO_CREATE);
        } else {
            startBackMusic();
        }
        // -1 is stored when the launching intent carries no scenic_spot_id.
        Variable.now_scenicid = getIntent().getIntExtra("scenic_spot_id", -1);
        // The presenter is created last, so that every view field is already set when its initData
        // and showMsg run.
        mPresenter = new TourGuidePresenter(this);
        mPresenter.initData();
        mPresenter.showMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_msg:
                mPresenter.goToMsgActivity();
                break;
            case R.id.lin_layout_model:
                mPresenter.modelTotalClick();
                break;
            // A CheckBox toggles its own state before the click arrives here, so the presenter
            // sees the new checked value through the status getters.
            case R.id.cb_auto_guide:
                mPresenter.cbSwitchOnClick(R.layout.activity_tour_guide);
                break;
            case R.id.cb_save_power:
                mPresenter.savePower();
                break;
            case R.id.cb_back_music:
                mPresenter.cbBackMusic();
                break;
            case R.id.iv_relocate:
                mPresenter.relLocationOnClick();
                break;
            case R.id.iv_big_map:
                // The flag flips first, then acts: true after the flip means grow the map, false
                // means restore it.
                isBigMap = !isBigMap;
                if (isBigMap) {
                    mPresenter.toBeBigMap();
                } else {
                    mPresenter.toBeSmallMap();
                }
                break;
            case R.id.tv_routes:
                mPresenter.btnSuggestingOnClick();
                break;
            case R.id.tv_download:
                mPresenter.showPopDownLoad();
                break;
            // Tapping the error panel retries the data load.
            case R.id.rel_error:
                mPresenter.getData();
                break;
            case R.id.iv_play:
                mPresenter.playMusicClick();
                break;
            case R.id.tv_go_there:
                mPresenter.goPathActivity();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void addMapLayout(MapLayout contentMapLayout) {
        // A view can have only one parent, so the map root is added once. Later calls with an
        // already attached root are ignored instead of throwing.
        if (contentMapLayout.getRootLayout().getParent() == null) {
            mLinGuideLayer.addView(contentMapLayout.getRootLayout());
        }
    }

    @Override
    public int[] getLinMapLocationOnScreen() {
        // Filled with x at index 0 and y at index 1, in screen pixels.
        int[] location = new int[2];
        mLinMap.getLocationOnScreen(location);
        return location;
    }

    @Override
    public void setLinMapLayout(RelativeLayout.LayoutParams mapRelLayoutParams) {
        mLinMap.setLayoutParams(mapRelLayoutParams);
    }

    @Override
    public LinearLayout getLinGuideLayer() {
        return mLinGuideLayer;
    }

    @Override
    public boolean getAttached() {
        // True only while the guide layer is attached to a window.
        return ViewCompat.isAttachedToWindow(mLinGuideLayer);
    }

    @Override
    public void showBackMusciSwitch() {
        mCbBackMusic.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackMusicSwitch() {
        mCbBackMusic.setVisibility(View.GONE);
    }

    /**
     * Width and height both read 0 until the layer has been laid out.
     */
    @Override
    public int getLinGuideLayoutHeight() {
        return mLinGuideLayer.getHeight();
    }

    @Override
    public int getLinGuideLayoutWidth() {
        return mLinGuideLayer.getWidth();
    }

    @Override
    public int getStartMapHeight() {
        return startMapHeight;
    }

    @Override
    public void changeBackAlpha(float alpha) {
        // Alpha runs from 0 (transparent) to 1 (opaque) and applies to the music checkbox only.
        mCbBackMusic.setAlpha(alpha);
    }

    @Override
    public void setImgNewMsgVisibility(int visible) {
        mIvNewMsg.setVisibility(visible);
    }

    @Override
    public int getRelLoadingVisibility() {
        return mRelLoading.getVisibility();
    }

    @Override
    public void setRelLoadingVisibility(int visible) {
        mRelLoading.setVisibility(visible);
    }

    @Override
    public void setRelErrorVisibility(int visible) {
        mRelError.setVisibility(visible);
    }

    @Override
    public void setBtnPlayRes(Drawable playDrawable) {
        mIvPlay.setImageDrawable(playDrawable);
    }

    @Override
    public void setTvPlayStatus(String stringDetail) {
        mTvPlayStatus.setText(stringDetail);
    }

    @Override
    public void setTxtPoiNameStr(String scenicSpotName) {
        mTxtPoiName.setText(scenicSpotName);
    }

    @Override
    public int getTxtWifiAndGpsStatusVisibility() {
        return mTxtWifiAndGpsStatus.getVisibility();
    }

    @Override
    public String getTxtWifiAndGpsStatusTextStr() {
        return mTxtWifiAndGpsStatus.getText().toString();
    }

    @Override
    public void setModelGvAdapter(ModelGvAdapter modelGvAdapter) {
        mGvModel.setAdapter(modelGvAdapter);
    }

    /**
     * The cast requires the grid's parent to be a LinearLayout. requestLayout makes the new right
     * margin, taken from the dimen in pixels, take effect.
     */
    @Override
    public void setLayoutModelMargin() {
        ((LinearLayout.LayoutParams) mGvModel.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.guide_model_margin);
        mGvModel.requestLayout();
    }

    @Override
    public void hideRedCircleMsg() {
        mRedCircle.setVisibility(View.GONE);
    }

    @Override
    public void hideLyoutModel() {
        mLayoutModel.setVisibility(View.GONE);
    }

    @Override
    public void hideTopModel() {
        mLinTopModel.setVisibility(View.GONE);
    }

    @Override
    public void showRedCircleMsg() {
        mRedCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLayoutModel() {
        mLayoutModel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setModelTotoalGvAdapter(ModelTotalGvAdapter modelTotalGvAdapter) {
        mGvModelTotal.setAdapter(modelTotalGvAdapter);
    }

    @Override
    public boolean backMusicSwitchIsShow() {
        // INVISIBLE and GONE both count as hidden.
        return mCbBackMusic.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setGvNum(int columNum) {
        // Changes the column count of the small model grid only, not of the full model grid.
        mGvModel.setNumColumns(columNum);
    }

    @Override
    public void setModelPopCoverBg(Bitmap bitmap) {
        mIvModelPopCover.setImageBitmap(bitmap);
    }

    @Override
    public void setModelPopCoverAnim(Animation animation) {
        // Starts the animation on the cover image at once; its visibility is set separately
        // through setModelPopCoverVisible.
        mIvModelPopCover.startAnimation(animation);
    }

    @Override
    public String getTxtPoiName() {
        // Reads back the name currently displayed, which is the last setTxtPoiNameStr value or
        // else the layout's initial text.
        return mTxtPoiName.getText().toString();
    }

    @Override
    public void setTxtLoadingStr(String loadingStr) {
        mTxtLoading.setText(loadingStr);
    }

    @Override
    public void setTitleCenterStr(String tvTitleCenterStr) {
        mTvTitleCenter.setText(tvTitleCenterStr);
    }

    @Override
    public void setTxtWifiAndGpsStatusVisibility(int visible) {
        mTxtWifiAndGpsStatus.setVisibility(visible);
    }

    @Override
    public void setTxtWifiAndGpsStatusTextStr(String text) {
        mTxtWifiAndGpsStatus.setText(text);
    }

    @Override
    public void setModelPopCoverVisible(int visible) {
        mIvModelPopCover.setVisibility(visible);
    }

    @Override
    public int getIvPlayLoadingVisibility() {
        return mIvPlayLoading.getVisibility();
    }

    @Override
    public void setIvPlayLoadingVisibility(int visible) {
        mIvPlayLoading.setVisibility(visible);
    }

    @Override
    public boolean getCbBackStatus() {
        return mCbBackMusic.isChecked();
    }

    @Override
    public boolean getCbSavePowerStatus() {
        return mCbSavePower.isChecked();
    }

    @Override
    public boolean getCbSwitchAutoGuideStatus() {
        return mCbAutoGuide.isChecked();
    }

    @Override
    public void setCbSavePowerStatus(boolean b) {
        mCbSavePower.setChecked(b);
    }

    @Override
    public void setCbSwitchAutoGuideStatus(boolean b) {
        mCbAutoGuide.setChecked(b);
    }

    @Override
    public TourGuideActivity getContext() {
        return this;
    }

    @Override
    public void setplayingGifStatus(boolean updataIsPlaying) {
        // INVISIBLE rather than GONE keeps the indicator's space, so neighbouring views do not
        // shift.
        mIvPlayingGif.setVisibility(updataIsPlaying ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCompressRotate(String rotate) {
        try {
            // The rotation arrives as text in degrees. "90" turns the compass a quarter turn
            // clockwise, and text that is not a number resets it to 0.
            mIvCompass.setRotation(Float.parseFloat(rotate));
        } catch (NumberFormatException e) {
            mIvCompass.setRotation(0);
        }
    }

    @Override
    public void goToActivityOnThisView(Context context, Class<?> activityClass) {
        // The context argument only supplies the package for the intent; the start itself always
        // goes through this activity.
        startActivity(new Intent(context, activityClass));
    }

    @Override
    public void overridePendingTransitionOnThisView(int coming_in_anim, int no_anim) {
        // This must be called right after a start or finish to affect that transition.
        overridePendingTransition(coming_in_anim, no_anim);
    }

    @Override
    public void setModel(List<String> modelList) {
        // 模块由 setModelGvAdapter 显示，这里没有调用者
    }
}
