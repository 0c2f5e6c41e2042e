/*
 * Hosts the shop screen: a three-page pager (goods list, cart, orders) with custom tabs, a title
 * bar whose content follows the selected tab, and a popup list for picking a category. Clicks on
 * the cart or order tab go through a login check, and onActivityResult either commits the chosen
 * tab or restores the previous one, using the shared lastSelect/tabPosition state. The presenter
 * loads scenic and category data and the message and cart counts, then reports back through the
 * INewShopListView callbacks here. EventBus is registered in initView and unregistered in
 * onDestroy; three subscriptions reload scenic data or refresh the cart count.
 */
package com.renneren.gotiananmen.module.shop.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.LyViewPager;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.ChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.FragmentChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopCategoryEntry;
import com.renneren.gotiananmen.module.shop.home.adapter.CategoryAdapter;
import com.renneren.gotiananmen.module.shop.home.adapter.TabShopAdapter;
import com.renneren.gotiananmen.module.shop.home.presenter.NewShopListPresenter;
import com.renneren.gotiananmen.module.shop.home.view.activity.INewShopListView;
import com.renneren.gotiananmen.module.shop.home.view.activity.SearchGoodsActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopListFragment;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CartFragment;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderFragment;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品列表，包含景区列表筛选功能
 */
public class ShopListActivity extends MVPBaseActivity<INewShopListView, NewShopListPresenter> implements INewShopListView, CategoryAdapter.OnClickCheckListener, View.OnClickListener {

    /**
     * Request code for the login screen opened from a cart/order tab click; onActivityResult uses
     * it to decide whether to commit or roll back the tab.
     */
    public static final int REQUEST_CODE = 1;
    public static final int MESSAGE_REQUEST_CODE = 2;
    /**
     * Intent extra key read in initView; its value seeds the scenic list request and the shop
     * label.
     */
    public static final String DEFAULT_NAME = "nowScenicName";
    private LyViewPager mViewPager;
    private TabLayout mTabLayout;
    private TabShopAdapter myAdapter;
    /**
     * Filled nowhere in this class; the category popup reads bigCategory instead.
     */
    private List<ScenicListEntity.ScenicSpotDataBean> categoryList = new ArrayList<>();  /*分类列表*/
    private String category_id = "";/** 景点id **/
    private String category_name = "";/** 景点名称 **/
    /**
     * Index of the category last chosen in the popup; onClickCheck compares against it so that
     * re-picking the same row posts no event.
     */
    private int mCurrentCategoryPosition = 0;/** 当前景点 **/
    private ImageView mImageBack;/** 返回箭头 **/
    private RelativeLayout mRlTitle;/** 标题栏 **/
    private RelativeLayout mRlbg;/** 半透明背景 **/
    private RelativeLayout mLlRoot;/** 标题栏包含的rl **/
    private PopupWindow popupWindow; /** showpopwindow **/
    private ImageView mIvTitlePop;/** 标题栏下拉框三角形 **/
    private ScenicListEntity mScenicListEntity;/** 景点分类 实体类 **/
    private List<ShopCategoryEntry> bigCategory;
    private CategoryAdapter categoryAdapter;
    private String defaultName;
    private RelativeLayout mRelLoading;
    private ImageView mIvSearch;/**搜索**/
    private TextView mTvShop;
    private LinearLayout mLlShopSelect;
    private TextView mTitle;
    private RelativeLayout mRlSelect;/**fragment切换**/
    private FrameLayout mRlGoMsg;/**消息**/
    private RelativeLayout mRlShopPop;
    private TextView mImgNewMsg;/**消息数量**/
    /**
     * Index 1 holds the latest clicked tab and index 0 the one before it; -1 marks "no tab clicked
     * yet". Example: from the start, clicking tab 1 gives {0,1} and then clicking tab 2 gives
     * {1,2}.
     */
    private int[] lastSelect = new int[]{0, -1};/**viewpager 数组0未上一次selct值**/
    /**
     * Set by the presenter via mRlShopPopIsClick; onClick opens the category popup only while this
     * is true.
     */
    private boolean isClickable = true;/**控制fragment 筛选是否可可以点击**/
    /**
     * Last parsed cart count from showCartNum, used only to pick the badge style.
     */
    private int cart_num;/**购物车数量**/
    private ImageView mIvSort;/**排序**/
    protected View titlebarView;

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_list;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.titlebar_shop_list;
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }
    /**
     * Copy of lastSelect[1] taken at click time; onActivityResult reads it after a successful
     * login to select that tab.
     */
    private int tabPosition;
    /**
     * Installed on each tab's view by resetTablayout; the tab index comes from the view's tag, so
     * the tag and this listener must both be set there.
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // The first click only fills the current slot, so the previous slot keeps its initial
            // 0 (the goods tab).
            if (lastSelect[1] == -1) {
                lastSelect[1] = pos;
            } else {
                lastSelect[0] = lastSelect[1];
                lastSelect[1] = pos;
            }
            tabPosition = lastSelect[1];
            // Pages 1 (cart) and 2 (orders) need a logged-in user; page 0 switches at once.
            if (pos == 1 || pos ==2) {
                //已登录可直接切换
                if (UserModel.isLogin(ShopListActivity.this)) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                    if (tab != null) {
                        tab.select();
                    }
                    // The tab and the pager are switched separately, so both calls are needed to
                    // keep them in step.
                    mViewPager.setCurrentItem(pos);
                } else {
                    //未登录拦截
                    Intent intent = new Intent(ShopListActivity.this, LoginActivity.class);
                    intent.putExtra("is_other",true);
                    // The result comes back to onActivityResult under REQUEST_CODE; lastSelect
                    // already records the attempted tab, which is rolled back there if login does
                    // not succeed.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }  else {
                TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                if (tab != null) {
                    tab.select();
                }
                mViewPager.setCurrentItem(pos);
            }
        }
    };

    @Override
    protected void initView() {
        // Must run before any event is posted; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        defaultName = getIntent().getStringExtra(DEFAULT_NAME);
        // titleView is the custom title bar inflated from initTitleBarID, since
        // isUserOtherTitleBar returns true.
        titlebarView = titleView;
        mLlShopSelect = (LinearLayout) titlebarView.findViewById(R.id.ll_select_shop);
        mTitle = (TextView) titlebarView.findViewById(R.id.title_center);
        mRlShopPop = (RelativeLayout) titlebarView.findViewById(R.id.rl_show_pop);
        mRlTitle = (RelativeLayout) titlebarView.findViewById(R.id.title_rlyout_searchbegin);
        mTitleCenter = (TextView) titlebarView.findViewById(R.id.title_tv_center);
        mTvShop = (TextView) titlebarView.findViewById(R.id.tv_shop);
        mTvShop.setText(Utils.name(ShopListActivity.this, defaultName));
        mImageBack = (ImageView) titlebarView.findViewById(R.id.title_iv_back);
        mLlRoot = (RelativeLayout) titlebarView.findViewById(R.id.ll_root);
        mImgNewMsg = (TextView) titlebarView.findViewById(R.id.img_new_msg_homeactivity_title);
        mRlGoMsg = (FrameLayout) titlebarView.findViewById(R.id.rel_go_to_msg_title);
        mIvSearch = (ImageView) titlebarView.findViewById(R.id.iv_seach);
        mIvTitlePop = (ImageView) titlebarView.findViewById(R.id.iv_title_pop);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**点击事件**/
        mRlGoMsg.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mRlShopPop.setOnClickListener(this);

        mViewPager = (LyViewPager) findViewById(R.id.vp);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        //初始化景点分类
        initScenicList();
        initTabLayout();
        initListener();
    }

    /**
     * 获取景点列表数据
     */
    private void initScenicList() {
        mPresenter.initScenicList(defaultName);
    }

    private void initTabLayout() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Takes whatever category_id and category_name hold at this moment; both fields start as
        // empty strings.
        ShopListFragment homeFragment = ShopListFragment.getDefault(category_id, category_name);
        CartFragment cartFragment = new CartFragment();
        OrderFragment orderFragment = new OrderFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(cartFragment);
        fragmentList.add(orderFragment);
        // The list order fixes the page indices used everywhere else: 0 goods, 1 cart, 2 orders.
        myAdapter = new TabShopAdapter(ShopListActivity.this, getSupportFragmentManager(), fragmentList, defaultName);        mViewPager.setAdapter(myAdapter);
        mViewPager.setScroll(false);
        // With three pages, a limit of 2 keeps all of them alive, so switching tabs does not
        // recreate a fragment.
        mViewPager.setOffscreenPageLimit(2);
        //重置Tab
        resetTablayout();
    }
    private void initListener() {
        /**tablayout 单个的tab item**/
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // tab的位置决定标题栏和搜索的显示
                if (position == 0) {//首页
                    mRlShopPop.setClickable(true);
                    mLlShopSelect.setVisibility(View.VISIBLE);
                    mTitle.setVisibility(View.GONE);
                    mIvSearch.setVisibility(View.VISIBLE);
                } else if (position == 1) { //购物车
                    mRlShopPop.setClickable(false);
                    mLlShopSelect.setVisibility(View.GONE);
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(getString(R.string.title_shop_cart));
                    mIvSearch.setVisibility(View.GONE);
                } else {    //订单
                    mRlShopPop.setClickable(false);
                    mLlShopSelect.setVisibility(View.GONE);
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(getString(R.string.title_order));
                    mIvSearch.setVisibility(View.GONE);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 重置Tablayout
     */
    private void resetTablayout() {
        // Adds one tab per adapter page, each with the adapter's custom view.
        int TabNum = myAdapter.getCount();
        for (int j = 0; j < TabNum; j++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            if (tab != null) {
                tab.setCustomView(myAdapter.getTabView(j));
                if (tab.getCustomView() != null) {
                    // The parent of the custom view is the tab's own clickable view; tagging it
                    // with its index lets mTabOnClickListener know which tab was tapped.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(j);
                    tabView.setOnClickListener(mTabOnClickListener);
                }
            }
            mTabLayout.addTab(tab, j);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled login, takes the rollback branch below.
        if (resultCode == LoginActivity.RESULTCODE) {//登录成功回调，加载新页面
            switch (requestCode) {
                case REQUEST_CODE:
                    mPresenter.getCartNum();
                    mTabLayout.getTabAt(tabPosition).select();
                    // Sets the same title state as onTabSelected does for pages 1 and 2: popup
                    // off, selector hidden, title shown, search hidden.
                    if (tabPosition == 1) {
                        show(false, false, true, getString(R.string.title_shop_cart), false);
                    } else {
                        show(false, false, true, getString(R.string.title_order), false);
                    }
                    mViewPager.setCurrentItem(tabPosition);
                    break;
                case MESSAGE_REQUEST_CODE:
                    goToActivity(ShopListActivity.this, MessageActivity.class);
                    break;
                default:
                    break;
            }
        } else {//登录失败回调，恢复上一次选中的tab
            switch (requestCode) {
                case REQUEST_CODE:
                    // Rolls the tab back to the one active before the blocked click, then makes it
                    // current again so the next click records the right previous tab.
                    mTabLayout.getTabAt(lastSelect[0]).select();
                    lastSelect[1] = lastSelect[0];
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the title bar directly: clickable enables the category popup trigger, ll_select shows
     * the shop selector, isTitle shows title as the plain title, and img shows the search icon.
     */
    public void show(boolean clickable, boolean ll_select, boolean isTitle, String title, boolean img) {
        mRlShopPop.setClickable(clickable);
        mLlShopSelect.setVisibility(ll_select ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(isTitle ? View.VISIBLE : View.GONE);
        mTitle.setText(title);
        mIvSearch.setVisibility(img ? View.VISIBLE : View.GONE);
    }



    @Override
    public void getNetData() {

    }

    @Override
    protected NewShopListPresenter createPresenter() {
        return new NewShopListPresenter();
    }

    @Override
    protected void initData() {
        // Message badge and cart count are only requested for a logged-in user; otherwise both
        // stay as laid out.
        if (UserModel.isLogin(this)) {
            mPresenter.showMsgNew();
            mPresenter.getCartNum();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_go_to_msg_title:
                goToActivity(ShopListActivity.this, MessageActivity.class);
                break;
            case R.id.iv_seach:
                goToActivity(ShopListActivity.this, SearchGoodsActivity.class);
                break;
            case R.id.rl_show_pop:
                // The same trigger both closes an open popup and opens a closed one, the latter
                // only while isClickable allows it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    if (isClickable) {
                        showPopwindow(mRlTitle);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void updateCategoryData(String category_id, String category_name, int mCurrentCategoryPosition) {

        this.category_id = category_id;
        this.category_name = category_name;
        this.mCurrentCategoryPosition = mCurrentCategoryPosition;
        mTitleCenter.setText(this.category_name);
    }

    @Override
    public void mRlShopPopIsClick(boolean isClickable) {
        this.isClickable = isClickable;
        mRlShopPop.setClickable(isClickable);
    }

    @Override
    public void mIvTitlePopIsVisible(boolean isVisible) {
        mIvTitlePop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getCategoryData(List<ShopCategoryEntry> shopCategoryEntries) {
        bigCategory = new ArrayList<>();
        // Keeps the list passed in; showPopwindow reads it each time the popup opens.
        bigCategory = shopCategoryEntries;
    }

    private void showPopwindow(final View view) {
        // A fresh content view and adapter are built on every open, so the list always reflects
        // the latest bigCategory; only the PopupWindow object is reused.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_shop_list, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setContentView(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.mypopwindow_anim_style_list);
        categoryAdapter = new CategoryAdapter(ShopListActivity.this, bigCategory);
        categoryAdapter.setOnClickCheckListener(this);
        listView.setAdapter(categoryAdapter);
        // Touches that reach the root of the popup content, outside the list rows, close it;
        // returning false lets the event continue.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Translucent black dim behind the list (alpha 0x2f out of 0xff). Setting a background
        // together with outside-touchable lets taps outside the popup dismiss it.
        int hexColor = 0x2f000000;
        popupWindow.setBackgroundDrawable(new ColorDrawable(hexColor));
        popupWindow.setOutsideTouchable(true);
        if (!popupWindow.isShowing()) {
            // Below Android N the popup is dropped down from the anchor; from N onward it is
            // placed by hand just below the anchor's bottom edge.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(view);
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Measuring with unspecified specs gives the anchor's natural height, used as the
                // offset below its top.
                view.measure(0, 0);
                int viewHeight = view.getMeasuredHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    WindowManager wm = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
                    int screenHeight = wm.getDefaultDisplay().getHeight();
                    // Limits the popup to the space under the anchor. Example: screen height 1920,
                    // anchor top 72, anchor height 144 gives a popup height of 1704, shown at y
                    // 216.
                    popupWindow.setHeight(screenHeight - location[1] - viewHeight);
                }
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + viewHeight);
                popupWindow.update();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickCheck(ShopCategoryEntry bean, int position) {
        // Title, id, name and Variable.nowScenicName are updated even when the same row is picked
        // again.
        mTitleCenter.setText(bean.getName());
        this.category_id = bean.getId();
        this.category_name = bean.getName();
        // Re-picking the current row just closes the popup; a different row also posts
        // ChangeCategoryEvent so subscribers reload for the new category.
        if (mCurrentCategoryPosition == position) {
            this.popupWindow.dismiss();
        } else {
            mCurrentCategoryPosition = position;
            this.popupWindow.dismiss();
            EventBus.getDefault().post(new ChangeCategoryEvent(this.category_id, this.category_name));
        }
        Variable.nowScenicName = this.category_name;
    }

    @Override
    public void showVisible() {
        mImgNewMsg.setVisibility(View.VISIBLE);
        // The badge shows the sum of both unread counters: under 10 it shows the number on the
        // circle background, 99 or more shows "99", and 10 to 98 shows the number on the wider
        // background. Example: 5 shows "5" on the circle, 42 shows "42" wide, 150 shows "99".
        if (Variable.unReadNum + Variable.unReadShopNum < 10) {
            mImgNewMsg.setText((Variable.unReadNum + Variable.unReadShopNum) + "");
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num_circlr);
            mImgNewMsg.setBackgroundDrawable(drawable);
        } else if (Variable.unReadNum + Variable.unReadShopNum >= 99) {
            mImgNewMsg.setText("99");
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            mImgNewMsg.setBackgroundDrawable(drawable);
        } else if (Variable.unReadNum + Variable.unReadShopNum < 99) {
            mImgNewMsg.setText("" + (Variable.unReadNum + Variable.unReadShopNum));
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            mImgNewMsg.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void showInvisible() {
        mImgNewMsg.setVisibility(View.GONE);
    }

    @Override
    public void showCartNumFailed(String error) {
    }

    @Override
    public void showCartNumNull() {
        // Tab 1 is the cart tab; its custom view carries the count badge.
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        TextView mTvNum = (TextView) tab.getCustomView().findViewById(R.id.tv_message_num);
        mTvNum.setVisibility(View.GONE);
    }

    @Override
    public void showCartNum(String num) {
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        TextView mTvNum = (TextView) tab.getCustomView().findViewById(R.id.tv_message_num);
        mTvNum.setVisibility(View.VISIBLE);
        // Integer.parseInt throws NumberFormatException if num is not a plain integer.
        cart_num = Integer.parseInt(num);
        // Same thresholds as the message badge: under 10 on the circle, 99 or more capped at "99",
        // 10 to 98 on the wider background.
        if (cart_num < 10) {
            mTvNum.setText(num);
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num_circlr);
            mTvNum.setBackgroundDrawable(drawable);
        } else if (cart_num >= 99) {
            mTvNum.setText("99");
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            mTvNum.setBackgroundDrawable(drawable);
        } else if (cart_num < 99) {
            mTvNum.setText(num);
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            mTvNum.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 切换景区后重新加载景点列表
     */
    @Subscribe
    public void onEventMainThread(FragmentChangeCategoryEvent event) {
        // Keeps defaultName in step with the new choice, then requests the scenic data again.
        defaultName = event.getCategory_name();
        mPresenter.initScenicList(defaultName);
    }

    /**
     * 刷新购物车数量
     */
    @Subscribe
    public void onEventMainThread(ChangeCartNumEvent event) {
        // Any cart change re-queries the count instead of adjusting it locally.
        mPresenter.getCartNum();
    }

    /**
     * 刷新购物车数量
     */
    @Subscribe
    public void onEventMainThread(RefreshCartEvent event) {
        mPresenter.getCartNum();
    }

    @Override
    public void onDestroy() {
        // The presenter flag is cleared before the activity is torn down; EventBus unregistering
        // balances the register call in initView.
        mPresenter.threadMsg = false;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
