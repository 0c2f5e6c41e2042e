/*
 * Shows the goods of one shop category in a two-column grid, with a banner carousel, sort tabs and
 * empty or network-error states above it. onCreate reads the category id and name from the
 * arguments that getDefault stores, and registers with EventBus. initData and every later reload
 * go through getNetData, which hands the category and the current sort code to the presenter and
 * asks for a first load. The presenter answers through the view callbacks: haveData, showNoData,
 * errorNet, setBannerData, noBannerData and the cart-count methods. Sort changes and category
 * events reset the presenter's first-load flags before reloading.
 */
package com.renneren.gotiananmen.module.shop.home.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutFragment;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.widget.PopWindowShopBanner;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.ChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.FragmentChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopCategoryEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.adapter.CategoryAdapter;
import com.renneren.gotiananmen.module.shop.home.adapter.MyShopListAdapter;
import com.renneren.gotiananmen.module.shop.home.presenter.ShopListFragmentPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view, as the banner page click listener, as the look-all button listener
 * and as the add-to-cart listener of its own adapter.
 */
public class ShopListFragment extends MVPBaseRefreshLayoutFragment<IShopListFragmentView, ShopListFragmentPresenter,ShopListEntry.GoodsBean>
        implements IShopListFragmentView, MyShopListAdapter.OnGoShopListListener, OnItemClickListener,View.OnClickListener {

    private static final String SHOP_TYPE = "shopType";
    /**
     * Argument keys written by getDefault and read back in onCreate.
     */
    private static final String CATEGORY_ID = "category_id";
    private static final String CATEGORY_NAME = "category_name";
    private static final String SHOP_NUM = "shopNum";

    private TextView mShopNum;

    //Banner图
    private ConvenientBanner mConventbanner;
    private SimpleDraweeView gifLoading;
    private RelativeLayout mRelLoading;

    //RadioButton
    private RadioGroup mRadioGroup;
    private RadioButton mRbComposite,mRbSales,mRbLatest,mRbPrice;

    //Title Layout
    private AppBarLayout mAppbar;//toolbar容器;

    private CoordinatorLayout mRlRoot;
    private RelativeLayout mRlbg,mRlSelect,mRlTitle,mRlShopPop;
    private LinearLayout mLlShopSelect;
    private TextView mTitleCenter,mTvSales;
    private ImageView mIvSort,mIvSearch,mImgNewMsg,mImageBack,mIvTitlePop;
    private ImageButton mShopCart;

    private Button mBtnLookAll;

    //Banner图
    private PopWindowShopBanner mPopWindowGallery;
    /**
     * Replaced by each non-empty banner list, so onItemClick indexes the same list the carousel
     * shows.
     */
    private List<ShopListEntry.BannerBean> beanList = new ArrayList<>();

    //判断有无广告图显示
    private boolean isHaveBanner = false;

    private TextView mTvNullData;
    private RelativeLayout mRlError, mRlGoMsg;
    private PopupWindow popupWindow;
    /**
     * Sort code sent to the presenter: "" for composite, "1" for sales, "5" for latest, and "4" or
     * "3" for price, depending on the price toggle.
     */
    private String sort = "";
    /**
     * Starts from the arguments and is later replaced by a ChangeCategoryEvent or by the look-all
     * button.
     */
    private String category_id = "";
    private String category_name = "";

    public static final String DEFAULT_NAME = "nowScenicName";
    private String defaultName;

    private List<ScenicListEntity.ScenicSpotDataBean> categoryList = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private int mCurrentCategoryPosition = 0;
    private int num;
    private List<ShopCategoryEntry> bigCategory;
    private List<ShopCategoryEntry> smallData;
    protected View titlebarView;

    /**
     * onCreate calls getString on the result of getArguments without a null check, so the fragment
     * needs these arguments, which this factory supplies.
     */
    public static ShopListFragment getDefault(String category_id,String category_name) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID,category_id);
        bundle.putString(CATEGORY_NAME,category_name);
        ShopListFragment fragment = new ShopListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ChangeCategoryEvent reaches this
        // fragment for as long as it exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        category_id = bundle.getString(CATEGORY_ID);
        // showNoData calls contains on this name, so the name argument must not be null.
        category_name = bundle.getString(CATEGORY_NAME);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initView(View view) {

        mAppbar = (AppBarLayout) view.findViewById(R.id.appbar);

        mRlSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
        mTvSales = (TextView) view.findViewById(R.id.tv_sales);
        mIvSort = (ImageView) view.findViewById(R.id.iv_sort);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_seach);
        mShopCart = (ImageButton) view.findViewById(R.id.ib_shop_cart);
        mShopNum = (TextView) view.findViewById(R.id.tv_shop_num);

        mTvNullData = (TextView) view.findViewById(R.id.tv_null_data);
        mBtnLookAll = (Button) view.findViewById(R.id.btn_look_all);
        mTvErrorNet = (TextView) view.findViewById(R.id.tv_error_net);
        mBtnRefresh = (Button) view.findViewById(R.id.btn_refresh);
        mRelLoading = (RelativeLayout) view.findViewById(R.id.rel_loading);
        gifLoading = (SimpleDraweeView) view.findViewById(R.id.gif_loading);
        mRlRoot = (CoordinatorLayout) view.findViewById(R.id.main_content);
        mRlError = (RelativeLayout) view.findViewById(R.id.rl_error);
        mRlbg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        mConventbanner = (ConvenientBanner) view.findViewById(R.id.conventbanner);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConventbanner.getLayoutParams();
        // The banner height is half the screen width: for a 1080 px wide screen, 1080 / 3 + 1080 /
        // 6 = 360 + 180 = 540.
        params.height = Utils.getScreenWidth(getActivity()) / 3 +Utils.getScreenWidth(getActivity()) / 6;
        mConventbanner.setLayoutParams(params);
        verticalOffsets = params.height;

        mTvSales.setTextColor(getResources().getColor(R.color.tpo_titlebar));
        Utils.setActionBarShadowBackground(view.findViewById(R.id.shadowView));
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mRbComposite = (RadioButton) view.findViewById(R.id.rb_composite);
        mRbSales = (RadioButton) view.findViewById(R.id.rb_sales);
        mRbLatest = (RadioButton) view.findViewById(R.id.rb_latest);
        mRbPrice = (RadioButton) view.findViewById(R.id.rb_price);
        // The scroll listener below casts layoutManager to GridLayoutManager, so the list is laid
        // out as a grid with two columns.
        setColumn(2);
        setHasHeader(false);
        //初始化监听事件
        initListener();

        // When the user scrolls up (negative dy) and the first item is visible again, the app bar
        // expands with animation, bringing back the banner and the sort tabs.
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0){
                    if (layoutManager != null) {
                        int firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        if (firstVisiblePosition == 0) {
                            //如果是第一个则直接展开
                            mAppbar.setExpanded(true, true);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    public void getNetData() {
        // The extra data is set before the request so the load uses the current category and sort.
        // The third argument is passed as an empty string.
        mPresenter.setExtralData(category_id, sort,"",getActivity());
        mPresenter.getData(HttpLoadNum.LOADFIRST);
    }

    private int verticalOffsets;

    /**
     * 初始化监听事件
     */
    private void initListener() {
        // Any change of the checked tab first sets Variable.isLowPrice back to true and the price
        // icon back to its normal drawable. Because of this, the first price click after another
        // tab always sorts with "4".
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                Variable.isLowPrice = true;
                Drawable drawableRight = getResources().getDrawable(R.drawable.ic_rb_price_normal);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                mRbPrice.setCompoundDrawables(null, null, drawableRight, null);

                switch (id){
                    case R.id.rb_composite:
                        mPresenter.setFirst(true);
                        mPresenter.setFirstBanner(true);
                        sort = "";
                        getNetData();
                        scrollUp();
                        break;
                    case R.id.rb_sales:
                        mPresenter.setFirst(true);
                        mPresenter.setFirstBanner(true);
                        sort = "1";
                        getNetData();
                        scrollUp();
                        break;
                    case R.id.rb_latest:
                        mPresenter.setFirst(true);
                        mPresenter.setFirstBanner(true);
                        sort = "5";
                        getNetData();
                        scrollUp();
                        break;
                    // The price tab does nothing here; its click listener below sets the sort and
                    // issues the request.
                    case R.id.rb_price:
                        break;
                }
            }
        });

        mRbPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on a RadioButton checks it before this listener runs, so this call only
                // confirms the checked state. The reset in the check-change listener has already
                // happened when the tab was newly selected.
                mRbPrice.setChecked(true);
                mPresenter.setFirst(true);
                mPresenter.setFirstBanner(true);
                scrollUp();
                // Worked toggle: the user comes from the sales tab, so isLowPrice is true, the
                // sort becomes "4" with the low-price icon, and the flag flips to false. A second
                // click on the still-checked tab finds false, so the sort becomes "3" with the
                // top-price icon, and the flag flips back to true.
                if (Variable.isLowPrice) {
                    sort = "4";
                    Drawable drawableRight = getResources().getDrawable(R.drawable.ic_low_price_red);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    mRbPrice.setCompoundDrawables(null, null, drawableRight, null);//从左到右，上，右，下
                } else {
                    sort = "3";
                    Drawable drawableRight = getResources().getDrawable(R.drawable.ic_top_price_red);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    mRbPrice.setCompoundDrawables(null, null, drawableRight, null);//从左到右，上，右，下
                }
                Variable.isLowPrice = !Variable.isLowPrice;
                // The request is made after the flag flips, and it uses the sort chosen above.
                getNetData();
            }
        });

        // With a banner shown, the error layout gets top padding of 300 plus the (negative) offset
        // while the bar has moved less than 300 px. For example, offset -100 gives 200 px of
        // padding and offset 0 gives 300. Without a banner, the padding is zero.
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (isHaveBanner) {
                    if (Math.abs(verticalOffset) < 300) {
                        mRlError.setPadding(0,Math.abs(verticalOffset + 300),0,0);
                    }
                } else {
                    mRlError.setPadding(0,0,0,0);
                }
            }
        });

        mBtnLookAll.setOnClickListener(this);
    }

    /**
     * Collapses the app bar so a reloaded list starts with the banner out of view.
     */
    private void scrollUp() {
        mAppbar.setExpanded(false);
    }

    /**
     * Shows the empty-list image in place of the list. The look-all button appears only when the
     * current category name does not contain "全部", meaning the view is not already showing all
     * goods.
     */
    @Override
    public void showNoData() {
        mRlRoot.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mTvNullData.setBackgroundResource(R.drawable.ic_no_data_shop_list_red);
        if (category_name.contains("全部")){
            mBtnLookAll.setVisibility(View.GONE);
        }else{
            mBtnLookAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list and hides every empty-state and error view, including the look-all button.
     */
    @Override
    public void haveData() {
        mRlRoot.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
        mBtnLookAll.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    /**
     * The cart badge is shown only when the presenter reports a count; the null and failed cases
     * hide it.
     */
    @Override
    public void showCartNum(String num) {
        mShopNum.setVisibility(View.VISIBLE);
        mShopNum.setText(num);
    }

    @Override
    public void showCartNumNull() {
        mShopNum.setVisibility(View.GONE);
    }

    @Override
    public void showCartNumFailed(String msg) {
        mShopNum.setVisibility(View.GONE);
        Utils.showToastStr(getActivity(),msg,true);
    }

    /**
     * Also hides the banner, which sets isHaveBanner to false and so clears the error layout's
     * padding. The retry listener is set anew on each error. It reloads the categories for the
     * current id and the cart count, rather than calling getNetData.
     */
    @Override
    public void errorNet() {
        mRlRoot.setVisibility(View.VISIBLE);
        noBannerData();
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mBtnLookAll.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.setFirst(true);
                mPresenter.setFirstBanner(true);
                mPresenter.getAllCategory(category_id);
                mPresenter.getCartNum();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(getActivity(), msg, true);
    }

    @Override
    public void setBannerData(final List<ShopListEntry.BannerBean> stringList) {
        // A null or empty list leaves the banner and isHaveBanner as they were; only noBannerData
        // hides the banner.
        if(stringList != null && stringList.size() >0 ){
            isHaveBanner = true;
            beanList = stringList;
            mConventbanner.setVisibility(View.VISIBLE);
            // The popup is created before fitPopupWindowOverStatusBar runs, because that method
            // writes into mPopWindowGallery.
            mPopWindowGallery = new PopWindowShopBanner(getActivity(),stringList);
            fitPopupWindowOverStatusBar(true);
            // A single page is not looped, so the carousel does not wrap onto the same image.
            if (stringList.size() == 1) {
                mConventbanner.setCanLoop(false);
            } else {
                mConventbanner.setCanLoop(true);
            }
            mConventbanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new LocalImageHolderView();
                }
            }, stringList)
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.banner_gray, R.drawable.banner_white})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this).setManualPageable(true);
        }
    }

    @Override
    public void noBannerData() {
        isHaveBanner = false;
        mConventbanner.setVisibility(View.GONE);
    }

    @Override
    public void onGoShopList(int id) {

    }

    /**
     * Banner图片的Holder
      */
    private class LocalImageHolderView implements Holder<ShopListEntry.BannerBean> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, ShopListEntry.BannerBean data) {
            DrawableLoadingWrapper.displayImageWithPlaceHolder(imageView, data.pic, R.drawable.ic_default_shop_list_change);
        }
    }

    /**
     * The position indexes beanList, which matches the pages passed to setPages. State "1" opens
     * goods details for good_id, and state "2" opens the web page at url, with the title "活动详情"
     * when no title is given. A null entry, an empty state or any other state does nothing.
     */
    @Override
    public void onItemClick(int position) {
        ShopListEntry.BannerBean bannerBean = beanList.get(position);
        if (bannerBean == null || TextUtils.isEmpty(bannerBean.state))
            return;

        if (bannerBean.state.equals("1")) {
            //商品
            Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
            intent.putExtra("goods_id",bannerBean.good_id);
            startActivity(intent);
        } else if (bannerBean.state.equals("2")) {
            //web
            Bundle bundle = new Bundle();
            bundle.putString("link",bannerBean.url);
            bundle.putString("title",TextUtils.isEmpty(bannerBean.title) ? "活动详情" : bannerBean.title);
            Intent intent = new Intent();
            intent.setClass(getActivity(), BaseWebActivity.class);
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Look-all switches to the category id saved in shared preferences, under the name "全部", and
     * posts two events. This fragment is itself subscribed to ChangeCategoryEvent, so the first
     * post also reloads this list through onEventMainThread.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_look_all:
                category_id = SharedPreferencesUtil.getCategoryId(getActivity());
                category_name = "全部";
                EventBus.getDefault().post(new ChangeCategoryEvent(category_id,category_name));
                EventBus.getDefault().post(new FragmentChangeCategoryEvent(category_id,category_name));
                break;
        }
    }

    /**
     * 修正Android5.0及以上版本PopupWindow无法正常覆盖状态栏问题
     *
     * @param fit true为PopupWindow覆盖状态栏,false则不覆盖状态栏
     */
    public void fitPopupWindowOverStatusBar(boolean fit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            field.setAccessible(true);
            field.set(mPopWindowGallery, fit);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mConventbanner.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ItemViewHolder> initAdapter() {
        MyShopListAdapter adapter = new MyShopListAdapter(null,getActivity());
        adapter.setOnAddShopCartListener(this);
        return adapter;
    }

    @Override
    protected void onItemClick(View view, ShopListEntry.GoodsBean goodsBean, int position) {
        Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
        intent.putExtra("goods_id",goodsBean.id);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(ChangeCategoryEvent event){
        category_id = event.getCategory_id();
        category_name = event.getCategory_name();
        mPresenter.setFirst(true);
        mPresenter.setFirstBanner(true);
        isHaveBanner = false;
        getNetData();
    }

    @Override
    protected ShopListFragmentPresenter createPresenter() {
        return new ShopListFragmentPresenter();
    }
}
