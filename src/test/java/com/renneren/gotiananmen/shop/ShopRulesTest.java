package com.renneren.gotiananmen.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.SearchGoodsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules and error paths the shop jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends ShopTestBase {

    @Test
    public void priceSortGoesLowToHighThenHighToLow() {
        View list = goods(start(ShopListActivity.class, shop("故宫"))).getView();
        StubTest.waitFor(() -> rows(list).size() == 3);
        list.findViewById(R.id.rb_price).performClick();
        StubTest.waitFor(() -> rows(list).get(0).price.equals("18.00"));
        list.findViewById(R.id.rb_price).performClick();
        StubTest.waitFor(() -> rows(list).get(0).price.equals("99.00"));
        list.findViewById(R.id.rb_sales).performClick();
        StubTest.waitFor(() -> rows(list).get(0).title.equals("宫门冰箱贴"));
    }

    @Test
    public void emptySpotOffersLookAll() {
        ShopListActivity a = start(ShopListActivity.class, shop("北海"));
        View list = goods(a).getView();
        StubTest.waitFor(() -> list.findViewById(R.id.tv_null_data).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_look_all).performClick();
        StubTest.waitFor(() -> rows(list).size() == 6);
        assertEquals("全部主题", text(a, R.id.title_tv_center));
    }

    @Test
    public void cartBadgeFollowsChangesAndStopsAt99() {
        login("61");
        addToCart("61", "2", 5);
        ShopListActivity a = start(ShopListActivity.class, shop("全部"));
        TextView badge = ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).getCustomView().findViewById(R.id.tv_message_num);
        StubTest.waitFor(() -> "5".contentEquals(badge.getText()));
        addToCart("61", "7", 120);
        EventBus.getDefault().post(new ChangeCartNumEvent());
        StubTest.waitFor(() -> "99".contentEquals(badge.getText()));
    }

    @Test
    public void singleUnlockedSpotDisablesPicker() {
        Variable.scenicListEntity = new Gson().fromJson("{\"scenicSpotData\":[{\"id\":3,\"scenic_spot_name\":\"故宫\"}]}",
                ScenicListEntity.class);
        ShopListActivity a = start(ShopListActivity.class, shop("全部"));
        assertEquals("故宫主题", text(a, R.id.title_tv_center));
        assertEquals(View.GONE, a.findViewById(R.id.iv_title_pop).getVisibility());
        a.findViewById(R.id.rl_show_pop).performClick();
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void goodsListToastsANetworkFailure() {
        Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        start(ShopListActivity.class, shop("故宫"));
        StubTest.waitFor(() -> "网络连接失败，请检查你的网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchAsksForAWordSaysNothingFoundAndRetriesAfterNetworkFailure() {
        SearchGoodsActivity a = start(SearchGoodsActivity.class, null);
        EditText et = a.findViewById(R.id.et_search);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        et.setText("没有的东西");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubTest.waitFor(() -> a.findViewById(R.id.tv_null_data).getVisibility() == View.VISIBLE);
        Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        et.setText("团扇");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubTest.waitFor(() -> a.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE);
        StubTest.server();
        a.findViewById(R.id.btn_refresh).performClick();
        StubTest.waitFor(() -> rows(a.getWindow().getDecorView()).size() == 1);
    }

    @Test
    public void failedWeChatPayOpensOrderDetailsExceptBeijingFromDetails() throws Exception {
        Class<?>[] copies = {WXPayEntryActivity.class, com.renneren.yiheyuan.wxapi.WXPayEntryActivity.class,
                com.renneren.gogugong.wxapi.WXPayEntryActivity.class, com.test.gotiananmen.wxapi.WXPayEntryActivity.class,
                com.renneren.beijing.wxapi.WXPayEntryActivity.class};
        for (int i = 0; i < copies.length; i++) {
            copies[i].getField("source").setInt(null, WXPayEntryActivity.WECHATPAY_ORDER_DETAIL);
            @SuppressWarnings("unchecked")
            Activity a = start((Class<Activity>) copies[i], payResult(-2));
            assertTrue(a.isFinishing());
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertEquals(i < 4 ? OrderDetailsActivity.class.getName() : null, next(a));
        }
    }
}
