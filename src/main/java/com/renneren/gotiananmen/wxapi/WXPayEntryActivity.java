/*
 * Receives the WeChat SDK's payment result and sends the user to a success screen or a failure
 * screen. onCreate and onNewIntent pass each incoming intent to an IWXAPI built from the
 * configured app ID, and the SDK calls back onResp; onReq does nothing. The static source field
 * must be set before payment starts, and it decides which EventBus events are posted and which
 * screen opens next. The order ID, amount and list position come from SharedPreferencesUtil, and
 * each pay response closes the activity.
 */
package com.renneren.gotiananmen.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.FinishConfirmOrderEvent;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.PaySuccessActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Values for source that name the screen where payment began: 1 for order confirm, 2 for the
     * order list and 3 for order detail.
     */
    public static final int WECHATPAY_CONFIRM = 1;
    public static final int WECHATPAY_ORDER_LIST = 2;
    public static final int WECHATPAY_ORDER_DETAIL = 3;

    private IWXAPI api;
    private Context mContext;
    public static String money;
    /**
     * Static so that the caller can set it before the SDK launches this activity. If it is never
     * set it stays 0, which matches none of the three constants.
     */
    public static int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        mContext = this;
        api = WXAPIFactory.createWXAPI(this, ApplicationIdAndKeysUtils.getInstance(
                this).getWeChatAppID());
        // handleIntent decodes the SDK result from the intent and dispatches it to onResp or onReq
        // on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new result instead of the intent the
        // activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay-type responses go through the routing below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // For example, source 1 closes the confirm-order screen, while source 2 or 3 posts
                // an OrderStateChangeEvent with the stored list position and state 4.
                if (source == WECHATPAY_CONFIRM) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                } else if (source == WECHATPAY_ORDER_LIST
                        || source == WECHATPAY_ORDER_DETAIL) {
                    EventBus.getDefault().post(new OrderStateChangeEvent(
                            SharedPreferencesUtil.getOrderPosition(this), 4, ""));
                }

                Utils.showToastStr(this, "支付成功", true);
                // The success screen receives the source, the pay-way label, the stored amount and
                // the stored order ID.
                Intent intent = new Intent(getApplicationContext(),
                        PaySuccessActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("pay_way", "微信支付");
                intent.putExtra("pay_num", SharedPreferencesUtil.getMoney(this));
                intent.putExtra("order_id", SharedPreferencesUtil.getOrderId(this));
                startActivity(intent);
                EventBus.getDefault().post(new RefreshCartEvent(""));
                finish();
            } else {
                // On failure from the confirm screen, that screen is still closed, because the
                // user is sent to order details instead.
                if (source == WECHATPAY_CONFIRM) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                }
                Utils.showToastStr(this, "支付失败", true);
                // Order details are opened only when payment did not start on the detail screen,
                // since finishing returns the user there anyway.
                if (source != WECHATPAY_ORDER_DETAIL) {
                    Intent intent = new Intent(getApplicationContext(),
                            OrderDetailsActivity.class);
                    intent.putExtra("order_id", SharedPreferencesUtil.getOrderId(this));
                    startActivity(intent);
                }
                finish();

            }
        }
        // Any response with an error code also finishes here, which includes non-pay types that
        // skipped the block above.
        if (TextUtils.isEmpty(source + "") || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
        }
    }
}
