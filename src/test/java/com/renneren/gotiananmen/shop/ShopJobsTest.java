package com.renneren.gotiananmen.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.*;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.*;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.*;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

/**
 * One test per job of the shop, through the app's screens against the stub server
 * (seed: stubs/server/data/shop/goods.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends ShopTestBase {

    @Test
    public void shopEntryOpensTheShopOfTheSpot() {
        Variable.nowScenicName = "故宫";
        Variable.now_scenicid = 3;
        Variable.moduleBeanList = null;
        Variable.poiInfoEntity = new Gson().fromJson("{\"scenicSpotList\":{\"scenic_spot_name\":\"故宫\"}}", PoiInfoEntity.class);
        SharedPreferencesUtil.putStrListValue(app(), "shop_home_scenic", Arrays.asList("3"));
        ShopStartActivity a = start(ShopStartActivity.class, null);
        assertEquals(R.drawable.iv_shopstart_tvgugong,
                shadowOf(((ImageView) a.findViewById(R.id.iv_txt)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.iv_goshop).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("3", home.getStringExtra("scenic_id"));
        SharedPreferencesUtil.putStrListValue(app(), "shop_home_scenic", new ArrayList<String>());
        a.findViewById(R.id.iv_goshop).performClick();
        assertEquals(ShopListActivity.class.getName(), next(a));
        Variable.poiInfoEntity.getScenicSpotList().setScenic_spot_name("天安门");
        Variable.moduleBeanList = new Gson().fromJson("[{\"id\":4,\"url\":\"http://127.0.0.1/wc\"}]",
                new TypeToken<List<ScenicListEntity.ModuleBean.ModuleListBean>>() { }.getType());
        a.findViewById(R.id.iv_goshop).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wc", web.getBundleExtra("bundle").getString("link"));
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cartTabAsksLoggedOutUserToLogInThenShowsCount() {
        addToCart("21", "5", 3);
        ShopListActivity a = start(ShopListActivity.class, shop("故宫"));
        TabLayout tabs = a.findViewById(R.id.tablayout);
        View cartTab = (View) tabs.getTabAt(1).getCustomView().getParent();
        cartTab.performClick();
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(0, tabs.getSelectedTabPosition());
        cartTab.performClick();
        login = shadowOf(a).getNextStartedActivityForResult().intent;
        login("21");
        shadowOf(a).receiveResult(login, LoginActivity.RESULTCODE, null);
        TextView badge = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_message_num);
        StubTest.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void categoryPickerSwitchesGoodsAndTitleIconsOpenScreens() {
        ShopListActivity a = start(ShopListActivity.class, shop("故宫"));
        View list = goods(a).getView();
        StubTest.waitFor(() -> rows(list).size() == 3);
        assertEquals("故宫主题", text(a, R.id.title_tv_center));
        a.findViewById(R.id.rl_show_pop).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView picker = pop.getContentView().findViewById(R.id.mypopwindow_anim_style_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            names.add(((TextView) picker.getAdapter().getView(i, null, picker).findViewById(R.id.tv_category_name)).getText().toString());
        }
        assertEquals(Arrays.asList("全部主题", "故宫主题", "颐和园主题", "北海主题"), names);
        picker.getAdapter().getView(2, null, picker).performClick();
        StubTest.waitFor(() -> rows(list).size() == 1);
        assertEquals("园林笔记本", rows(list).get(0).title);
        assertEquals("颐和园主题", text(a, R.id.title_tv_center));
        a.findViewById(R.id.iv_seach).performClick();
        assertEquals(SearchGoodsActivity.class.getName(), next(a));
        a.findViewById(R.id.rel_go_to_msg_title).performClick();
        assertEquals(MessageActivity.class.getName(), next(a));
    }

    @Test
    public void goodsListInTwoColumnsWithBannerToGoods() {
        ShopListActivity a = start(ShopListActivity.class, shop("全部"));
        View list = goods(a).getView();
        StubTest.waitFor(() -> rows(list).size() == 6);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        ConvenientBanner<?> banner = list.findViewById(R.id.conventbanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        banner.getViewPager().getChildAt(0).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("goods_id"));
    }

    @Test
    public void goodsDetailsShowsGoodsAndAddsToCart() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            GoodsDetailsActivity a = start(GoodsDetailsActivity.class,
                    new Intent(app(), GoodsDetailsActivity.class).putExtra("goods_id", "6"));
            StubTest.waitFor(() -> text(a, R.id.tv_goods_title).equals("宫廷团扇"));
            assertEquals("¥68.00", text(a, R.id.tv_goods_price));
            a.findViewById(R.id.btn_add_cart).performClick();
            Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            login("41");
            shadowOf(a).receiveResult(login, LoginActivity.RESULTCODE, null);
            StubTest.waitFor(() -> events.got.size() == 1);
            assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void cartListsTheUsersGoodsAndDeletesALine() {
        login("51");
        addToCart("51", "1", 2);
        addToCart("51", "5", 1);
        ShopCartActivity a = start(ShopCartActivity.class, null);
        ListView lv = a.findViewById(R.id.lv_cart);
        StubTest.waitFor(() -> lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("城楼书签", ((TextView) row.findViewById(R.id.tv_cart_title)).getText().toString());
        assertEquals("x2", ((TextView) row.findViewById(R.id.tv_cart_num)).getText().toString());
        row.findViewById(R.id.tv_cart_delete).performClick();
        StubTest.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("宫门冰箱贴", ((TextView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.tv_cart_title)).getText().toString());
    }

    @Test
    public void ordersByTypeOpenTheirDetails() {
        login("1");
        Activity me = start(Activity.class, null);
        Bundle bundle = new Bundle();
        bundle.putString("order_type", "1");
        OrderListActivity.launch(me, bundle);
        OrderListActivity a = start(OrderListActivity.class, shadowOf(me).getNextStartedActivity());
        ListView lv = a.findViewById(R.id.lv_order);
        StubTest.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        lv.performItemClick(row, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("101", detail.getStringExtra("order_id"));
        OrderDetailsActivity d = start(OrderDetailsActivity.class, detail);
        StubTest.waitFor(() -> text(d, R.id.tv_order_amount).equals("¥38.00"));
        assertEquals("待付款", text(d, R.id.tv_order_state));
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_order_goods)).getChildCount());
    }

    @Test
    public void searchSavesWordsAndFindsGoods() {
        SharedPreferencesUtil.putStrListValue(app(), "shop_search_record", new ArrayList<String>());
        SearchGoodsActivity a = start(SearchGoodsActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data).getVisibility());
        EditText et = a.findViewById(R.id.et_search);
        et.setText("团扇");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = a.getWindow().getDecorView();
        StubTest.waitFor(() -> rows(root).size() == 1);
        SearchGoodsActivity b = start(SearchGoodsActivity.class, null);
        LabelsView labels = b.findViewById(R.id.flow_tags);
        assertEquals(Arrays.asList("团扇"), labels.getLabels());
        labels.getChildAt(0).performClick();
        RecyclerView rv = b.findViewById(R.id.recyclerView);
        StubTest.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("6", shadowOf(b).getNextStartedActivity().getStringExtra("goods_id"));
        b.findViewById(R.id.ib_shop_cart).performClick();
        assertEquals(ShopCartActivity.class.getName(), next(b));
    }

    @Test
    public void webShopLoadsPageThenStoresAlipayMessage() {
        String link = StubTest.server().fileUrl("shop/web/index.html") + "?appFunctionTitleCtrl=0";
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("title", "文创");
        ShopWebActivity a = start(ShopWebActivity.class, new Intent(app(), ShopWebActivity.class).putExtra("bundle", bundle));
        android.webkit.WebView wv = (android.webkit.WebView) a.mWv.getView();
        assertEquals(link, shadowOf(wv).getLastLoadedUrl());
        assertFalse(a.findViewById(R.id.title_tv_center).isShown());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageFinished(wv, link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, a.findViewById(R.id.rel_loading).getVisibility());
        int unread = Variable.unReadNum;
        client.shouldOverrideUrlLoading(wv, "https://maliprod.alipay.com/w/trade_pay.do?id=1");
        assertEquals(unread + 1, Variable.unReadNum);
        assertEquals(1, MessageDao.getMessageList(app(), "scenic_spot_id=?", new String[]{"2"}).size());
        assertEquals(1, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        shadowOf(wv).pushEntryToHistory(link);
        shadowOf(wv).pushEntryToHistory("https://maliprod.alipay.com/w/trade_pay.do?id=1");
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
    }

    @Test
    public void shopHomeShowsAdsAndSpotsAndOpensASpot() {
        ShopHomeActivity a = start(ShopHomeActivity.class, new Intent(app(), ShopHomeActivity.class)
                .putExtra("nowScenicName", "故宫").putExtra("scenic_id", "3"));
        LinearLayout ads = a.findViewById(R.id.ll_shop_home_ad);
        ListView spots = a.findViewById(R.id.lv_shop_home_scenic);
        StubTest.waitFor(() -> ads.getChildCount() == 1);
        StubTest.waitFor(() -> spots.getAdapter() != null && spots.getAdapter().getCount() > 0);
        ads.getChildAt(0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("活动详情", web.getBundleExtra("bundle").getString("title"));
        String first = (String) spots.getAdapter().getItem(0);
        spots.performItemClick(null, 0, 0);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(first, list.getStringExtra("nowScenicName"));
    }

    @Test
    public void weChatPaySuccessShowsPaySuccess() {
        SharedPreferencesUtil.setOrderId(app(), "101");
        SharedPreferencesUtil.setMoney(app(), "38.00");
        SharedPreferencesUtil.setOrderPosition(app(), 0);
        WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_ORDER_LIST;
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            WXPayEntryActivity a = start(WXPayEntryActivity.class, payResult(0));
            assertTrue(a.isFinishing());
            assertEquals(4, ((OrderStateChangeEvent) events.got.get(0)).state);
            assertTrue(events.got.get(1) instanceof RefreshCartEvent);
            Intent success = shadowOf(a).getNextStartedActivity();
            assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
            PaySuccessActivity s = start(PaySuccessActivity.class, success);
            assertEquals("微信支付", text(s, R.id.tv_pay_way));
            assertEquals("¥38.00", text(s, R.id.tv_pay_num));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
