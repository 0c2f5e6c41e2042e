/*
 * Shop home screen for one scenic spot. It shows the ads returned for scenic_id and a list of
 * scenic spots, each opening its goods list. initData starts two requests: getShopHome fills the
 * ad strip through its callback, while the spot list arrives as a ShopHomeCategoryEvent and
 * failure as an ErrorNetEvent on EventBus. The activity registers in initView and unregisters in
 * onDestroy, so it receives events only between them. The refresh button reruns initData.
 */
package com.renneren.gotiananmen.module.shop.home.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.ErrorNetEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城首页: 广告 + 选择景区 (extras nowScenicName, scenic_id)
 */
public class ShopHomeActivity extends BaseActivity {
    private LinearLayout mLlAd;
    private ListView mLvScenic;
    private TextView mTvErrorNet;
    private Button mBtnRefresh;
    /**
     * Read from the intent and sent with getShopHome. It is null if the extra is absent.
     */
    private String scenic_id;
    /**
     * Built together with the ListView's names, so a clicked position indexes the matching bean.
     * Each event replaces it rather than clearing it.
     */
    private List<ScenicListEntity.ScenicSpotDataBean> scenicList = new ArrayList<>();

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_home;
    }

    @Override
    protected void initView() {
        // EventBus requires a registered subscriber to have @Subscribe methods. The two handlers
        // below supply them.
        EventBus.getDefault().register(this);
        setTitleCenter(getIntent().getStringExtra("nowScenicName"));
        setLeftOnclickListener(true);
        scenic_id = getIntent().getStringExtra("scenic_id");
        mLlAd = (LinearLayout) findViewById(R.id.ll_shop_home_ad);
        mLvScenic = (ListView) findViewById(R.id.lv_shop_home_scenic);
        mTvErrorNet = (TextView) findViewById(R.id.tv_error_net);
        mBtnRefresh = (Button) findViewById(R.id.btn_refresh);
        // The activity itself handles the click. onClick below picks out btn_refresh.
        mBtnRefresh.setOnClickListener(this);
        mLvScenic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择景区, 进入该景区的商品列表
                Intent intent = new Intent(ShopHomeActivity.this, ShopListActivity.class);
                // Only the spot's name goes to ShopListActivity, not its id.
                intent.putExtra(ShopListActivity.DEFAULT_NAME, scenicList.get(position).getScenic_spot_name());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Hides the error state at the start of every load, including a retry. Only an
        // ErrorNetEvent shows it again.
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        // No callback is passed. The scenic list is filled only by the ShopHomeCategoryEvent
        // handler below.
        new ShopListModel().getCategoryList(this);
        new OrderModel().getShopHome(this, scenic_id, new OnHttpCallBack<ShopHomeEntry, List<String>>() {
            @Override
            public void onSuccessful(ShopHomeEntry shopHomeEntry, List<String> errorList) {
                // Cleared before adding, so a retry does not stack a second copy of each ad.
                mLlAd.removeAllViews();
                if (shopHomeEntry != null && shopHomeEntry.ad != null) {
                    for (ShopListEntry.BannerBean ad : shopHomeEntry.ad) {
                        addAdView(ad);
                    }
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                // A failure leaves the ad strip empty but does not show the error view.
                mLlAd.removeAllViews();
            }

            @Override
            public void onComplecated(String errorMsg) {
            }
        });
    }

    private void addAdView(final ShopListEntry.BannerBean ad) {
        // mLlAd is passed as the parent with attachToRoot false. The LinearLayout's layout params
        // apply, and addView at the end attaches the image.
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_shop_home_ad, mLlAd, false);
        DrawableLoadingWrapper.displayImageWithPlaceHolder(imageView, ad.pic, R.drawable.ic_default_shop_list_change);
        // The ad title also serves as the accessibility description.
        imageView.setContentDescription(ad.title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与商品列表的广告图相同: 1 商品详情, 2 网页
                if ("1".equals(ad.state)) {
                    Intent intent = new Intent(ShopHomeActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", ad.good_id);
                    startActivity(intent);
                } else if ("2".equals(ad.state)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("link", ad.url);
                    bundle.putString("title", TextUtils.isEmpty(ad.title) ? "活动详情" : ad.title);
                    Intent intent = new Intent(ShopHomeActivity.this, BaseWebActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
        mLlAd.addView(imageView);
    }

    @Subscribe
    public void onEventMainThread(ShopHomeCategoryEvent event) {
        // A new list, so the bean behind an old ListView row never survives into the new one.
        scenicList = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // 只列商品列表能选的景区 (同 NewShopListPresenter): "shop_scenic_id" 里的, tiananmen 包不含天安门
        List<String> ids = SharedPreferencesUtil.getStrListValue(this, "shop_scenic_id");
        boolean tiananmen = Utils.getPackageName(this).contains("tiananmen");
        // When the event carries no list, the loop runs over the fresh empty scenicList. Both
        // lists stay empty and the ListView is cleared.
        for (ScenicListEntity.ScenicSpotDataBean bean : event.getList() == null ? scenicList : event.getList()) {
            // Ids are compared as strings: getId() + "" turns 12 into "12" to match the stored
            // entries.
            if (ids.contains(bean.getId() + "") && !(tiananmen && bean.getScenic_spot_name().contains("天安门"))) {
                scenicList.add(bean);
                names.add(bean.getScenic_spot_name());
            }
        }
        // A fresh adapter on each event replaces the whole list.
        mLvScenic.setAdapter(new ArrayAdapter<>(this, R.layout.item_shop_home_scenic, R.id.tv_scenic_name, names));
    }

    @Subscribe
    public void onEventMainThread(ErrorNetEvent event) {
        // The retry UI stays visible until initData hides it.
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_refresh) {
            // A retry reruns both the ad request and the scenic-list request.
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus keeps a reference to the destroyed activity and keeps delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }
}
