/*
 * Shows the shop entry screen, with artwork chosen by whether the global current scenic name
 * contains the Tiananmen name. The go-shop button then routes to one of three destinations using
 * global state in Variable. The first is a web page taken from the module list when both the
 * scenic name and the package name match. The second is the new shop home when the current scenic
 * id is in a stored id list. Otherwise it opens the older shop list. Back simply finishes.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;

import java.util.List;

/**
 * 商城
 */
public class ShopStartActivity extends BaseActivity {

    private ImageView mIvTxt;
    private ImageView mIvTvcenter;
    private ImageView mIvGoshop;
    private ImageView mIvBack;
    private ImageView mIvShopback;

    @Override
    protected void initData() {
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_start;
    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {

        mIvTxt = (ImageView) findViewById(R.id.iv_txt);
        mIvTvcenter = (ImageView) findViewById(R.id.iv_tvcenter);
        mIvGoshop = (ImageView) findViewById(R.id.iv_goshop);
        // The activity itself is the click listener, and both buttons are dispatched through
        // onClick below.
        mIvGoshop.setOnClickListener(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvShopback = (ImageView) findViewById(R.id.iv_shopback);
        // Any scenic name without the Tiananmen text gets the Gugong artwork set.
        if (Variable.nowScenicName.contains("天安门")) {
            mIvTxt.setImageResource(R.drawable.iv_shopstart_tvtiananmen);
            mIvTvcenter.setImageResource(R.drawable.iv_shopstart_centertiananmen);
            mIvShopback.setImageResource(R.drawable.iv_shopstart_backtiananmen);
        } else {
            mIvTxt.setImageResource(R.drawable.iv_shopstart_tvgugong);
            mIvTvcenter.setImageResource(R.drawable.iv_shopstart_centergugong);
            mIvShopback.setImageResource(R.drawable.iv_shopstart_backgugong);
        }
        mIvTxt = (ImageView) findViewById(R.id.iv_txt);
        mIvTvcenter = (ImageView) findViewById(R.id.iv_tvcenter);
        mIvGoshop = (ImageView) findViewById(R.id.iv_goshop);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. Ids other than the two buttons fall through the switch
        // with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_goshop:
                gotoShop();
                break;
        }
    }

    public void gotoShop() {
        // Scenic ids that have the new shop home configured, stored as strings.
        //景区id的列表
        List<String> shopHomeScenicIds = SharedPreferencesUtil.getStrListValue(this, "shop_home_scenic");
        // Reads the scenic name from poiInfoEntity, not from Variable.nowScenicName, which
        // initView used for the artwork.
        String nowScenicName = Variable.poiInfoEntity.getScenicSpotList().getScenic_spot_name();
        String link = "";
        // All three conditions must hold to take the web branch: scenic name, package name
        // containing "tiananmen", and a non-null module list.
        if (nowScenicName.contains("天安门") && Utils.getPackageName(this).contains("tiananmen")
                && Variable.moduleBeanList != null) {
            // Keeps the URL of the last module whose idX is 4. If there are two such modules, the
            // second one's URL wins. If there are none, link stays empty and nothing opens; the
            // other branches are not tried.
            for (int i = 0; i < Variable.moduleBeanList.size(); i++) {
                if (Variable.moduleBeanList.get(i).getIdX() == 4) {
                    link = Variable.moduleBeanList.get(i).getUrl();
                }
            }
            if (!TextUtils.isEmpty(link)) {
                Bundle bundle = new Bundle();
                bundle.putString("link", link);
                bundle.putString("title", getString(R.string.wenchuang));
                Intent intent = new Intent();
                intent.setClass(this, ShopWebActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        } else if (shopHomeScenicIds.contains("" + Variable.now_scenicid)) {//判断是否在新商城页面的景区配置中
            Intent gotoShopIntent = new Intent(this, ShopHomeActivity.class);
            gotoShopIntent.putExtra("nowScenicName", nowScenicName);    //当前景区名字
            gotoShopIntent.putExtra("scenic_id", "" + Variable.now_scenicid);    //点进去的景区id
            // The open-shop event is recorded before the new shop home starts.
            EventStatistics.getInstance().openShop(this, nowScenicName);    //统计
            startActivity(gotoShopIntent);
        } else {
            // Fallback for every other scenic: the older shop list, which receives the scenic
            // name.
            Intent gotoGugong = new Intent(this, ShopListActivity.class);
            gotoGugong.putExtra("nowScenicName", nowScenicName);
            EventStatistics.getInstance().openShop(this, nowScenicName);
            startActivity(gotoGugong);
        }

    }
}
