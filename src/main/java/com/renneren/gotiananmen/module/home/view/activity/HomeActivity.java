/*
 * Drives the app's home screen as the passive view for HomePresenter. It inflates the home layout
 * and title bar, sizes the cards from the screen width, and forwards clicks and AMap location
 * updates to the presenter. The presenter in turn calls the setters here to fill in scenic names,
 * images, adapters, the unread badge and the lock/unlock card. The presenter is only created in
 * the first onResume, so the presenter call in initView is posted to a view instead of made
 * directly. The activity registers with EventBus in initView, unregisters in onDestroy, and
 * refreshes through the presenter on each RefreshHomeListEvent. It also handles a launch intent
 * carrying a pushed message, the runtime permission request, and a timed unlock animation run by a
 * worker thread and a Handler.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.CircularProgressBar;
import com.renneren.gotiananmen.common.view.NoScrollGridView;
import com.renneren.gotiananmen.common.view.WhewView;
import com.renneren.gotiananmen.module.home.adapter.HomeGrildViewAdapter;
import com.renneren.gotiananmen.module.home.adapter.HomeListAdapter;
import com.renneren.gotiananmen.module.home.entity.RefreshHomeListEvent;
import com.renneren.gotiananmen.module.home.presenter.HomePresenter;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class HomeActivity extends BaseActivity implements HomeViewImpl, AMapLocationListener {
    private ImageView mIvTitleMeHome;
    private ImageView mIvTitleShopHome;
    private TextView mTvTitleCenterHome;
    private TextView mTvTopNameHome;
    private ImageView mIvTopHome;
    private ImageView mIvMoreTop;
    private ImageView mIvMoreHome;
    private GifImageView mIvPlayingTopHint;

    private RelativeLayout mRelBottom;
    private LinearLayout mLloutInclude;
    private CardView mCardViewBottom;
    private CardView mCardView;
    private RelativeLayout mRelTopcard;
    private RelativeLayout mRelItem;

    private NoScrollGridView mGvHome; //首页的Gridview
    private TextView mTvOtherScenic;
    private TextView mTvHintTop;
    private RelativeLayout mRelTopPlayingHint;
    /**
     * Created in the first onResume and kept until onDestroy. onClick, onLocationChanged and
     * onEventMainThread use it directly, so they assume onResume has already run.
     */
    private HomePresenter mHomePresenter;
    /**
     * Holds the shop intent that onClick builds before starting it.
     */
    private Intent mIntent;
    private TextView mImgNewMsg;
    private FrameLayout mRelTitlemsg;
    private ListView mListview;
    private ScrollView mScrollView;
    private RelativeLayout mRelUnlock;
    private RelativeLayout mRelLockStatus;
    private RelativeLayout mReBottom;
    private ImageView mIvBackUnlock;
    private ImageView mIvForAlpha;
    private TextView mTvNameScenicUnlock;
    private WhewView mWhewview;

    private CircularProgressBar mCircleProgressbar;
    private LinearLayout mLlyoutLock;
    private TextView mTvNameScenicLocak;
    private ImageView mIvBack;

    /**
     * Recreated on each startUnLockAni call. It receives the progress ticks sent from the
     * animation thread.
     */
    private MyHandler mHandler;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Request code for the login started from the profile icon. When login returns
     * LoginActivity.RESULTCODE, onActivityResult continues to AboutMeActivity.
     */
    private static final int USER = 1;
    /**
     * Request code that onActivityResult maps to MessageActivity after a successful login.
     */
    private static final int MESSAGE = 2;

    @Override
    protected void initData() {
        // Permissions are asked for here. The location they gate is only started later, by the
        // presenter in onResume.
        getPermissions();
    }

    @Override
    protected void initView() {
        //跳转消息页面
        IsGoMessage();

        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber
        // registers twice, so initView must run only once per instance.
        EventBus.getDefault().register(this);

        mIvTitleMeHome = (ImageView) titleView.findViewById(R.id.iv_title_me_home);
        mIvTitleMeHome.setOnClickListener(this);
        mTvTitleCenterHome = (TextView) titleView.findViewById(R.id.tv_title_center_home);
        mTvTitleCenterHome.setText(getString(R.string.app_name));

        //判断是否是tiananmen单包
        mIvTitleShopHome = (ImageView) titleView.findViewById(R.id.iv_title_shop_home);
        // Package names containing "tiananmen" hide the shop entry, and all others show it. The
        // same check at the end of initView swaps the grid for the included layout.
        if (Utils.getPackageName(this).contains("tiananmen")) {
            mIvTitleShopHome.setVisibility(View.GONE);
        } else {
            mIvTitleShopHome.setVisibility(View.VISIBLE);
        }
        mIvTitleShopHome.setOnClickListener(this);
        mRelTitlemsg = (FrameLayout) titleView.findViewById(R.id.rel_titlemsg_home);
        mRelTitlemsg.setOnClickListener(this);
        mImgNewMsg = (TextView) titleView.findViewById(R.id.img_new_msg);

        //顶部卡片
        mCardView = (CardView) findViewById(R.id.cardView);
        mCardView.setOnClickListener(this);
        mIvTopHome = (ImageView) findViewById(R.id.iv_top_home);
        mRelBottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        mTvTopNameHome = (TextView) findViewById(R.id.tv_top_name_home);
        mIvMoreTop = (ImageView) findViewById(R.id.iv_more_top);
        mIvPlayingTopHint = (GifImageView) findViewById(R.id.iv_playing_top_hint);
        mTvOtherScenic = (TextView) findViewById(R.id.tv_other_scenic);
        mGvHome = (NoScrollGridView) findViewById(R.id.gv_home);
        mGvHome.setEnabled(false);
        mRelTopPlayingHint = (RelativeLayout) findViewById(R.id.rel_top_playing_hint);
        mRelTopPlayingHint.setOnClickListener(this);
        mTvHintTop = (TextView) findViewById(R.id.tv_hint_top);

        mRelTopcard = (RelativeLayout) findViewById(R.id.rel_topcard);
        // Sizing is posted so it runs once the view has been laid out. The content width is the
        // screen width minus 40dp, and the top card's height is that width plus 5dp. For example,
        // a 720-px screen where dip2px(40) gives 80 yields a width of 640, and with dip2px(5)
        // giving 10 the height is 650 px.
        mRelTopcard.post(new Runnable() {
            @Override
            public void run() {
                    /*
                      获取屏幕的宽高
                     */
                int[] size = Utils.getDisplaySize(HomeActivity.this, false);
                int width = size[0] - Utils.dip2px(HomeActivity.this, 40);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRelTopcard.getLayoutParams();
                params.height = Utils.dip2px(HomeActivity.this, 5) + width;
                mRelTopcard.setLayoutParams(params);
            }
        });
        // The strip under the top card is one sixth of the content width. Using the example above,
        // integer division gives 640 / 6 = 106 px.
        mRelBottom.post(new Runnable() {
            @Override
            public void run() {
                    /*
                      获取屏幕的宽高
                     */
                int[] size = Utils.getDisplaySize(HomeActivity.this, false);
                int width = size[0] - Utils.dip2px(HomeActivity.this, 40);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRelBottom.getLayoutParams();
                params.height = width / 6;
                mRelBottom.setLayoutParams(params);
            }
        });

        // checkPower is posted rather than called here because mHomePresenter is only created in
        // onResume. The posted runnable runs after the first layout pass, and by then onResume has
        // already set the presenter.
        mTvTitleCenterHome.post(new Runnable() {
            @Override
            public void run() {
                mHomePresenter.checkPower();
            }
        });



        /*
         * 大烟岛游
         */
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mListview = (ListView) findViewById(R.id.listview);
        // Package names containing "beijing" start with the list layout, and all others start with
        // the scroll layout. isDaYanDaoYou can switch between the two later.
        if (Utils.getPackageName(this).contains("beijing")) {
            mListview.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        } else {
            mListview.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }

        /**
         * 景点解锁体验
         */
        mRelItem = (RelativeLayout) findViewById(R.id.rel_item);
        mCardViewBottom = (CardView) findViewById(R.id.cardView_bottom);
        mRelUnlock = (RelativeLayout) findViewById(R.id.rel_unlock);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mReBottom = (RelativeLayout) findViewById(R.id.re_bottom);
        mTvNameScenicUnlock = (TextView) findViewById(R.id.tv_name_scenic_unlock);
        mIvMoreHome = (ImageView) findViewById(R.id.iv_more_home);
        mRelLockStatus = (RelativeLayout) findViewById(R.id.rel_lock_status);
        mRelLockStatus.setOnClickListener(this);
        mIvBackUnlock = (ImageView) findViewById(R.id.iv_back_unlock);
        mCircleProgressbar = (CircularProgressBar) findViewById(R.id.circleProgressbar);
        mTvNameScenicLocak = (TextView) findViewById(R.id.tv_name_scenic_locak);
        mLlyoutLock = (LinearLayout) findViewById(R.id.llyout_lock);
        mIvForAlpha = (ImageView) findViewById(R.id.iv_for_alpha);

        mWhewview = (WhewView) findViewById(R.id.whewview);
        // The unlock card's image area is 0.56 of the content width, truncated to an int. For
        // example, 640 * 0.56 = 358.4, which gives 358 px.
        mRelItem.post(new Runnable() {
            @Override
            public void run() {
                    /*
                      获取屏幕的宽高
                     */
                int[] size = Utils.getDisplaySize(HomeActivity.this, false);
                int width = size[0] - Utils.dip2px(HomeActivity.this, 40);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRelItem.getLayoutParams();
                params.height = (int) (width * 0.56);
                mRelItem.setLayoutParams(params);
            }
        });

        // The strip under the unlock card is width / 8.38, truncated to an int. For example, 640 /
        // 8.38 ≈ 76.4, which gives 76 px.
        mReBottom.post(new Runnable() {
            @Override
            public void run() {
                int[] size = Utils.getDisplaySize(HomeActivity.this, false);
                int width = size[0] - Utils.dip2px(HomeActivity.this, 40);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mReBottom.getLayoutParams();
                params.height = (int) (width / 8.38);
                mReBottom.setLayoutParams(params);
            }
        });

        mCircleProgressbar.setPrimaryColor(getResources().getColor(R.color.colorAccent));
        mCircleProgressbar.setBackgroundColor(getResources().getColor(R.color.white));
        // A max of 100 matches the 100 ticks that startUnLockAni sends, one per percent.
        mCircleProgressbar.setMax(100);

        //设置卡片圆角
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The corner radius is only set from Lollipop on.
            mCardView.setRadius(Utils.dip2px(this,12));
            mCardViewBottom.setRadius(Utils.dip2px(this,12));
        }

        // The card starts in the locked state, with the lock panel shown and the unlock panel and
        // ripple view hidden. scenicIsUnLock or startUnLockAni later switch it to the unlocked
        // state.
        mWhewview.setVisibility(View.GONE);
        mRelLockStatus.setVisibility(View.VISIBLE);
        mRelUnlock.setVisibility(View.GONE);
        mRelUnlock.setOnClickListener(this);

        mLloutInclude = (LinearLayout) findViewById(R.id.llout_include);
        if (Utils.getPackageName(this).contains("tiananmen")) {
            mLloutInclude.setVisibility(View.VISIBLE);
            mGvHome.setVisibility(View.GONE);
        } else {
            mLloutInclude.setVisibility(View.GONE);
            mGvHome.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        // Below Android M, permissions are granted at install time, so nothing is requested. Only
        // permissions not yet granted are collected, and the dialog is shown only when at least
        // one of them is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//定位权限
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//定位权限
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//SD卡写权限
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {//获取设备信息(IMEI)权限
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(permissions.size()>0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only the first result is checked, which belongs to the first permission found
                // missing in getPermissions. If the result is empty or that permission is denied,
                // a toast is shown and, when the presenter exists, its couldShowHintLocation flag
                // is set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "您拒绝了某些权限，可能会影响功能的使用", Toast.LENGTH_SHORT).show();
                    if (mHomePresenter != null) {
                        mHomePresenter.couldShowHintLocation = true;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter teardown order: stop playback, let the presenter and its grid adapter release
        // their resources, then clear mFlag. The presenter is null if the activity is destroyed
        // before its first onResume.
        if (mHomePresenter != null) {
            mHomePresenter.stopMusic();
            mHomePresenter.onDestroy();
            if (mHomePresenter.mHomeGrildViewAdapter != null) {
                mHomePresenter.mHomeGrildViewAdapter.onDestory();
            }
            mHomePresenter.mFlag = false;
        }
        //去掉对首页列表的刷新
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the home screen resets the scenic selection. nowScenicName is cleared and
        // the stored scenic name is set to the all-scenic value.
        Variable.nowScenicName = "";
        SharedPreferencesUtil.setScenic_name(this, "全部");
        // The first resume builds the presenter and starts audio, the message badge, location and
        // the playback state, in that order. Later resumes only refresh the UI. In both cases the
        // Ali listener is added only for a logged-in user while Variable.haveAddAliListener is
        // still false.
        if (mHomePresenter == null) {
            mHomePresenter = new HomePresenter(this);
            mHomePresenter.initAudio();
            mHomePresenter.showMsg();
            mHomePresenter.initLocation();
            mHomePresenter.isPlaying();
            if(UserModel.isLogin(this) && !Variable.haveAddAliListener) {
                mHomePresenter.addAliListener();
            }
        } else {
            mHomePresenter.refreshUI();
            if(UserModel.isLogin(this) && !Variable.haveAddAliListener) {
                mHomePresenter.addAliListener();
            }
        }
    }

    /** 退出程序 */
    @Override
    public void onBackPressed() {
        // flag is fixed at 0, so pressing back always starts the launcher home intent. The
        // activity stays in place instead of finishing.
        int flag = 0;
        if(flag<0) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN,null);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * AMapLocationListener 接口回调 定位监听
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Forwards each AMap fix to the presenter, which must already exist.
        mHomePresenter.onLocationChanged(aMapLocation);
    }



    @Override
    public int initRootLayout() {
        return R.layout.activity_home_avtivity1;
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.title_bar_home;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is blocked with a network toast until the presenter reports haveData. This
        // includes the profile and message buttons.
        if (!mHomePresenter.haveData) {
            Utils.showToastStr(HomeActivity.this, "当前网络不可用，请检查你的网络设置");
            return;
        }
        switch (v.getId()) {
            //个人信息
            case R.id.iv_title_me_home:
                // Logged-in users go straight to AboutMeActivity. Others log in first with
                // is_other set, and onActivityResult opens AboutMeActivity once login succeeds.
                if (UserModel.isLogin(HomeActivity.this)) {
                    goToActivity(this, AboutMeActivity.class);
                } else {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("is_other", true);
                    startActivityForResult(intent,USER);
                }
                break;
            //商城
            case R.id.iv_title_shop_home:
                // If the stored flag says a home shop exists, ShopHomeActivity opens for all
                // scenics with scenic_id "-1". Otherwise the plain shop list opens. In both cases
                // the open is then logged to EventStatistics.
                if (SharedPreferencesUtil.gethaveHomeShop(HomeActivity.this)) {
                    mIntent = new Intent(HomeActivity.this, ShopHomeActivity.class);
                    mIntent.putExtra("nowScenicName", "全部");
                    mIntent.putExtra("scenic_id", "-1");
                } else {
                    mIntent = new Intent(HomeActivity.this, ShopListActivity.class);
                    mIntent.putExtra("nowScenicName", "全部");
                }
                startActivity(mIntent);
                EventStatistics.getInstance().openShop(HomeActivity.this,"首页商城");
                break;
            //卡片跳转景点详情
            case R.id.cardView:
                mHomePresenter.goTourDetail();
                break;
            //点击底部景点进入详情页
            case R.id.rel_lock_status:
                mHomePresenter.unlockScenicClick();
                break;
            case R.id.rel_unlock:
                mHomePresenter.clickBottomScenic();
                break;
            //点击顶部播放提示
            case R.id.rel_top_playing_hint:
                mHomePresenter.clickTopHint();
                break;
            //点击消息
            case R.id.rel_titlemsg_home:
                goToActivity(this, MessageActivity.class);
                break;
        }
    }


    //登录回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a LoginActivity.RESULTCODE result continues to the requested page. Any other result
        // code leaves the user on the home screen.
        if (resultCode == LoginActivity.RESULTCODE) {
            switch (requestCode) {
                case USER:
                    goToActivity(HomeActivity.this, AboutMeActivity.class);
                    break;
                case MESSAGE:
                    goToActivity(HomeActivity.this, MessageActivity.class);
                    break;
            }
        }
    }


    /**
     * 设置顶部景点名字
     */
    @Override
    public void setTopScenicName(String name) {
        mTvTopNameHome.setText(name);
    }

    /**
     * 设置顶部景点图片
     *
     * @param url
     */
    @Override
    public void setTopScenicImage(String url) {
        // The placeholder drawable stays visible until Glide has loaded the top scenic image.
        Glide.with(HomeActivity.this).load(url).placeholder(R.drawable.home_placeholderimg).into(mIvTopHome);
    }

    /**
     * 设置底部景点图片
     *
     * @param url
     */
    @Override
    public void setBottomScenicImage(String url) {
        // The same image backs both the locked and the unlocked card, so switching states keeps
        // the picture.
        Glide.with(HomeActivity.this).load(url).into(mIvBackUnlock);
        Glide.with(HomeActivity.this).load(url).into(mIvBack);
    }

    /**
     * 设置底部景点名字
     *
     * @param text
     */
    @Override
    public void setBottomScenicName(String text) {
        // Both the locked and unlocked cards get the same name, for the same reason as the image.
        mTvNameScenicUnlock.setText(text);
        mTvNameScenicLocak.setText(text);
    }


    /**
     * 顶部显示播放提示
     */
    @Override
    public void showTopHintPlay() {
        mRelTopPlayingHint.setVisibility(View.VISIBLE);
    }

    /**
     * 顶部隐藏播放提示
     */
    @Override
    public void hideTopHintPlay() {
        mRelTopPlayingHint.setVisibility(View.GONE);
    }

    /**
     * 设置顶部提示文字
     *
     * @param text
     */
    @Override
    public void setTopTvTitleHint(String text) {
        mTvHintTop.setText(text);
    }

    /**
     * 设置首页GridView适配器
     *
     * @param homeGrildViewAdapter
     */
    @Override
    public void setGvAdapter(HomeGrildViewAdapter homeGrildViewAdapter) {
        mGvHome.setAdapter(homeGrildViewAdapter);
    }

    /**
     * 设置列表适配器
     *
     * @param homeListAdapter
     */
    @Override
    public void setLvAdapter(HomeListAdapter homeListAdapter) {
        mListview.setAdapter(homeListAdapter);
    }

    @Override
    public HomeActivity getActivity() {
        // Gives the presenter the concrete activity for calls that need a context.
        return HomeActivity.this;
    }

    /**
     * 消息角标
     */
    @Override
    public void showNewMsg() {
        mImgNewMsg.setVisibility(View.VISIBLE);
        // The badge shows the sum of scenic and shop unread counts. Below 10 it uses the round
        // background, so 3 + 4 shows "7". From 10 to 98 it uses the wider background, so 30 + 12
        // shows "42". At 99 and above it is capped at "99". A sum of 0 still makes the badge
        // visible, showing "0".
        if (Variable.unReadNum + Variable.unReadShopNum < 10) {
            mImgNewMsg.setText((Variable.unReadNum + Variable.unReadShopNum) + "");
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num_circlr);
            mImgNewMsg.setBackgroundDrawable(drawable);
        } else if (Variable.unReadNum + Variable.unReadShopNum >= 99) {
            mImgNewMsg.setText("99");
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            mImgNewMsg.setBackgroundDrawable(drawable);
        } else if (Variable.unReadNum + Variable.unReadShopNum < 99) {
            mImgNewMsg.setText((Variable.unReadNum + Variable.unReadShopNum) + "");
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            mImgNewMsg.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 消息角标消失
     */
    @Override
    public void hideNewMsg() {
        mImgNewMsg.setVisibility(View.GONE);
    }

    /**
     * 刷新首页数据
     *
     * @param bean
     */
    @Subscribe
    public void onEventMainThread(RefreshHomeListEvent bean) {
        // Refreshes through the presenter whenever a RefreshHomeListEvent is posted while the
        // activity is registered. @Subscribe without a thread mode delivers the event on the
        // thread that posts it.
        mHomePresenter.refreshUI();
    }

    /**
     * 显示默认首页还是大烟岛游首页
     * @param isDaYan
     */
    @Override
    public void isDaYanDaoYou(boolean isDaYan) {
        // Lets the presenter override the package-based layout choice made in initView.
        if (isDaYan) {
            mScrollView.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        }
    }


    @Override
    public void doActicateScenic() {
    }

    /**
     * 解锁完成修改为激活状态
     *
     * @param isUnLock
     */
    @Override
    public void scenicIsUnLock(boolean isUnLock) {
        // Only true has an effect: it shows the unlocked card without the animation. false leaves
        // the current state unchanged.
        if (isUnLock) {
            mWhewview.setVisibility(View.GONE);
            mRelLockStatus.setVisibility(View.GONE);
            mRelUnlock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startUnLockAni() {
        // Fills the circular bar over about two seconds, then reveals the unlocked card.
        mHandler = new MyHandler(this);
        // A single-element array lets the anonymous thread update a counter captured from this
        // method.
        final int[] progress = {0};
        mCircleProgressbar.setVisibility(View.VISIBLE);
        mTvNameScenicLocak.setVisibility(View.GONE);
        mLlyoutLock.setVisibility(View.GONE);
        // The lock panel stops taking clicks, so a second tap cannot start another run.
        mRelLockStatus.setClickable(false);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Counts from 1 to 100. Each value is sent to mHandler, so the handler updates the
                // bar rather than this worker thread. At 20 ms per tick, 100 ticks take about 2 s.
                while (progress[0] < 100) {
                    progress[0]++;
                    Message message = mHandler.obtainMessage();
                    message.arg1 = progress[0];
                    message.obj = mCircleProgressbar;
                    mHandler.sendMessage(message);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After the last tick, the reveal runs on the UI thread. An overlay image
                    // fades from opaque to clear over 2 s while the lock panel is swapped for the
                    // unlock panel and the ripple starts.
                    if (progress[0] >= 100) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIvForAlpha.setVisibility(View.VISIBLE);
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvForAlpha, "alpha", 1,0f);
                                objectAnimator.setDuration(2000);
                                objectAnimator.start();

                                mRelLockStatus.setVisibility(View.GONE);
                                mWhewview.setVisibility(View.VISIBLE);
                                mRelUnlock.setVisibility(View.VISIBLE);
                                mWhewview.start();
                                // After another 2 s the ripple is made invisible and the unlock
                                // panel becomes clickable again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhewview.setVisibility(View.INVISIBLE);
                                        mRelUnlock.setClickable(true);
                                    }
                                },2000);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    //跳转消息页面
    private void IsGoMessage() {
        // Expects a Bundle extra keyed by Variable.ReceiverMessage, holding the message JSON as a
        // string under the same key. Gson maps that JSON to MessageEntry, and a null result does
        // nothing.
        if (getIntent() != null && getIntent().getBundleExtra(Variable.ReceiverMessage) != null) {
            Bundle mBundle = getIntent().getBundleExtra(Variable.ReceiverMessage);
            String message = mBundle.getString(Variable.ReceiverMessage);
            MessageEntry messageEntry = new Gson().fromJson(message, MessageEntry.class);
            if (messageEntry != null) {
                Bundle mMsgBundle = new Bundle();
                String url = "";
                // An empty link stays empty, matches no host, and so falls through to
                // MessageActivity.
                if (TextUtils.isEmpty(messageEntry.message_link)) {
                } else {
                    url = messageEntry.message_link;
                }
                // Links containing the host checked here open directly in BaseWebActivity. Before
                // that, the scenic's messages are marked read and a "message_refresh" broadcast
                // tells listeners to reload. Every other message opens the message list.
                if (url.contains("www.wenjuan.com")) {
                    //将该景点的消息标记为已读
                    upDateMsg(HomeActivity.this, messageEntry.scenic_spot_id);
                    //发送广播
                    Intent mbroadCastIntent = new Intent();
                    mbroadCastIntent.setAction("message_refresh");
                    sendBroadcast(mbroadCastIntent);

                    mMsgBundle.putString("title", getString(R.string.wenjuan_titile));
                    mMsgBundle.putSerializable("link", url);
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, BaseWebActivity.class);
                    mIntent.putExtra("bundle", mMsgBundle);
                    startActivity(mIntent);
                } else {
                    goToActivity(this, MessageActivity.class);
                }
            }
        }
    }


    /**
     * Passes the scenic id and the current uid to MessageDao.update as its selection. It then
     * recomputes Variable.haveNewMsg and Variable.unReadNum from the local message table.
     */
    public void upDateMsg(Context context, String scenic_id) {
        String[] selectionArgs;
        String selection;
        //将本地数据库所有同级参数的消息置换成已读
        selection = DBSQLManager.MessageTable.Column.S_ID.name + "=?" + " and " + DBSQLManager.MessageTable.Column.TO_UID.name + "=?";
        selectionArgs = new String[]{scenic_id, UserModel.getUid(context)};
        MessageDao.update(context, selection, selectionArgs);
        List<ScenicListEntry> list = Utils.getActiveMessageList(Variable.scenicListEntity, this);
        int unReadNum = 0;
        // haveNewMsg starts from the shop unread count alone. It is then set true if any stored
        // message for the user is unread.
        if (Variable.unReadShopNum != 0) {
            Variable.haveNewMsg = true;
        } else {
            Variable.haveNewMsg = false;
        }
        // The loop runs once per active scenic entry, but each pass queries by user id only, so
        // every pass gives the same total. unReadNum ends as the user's unread count. It keeps its
        // old value when there are no active entries or no stored messages.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                unReadNum = 0;
                ScenicListEntry bean = list.get(i);
                if (bean != null) {
                    //判断消息 本地数据库列表数据---false未读
                    String useid;
                    //判断null的情况
                    if (android.text.TextUtils.isEmpty(UserModel.getUid(context))) {
                        useid = "";
                    } else {
                        useid = UserModel.getUid(context);
                    }
                    //查询当前用户的消息，统计未读数
                    selection = DBSQLManager.MessageTable.Column.TO_UID.name + "=?";
                    selectionArgs = new String[]{useid};
                    List<MessageEntry> msgList = MessageDao.getMessageList(context, selection, selectionArgs);
                    if (msgList != null && msgList.size() > 0) {
                        for (int j = 0; j < msgList.size(); j++) {
                            if (msgList.get(j) != null) {
                                MessageEntry msbean = msgList.get(j);
                                if (!msbean.isRead) {
                                    Variable.haveNewMsg = true;
                                    unReadNum += 1;
                                }
                            }
                        }
                        Variable.unReadNum = unReadNum;
                    }
                }
            }
        }
    }

    /**
     * Applies the progress ticks from startUnLockAni on the looper the handler was created with.
     * msg.obj carries the bar and arg1 carries the value from 1 to 100. The activity is held only
     * weakly, so queued messages do not keep it alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HomeActivity> mHomeActivityWeakReference;

        public MyHandler(HomeActivity homeActivity) {
            mHomeActivityWeakReference = new WeakReference<HomeActivity>(homeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircularProgressBar circularProgressBar = (CircularProgressBar) msg.obj;
            circularProgressBar.setProgress(msg.arg1);
        }
    }

}
