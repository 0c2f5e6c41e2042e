/*
 * Takes the payment result the WeChat SDK returns and sends the user to the matching screen.
 * onCreate and onNewIntent give the intent to the IWXAPI, which answers through onResp. A
 * successful pay result posts EventBus events selected by the static source value, then starts the
 * success page. Other pay results start the order detail page unless payment came from it. Each
 * pay branch ends by finishing the activity.
 */
package com.test.gotiananmen.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private Context mContext = null;
    /**
     * Not assigned in this class; being static, it keeps the last value any code stored during the
     * process. It defaults to 0, which matches none of the constants below.
     */
    public static int source;//0:未知1:订单确认页2：订单列表3:订单详情
    public static String money;//支付金额
    public static final int WECHATPAY_CONFIRM = 1;
    public static final int WECHATPAY_ORDER_LIST = 2;
    public static final int WECHATPAY_ORDER_DETAIL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        mContext = this;
        api = WXAPIFactory.createWXAPI(this, ApplicationIdAndKeysUtils.getInstance(this).getWeChatAppID());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent to this newer intent, so it no longer returns the one that created the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Value 1 posts FinishConfirmOrderEvent, and 2 or 3 post OrderStateChangeEvent.
                // Any other value, such as the default 0, posts nothing here but still goes on to
                // the success page.
                if (source == WECHATPAY_CONFIRM) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                } else if (source == WECHATPAY_ORDER_LIST || source == WECHATPAY_ORDER_DETAIL) {
                    EventBus.getDefault().post(new OrderStateChangeEvent(SharedPreferencesUtil.getOrderPosition(this), 4, ""));
                }

                Utils.showToastStr(mContext, "支付成功", true);
                Intent intent = new Intent(getApplicationContext(), PaySuccessActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("pay_way", "微信支付");
                // The amount and order id are taken from SharedPreferences, so they show the
                // values saved there most recently.
                intent.putExtra("pay_num", SharedPreferencesUtil.getMoney(this));
                intent.putExtra("order_id",SharedPreferencesUtil.getOrderId(this));
                startActivity(intent);
                EventBus.getDefault().post(new RefreshCartEvent(""));
                finish();
            } else {
                Utils.showToastStr(mContext, "支付失败", true);
                // Any non-OK code, such as a cancel, arrives here. Only source 3 skips starting
                // the stored order's detail page.
                if (source != WECHATPAY_ORDER_DETAIL) {
                    Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                    intent.putExtra("order_id", SharedPreferencesUtil.getOrderId(this));
                    startActivity(intent);
                }
                finish();
            }
        }
        // Also finishes the activity for failed responses whose type is not pay, as these bypass
        // the block above.
        if (TextUtils.isEmpty(source + "") || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
        }
    }

}
