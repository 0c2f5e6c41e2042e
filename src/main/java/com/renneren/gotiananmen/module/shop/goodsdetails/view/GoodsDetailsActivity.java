/*
 * Shows one product and adds it to the cart. initView reads the product id from the goods_id
 * extra, and both the detail request and addShopCart reuse it. Adding needs a login: a logged-out
 * user is sent to LoginActivity for a result. The add is repeated only when that screen returns
 * LoginActivity.RESULTCODE. A successful add posts ChangeCartNumEvent.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品详情 (extra goods_id)
 */
public class GoodsDetailsActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks to recognise the return from the login screen.
     */
    public static final int REQUEST_LOGIN = 1;
    private ImageView mIvPic;
    private TextView mTvTitle, mTvPrice, mTvContent;
    /**
     * Null if the extra is missing; in that case it is passed as is to both requests.
     */
    private String goods_id;

    @Override
    public int initRootLayout() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_goods_details));
        setLeftOnclickListener(true);
        goods_id = getIntent().getStringExtra("goods_id");
        mIvPic = (ImageView) findViewById(R.id.iv_goods_pic);
        mTvTitle = (TextView) findViewById(R.id.tv_goods_title);
        mTvPrice = (TextView) findViewById(R.id.tv_goods_price);
        mTvContent = (TextView) findViewById(R.id.tv_goods_content);
        findViewById(R.id.btn_add_cart).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        new OrderModel().getGoodsDetails(this, goods_id, new OnHttpCallBack<GoodsEntity, List<String>>() {
            @Override
            public void onSuccessful(GoodsEntity goods, List<String> errorList) {
                mTvTitle.setText(goods.title);
                // Prefixes the price with the yuan sign and uses the price text unchanged.
                mTvPrice.setText("¥" + goods.price);
                mTvContent.setText(goods.content);
                DrawableLoadingWrapper.displayImageWithPlaceHolder(mIvPic, goods.pic, R.drawable.ic_default_shop_list_change);
            }

            @Override
            public void onFaild(String errorMsg) {
                // Shows the model's error text, and the views keep their layout defaults.
                Utils.showToastStr(GoodsDetailsActivity.this, errorMsg, true);
            }

            @Override
            public void onComplecated(String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click reaches the base class first; only then is the cart button checked.
        super.onClick(v);
        if (v.getId() == R.id.btn_add_cart) {
            if (UserModel.isLogin(this)) {
                addShopCart();
            } else {
                // 未登录先登录, 登录成功后加入购物车
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("is_other", true);
                // Waits for a result rather than starting the screen plainly, so the add can
                // resume after login.
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the login screen, adds nothing.
        if (requestCode == REQUEST_LOGIN && resultCode == LoginActivity.RESULTCODE) {
            addShopCart();
        }
    }

    private void addShopCart() {
        new ShopListModel().addShopCart(this, new OnHttpCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String s, List<String> errorList) {
                Utils.showToastStr(GoodsDetailsActivity.this, getString(R.string.add_cart_success), true);
                // Posted only on success, so listeners hear only of cart changes that went
                // through.
                EventBus.getDefault().post(new ChangeCartNumEvent());
            }

            @Override
            public void onFaild(String errorMsg) {
                // A failure shows the fixed add_cart_failed text and ignores errorMsg.
                Utils.showToastStr(GoodsDetailsActivity.this, getString(R.string.add_cart_failed), true);
            }

            @Override
            public void onComplecated(String errorMsg) {
            }
        }, UserModel.getUid(this), goods_id, "1");
    }
}
