/*
 * Exercises the shop screens against the stub server: entry, the goods list with its category
 * picker, sorts and paging, goods details, cart, orders, search, the web shop and WeChat payment
 * results. The test registers itself on the default EventBus in setUp and records each cart and
 * order event it receives in got, so tests can count or inspect what was posted; tearDown
 * unregisters it. setUp also logs out, seeds four scenic spots (2, 5, 3, 9), saves shop_scenic_id
 * as 2, 3, 5, 9 and clears the saved category id. Helpers add to the cart through ShopListModel
 * directly, read a list's adapter data, and build the intent WeChat sends back after a payment.
 */
package com.renneren.gotiananmen.shop;

import static org.junit.Assert.*;
import static com.renneren.gotiananmen.StubTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.*;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.*;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.*;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.*;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.*;
import com.renneren.gotiananmen.module.shop.home.view.fragment.*;
import com.renneren.gotiananmen.module.shop.order.view.activity.*;
import com.renneren.gotiananmen.module.user.model.*;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;
import com.renneren.stub.StubServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

/** The shop's uses, then rules and error paths (seed: stubs/server/data/shop/goods.json). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Filled by the three subscribers in arrival order; weChatPayResults relies on that order.
     */
    final List<Object> got = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registered in setUp, so each of these events posted on the default bus during a test is
     * appended to got.
     */
    @Subscribe
    public void on(ChangeCartNumEvent e) { got.add(e); }
    @Subscribe
    public void on(RefreshCartEvent e) { got.add(e); }
    @Subscribe
    public void on(OrderStateChangeEvent e) { got.add(e); }

    @Before
    public void setUp() {
        server();
        UserModel.loginOut(app);
        spots("{\"id\":2,\"scenic_spot_name\":\"天安门\"},{\"id\":5,\"scenic_spot_name\":\"故宫\"},"
                + "{\"id\":3,\"scenic_spot_name\":\"颐和园\"},{\"id\":9,\"scenic_spot_name\":\"北海\"}");
        list("shop_scenic_id", "2", "3", "5", "9");
        SharedPreferencesUtil.setCategoryId(app, "");
        // A static flag, so it is set for every test rather than inherited from an earlier one.
        Variable.isLowPrice = true;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        finish();
    }

    void spots(String json) {
        // Wraps the given spot objects into the scenicSpotData array the app reads its spot list
        // from.
        Variable.scenicListEntity = new Gson().fromJson("{\"scenicSpotData\":[" + json + "]}", ScenicListEntity.class);
    }

    ShopListActivity shop(String name) {
        // The nowScenicName extra picks the starting theme; "全部" asks for all goods.
        return start(ShopListActivity.class, new Intent(app, ShopListActivity.class).putExtra("nowScenicName", name));
    }

    void login(String uid) {
        UserModel.saveUser(app, new Gson().fromJson("{\"user_id\":\"" + uid + "\"}", UserEntity.class));
    }

    void addToCart(String uid, String goodsId, int num) {
        // The success callback sets the flag that waitFor polls; a failure callback throws
        // AssertionError with the server's message.
        boolean[] done = {false};
        new ShopListModel().addShopCart(app, new OnHttpCallBack<String, List<String>>() {
            public void onSuccessful(String s, List<String> e) { done[0] = true; }
            public void onFaild(String msg) { throw new AssertionError(msg); }
            public void onComplecated(String msg) { }
        }, uid, goodsId, "" + num);
        waitFor(() -> done[0]);
    }

    @SuppressWarnings("unchecked")
    List<ShopListEntry.GoodsBean> rows(Object screen) {
        RecyclerView rv = (RecyclerView) view(screen, R.id.recyclerView);
        // Reads the rows straight from the adapter's data list rather than from laid-out views.
        return ((BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ?>) rv.getAdapter()).getData();
    }

    void list(String key, String... values) {
        // Called with no values, it saves an empty list, which the tests use to clear a key.
        SharedPreferencesUtil.putStrListValue(app, key, Arrays.asList(values));
    }

    // what the WeChat app sends back after a payment
    Intent payResult(int errCode) {
        // The tests use errCode 0 for a paid order and -2 for a failed one.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Aims the result at this package's .wxapi.WXPayEntryActivity, the way the WeChat SDK
        // addresses a reply.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The intent is captured from the shadow and given the wx_token_key extra before a test
        // starts WXPayEntryActivity with it.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void shopEntry() {
        Variable.nowScenicName = "故宫";
        Variable.now_scenicid = 5;
        Variable.moduleBeanList = null;
        Variable.poiInfoEntity = new Gson().fromJson("{\"scenicSpotList\":{\"scenic_spot_name\":\"故宫\"}}", PoiInfoEntity.class);
        list("shop_home_scenic", "5");
        ShopStartActivity a = start(ShopStartActivity.class, null);
        // With 故宫 as the current spot, the entry screen shows that spot's image.
        assertEquals(R.drawable.iv_shopstart_tvgugong,
                shadowOf(((ImageView) a.findViewById(R.id.iv_txt)).getDrawable()).getCreatedFromResId());
        View go = view(a, R.id.iv_goshop);
        go.performClick();
        // Spot 5 is in shop_home_scenic, so the button opens the shop home for it.
        assertEquals("5", opened(a, ShopHomeActivity.class).getStringExtra("scenic_id"));
        list("shop_home_scenic");
        go.performClick();
        // With shop_home_scenic emptied, the same button opens the goods list instead.
        opened(a, ShopListActivity.class);
        Variable.poiInfoEntity.getScenicSpotList().setScenic_spot_name("天安门");
        // A module with id 4 and a url, with the spot renamed to 天安门, makes the button open that
        // url in the web shop.
        Variable.moduleBeanList = new Gson().fromJson("[{\"id\":4,\"url\":\"http://127.0.0.1/wc\"}]",
                new TypeToken<List<ScenicListEntity.ModuleBean.ModuleListBean>>() { }.getType());
        go.performClick();
        assertEquals("http://127.0.0.1/wc", opened(a, ShopWebActivity.class).getBundleExtra("bundle").getString("link"));
        click(a, R.id.iv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOutOfTheShopWhileItPollsForMessages() throws Exception {
        login("21");
        ShopListActivity a = shop("故宫");
        Thread.sleep(1100); // the poll has posted to the screen meanwhile
        a.onBackPressed();
        finish();
        // Keeps the wait loop running for two seconds so any late work from the poll runs after
        // the screen is gone; the test passes if nothing throws.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    // and the badge stops at 99 (ChangeCartNumEvent)
    @Test
    public void cartTabLoginAndCount() {
        // The cart is filled for user 21 before anyone is logged in.
        addToCart("21", "5", 3);
        ShopListActivity a = shop("故宫");
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // The custom view's parent is the tab view that takes the click.
        View cartTab = (View) tabs.getTabAt(1).getCustomView().getParent();
        cartTab.performClick();
        Intent login = opened(a, LoginActivity.class);
        // A cancelled login leaves the first tab selected.
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(0, tabs.getSelectedTabPosition());
        cartTab.performClick();
        login = opened(a, LoginActivity.class);
        login("21");
        // Logging in as 21 and returning RESULTCODE selects the cart tab and shows the 3 items.
        shadowOf(a).receiveResult(login, LoginActivity.RESULTCODE, null);
        TextView badge = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_message_num);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText()));
        assertEquals(1, tabs.getSelectedTabPosition());
        // 3 + 120 = 123 items, more than the badge's limit, so it reads 99.
        addToCart("21", "7", 120);
        EventBus.getDefault().post(new ChangeCartNumEvent());
        waitFor(() -> "99".contentEquals(badge.getText()));
    }

    @Test
    public void categoryPickerAndIcons() {
        ShopListActivity a = shop("故宫");
        // The seed has three goods for 故宫.
        waitFor(() -> rows(a).size() == 3);
        assertEquals("故宫主题", text(a, R.id.title_tv_center));
        click(a, R.id.rl_show_pop);
        ListView picker = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mypopwindow_anim_style_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            names.add(text(picker.getAdapter().getView(i, null, picker), R.id.tv_category_name));
        }
        assertEquals(Arrays.asList("全部主题", "故宫主题", "颐和园主题", "北海主题"), names);
        // Picks 北海, which has no goods, so the empty view appears.
        picker.getAdapter().getView(3, null, picker).performClick();
        waitFor(() -> shown(a, R.id.tv_null_data));
        assertEquals("北海主题", text(a, R.id.title_tv_center));
        // Only spots 5 and 3 are saved now; look-all then loads all six goods.
        list("shop_scenic_id", "5", "3");
        click(a, R.id.btn_look_all);
        waitFor(() -> rows(a).size() == 6);
        assertEquals("全部主题", text(a, R.id.title_tv_center));
        click(a, R.id.rl_show_pop); // the picker shows the new tabs
        picker = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mypopwindow_anim_style_list);
        // Three entries: 全部主题 plus the two saved spots.
        assertEquals(3, picker.getAdapter().getCount());
        click(a, R.id.iv_seach);
        opened(a, SearchGoodsActivity.class);
        click(a, R.id.rel_go_to_msg_title);
        opened(a, MessageActivity.class);
    }

    @Test
    public void goodsBannerAndSorts() {
        ShopListActivity a = shop("全部");
        waitFor(() -> rows(a).size() == 6);
        // Goods are shown two per row.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) view(a, R.id.recyclerView)).getLayoutManager()).getSpanCount());
        ConvenientBanner<?> banner = a.findViewById(R.id.conventbanner);
        assertTrue(shown(a, R.id.conventbanner));
        // Idling lets the banner add its pages before the first page is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        banner.getViewPager().getChildAt(0).performClick();
        assertEquals("3", opened(a, GoodsDetailsActivity.class).getStringExtra("goods_id"));
        click(a, R.id.rb_price);
        // The first price click sorts lowest first (8.00), the second flips to highest first
        // (129.00).
        waitFor(() -> rows(a).get(0).price.equals("8.00"));
        click(a, R.id.rb_price);
        waitFor(() -> rows(a).get(0).price.equals("129.00"));
        click(a, R.id.rb_sales);
        waitFor(() -> rows(a).get(0).title.equals("华表明信片"));
        // answers without data: a later page ends paging, a first page shows the empty state
        StubServer own = StubServer.start(0);
        List<String> pages = new Vector<>();
        own.route("api.php/home/goods/listByclass", r -> { pages.add(r.param("page")); return null; });
        Variable.URL_USER_CHANGE = own.url();
        ((RecyclerView) view(a, R.id.recyclerView)).scrollBy(0, 10000);
        waitFor(() -> pages.contains("2"));
        click(a, R.id.rb_latest);
        // A new sort loads page 1 again, and an empty first page shows the empty state.
        waitFor(() -> shown(a, R.id.tv_null_data));
        own.stop();
    }

    @Test
    public void goodsDetailsAddsToCart() {
        GoodsDetailsActivity a = start(GoodsDetailsActivity.class,
                new Intent(app, GoodsDetailsActivity.class).putExtra("goods_id", "6"));
        waitFor(() -> text(a, R.id.tv_goods_title).equals("宫廷团扇"));
        assertEquals("¥68.00", text(a, R.id.tv_goods_price));
        click(a, R.id.btn_add_cart);
        Intent login = opened(a, LoginActivity.class);
        login("41");
        shadowOf(a).receiveResult(login, LoginActivity.RESULTCODE, null);
        // After the login result the pending add goes through and exactly one event is recorded.
        waitFor(() -> got.size() == 1);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartListsAndDeletes() {
        login("51");
        // User 51's cart: goods 1 twice and goods 5 once.
        addToCart("51", "1", 2);
        addToCart("51", "5", 1);
        ListView lv = start(ShopCartActivity.class, null).findViewById(R.id.lv_cart);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("城楼书签", text(row, R.id.tv_cart_title));
        assertEquals("x2", text(row, R.id.tv_cart_num));
        // Deleting row 0 leaves only goods 5 in the list.
        click(row, R.id.tv_cart_delete);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("宫门冰箱贴", text(lv.getAdapter().getView(0, null, lv), R.id.tv_cart_title));
    }

    @Test
    public void ordersAndDetails() {
        login("1000");
        // OrderListActivity.launch needs a starting activity, so a bare one is started to capture
        // the intent.
        Activity me = start(Activity.class, null);
        Bundle bundle = new Bundle();
        // Order type "1" lists user 1000's single order awaiting payment.
        bundle.putString("order_type", "1");
        OrderListActivity.launch(me, bundle);
        OrderListActivity a = start(OrderListActivity.class, opened(me, OrderListActivity.class));
        ListView lv = a.findViewById(R.id.lv_order);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("待付款", text(row, R.id.tv_order_state));
        lv.performItemClick(row, 0, 0);
        OrderDetailsActivity d = start(OrderDetailsActivity.class, opened(a, OrderDetailsActivity.class));
        waitFor(() -> text(d, R.id.tv_order_amount).equals("¥38.00"));
        assertEquals("待付款", text(d, R.id.tv_order_state));
        // The order's two goods each add a child to this layout.
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_order_goods)).getChildCount());
    }

    @Test
    public void searchWordsResultsRetry() {
        // With no saved search words the screen shows its no-data view.
        list("shop_search_record");
        SearchGoodsActivity a = start(SearchGoodsActivity.class, null);
        assertTrue(shown(a, R.id.tv_no_data));
        EditText et = a.findViewById(R.id.et_search);
        // Searching with an empty box only shows a toast.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        et.setText("没有的东西");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown(a, R.id.tv_null_data));
        et.setText("团扇");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(a).size() == 1);
        SearchGoodsActivity b = start(SearchGoodsActivity.class, null);
        LabelsView labels = b.findViewById(R.id.flow_tags);
        // The new screen lists the saved words, the latest first.
        assertEquals(Arrays.asList("团扇", "没有的东西"), labels.getLabels());
        // Clicking a saved word searches it again.
        labels.getChildAt(0).performClick();
        RecyclerView rv = b.findViewById(R.id.recyclerView);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("6", opened(b, GoodsDetailsActivity.class).getStringExtra("goods_id"));
        click(b, R.id.ib_shop_cart);
        opened(b, ShopCartActivity.class);
        // An unreachable server makes the next search on the first screen show the refresh button.
        Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown(a, R.id.btn_refresh));
        // Restarting the stub server lets refresh load again and hide the button.
        server();
        click(a, R.id.btn_refresh);
        waitFor(() -> !shown(a, R.id.btn_refresh));
    }

    @Test
    public void webShop() {
        // The query parameter appFunctionTitleCtrl=0 hides the screen's title, as the assert below
        // checks.
        String link = server().fileUrl("shop/web/activity.html") + "?appFunctionTitleCtrl=0";
        String pay = "https://maliprod.alipay.com/w/trade_pay.do?id=1";
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("title", "文创");
        ShopWebActivity a = start(ShopWebActivity.class, new Intent(app, ShopWebActivity.class).putExtra("bundle", bundle));
        android.webkit.WebView wv = (android.webkit.WebView) a.mWv.getView();
        assertEquals(link, shadowOf(wv).getLastLoadedUrl());
        assertFalse(a.findViewById(R.id.title_tv_center).isShown());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageFinished(wv, link);
        // After the page finishes, idling 600 ms lets the loading view hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(shown(a, R.id.rel_loading));
        int unread = Variable.unReadNum;
        // Intercepting the payment page stores one message for spot 2, raises the unread count by
        // one and posts one notification.
        client.shouldOverrideUrlLoading(wv, pay);
        assertEquals(unread + 1, Variable.unReadNum);
        assertEquals(1, MessageDao.getMessageList(app, "scenic_spot_id=?", new String[]{"2"}).size());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        shadowOf(wv).pushEntryToHistory(link);
        shadowOf(wv).pushEntryToHistory(pay);
        a.onBackPressed();
        // With two history entries, back goes back in the page instead of closing the screen.
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        // A "newtab:" prefix opens the rest of the address in a new web shop screen.
        assertTrue(client.shouldOverrideUrlLoading(wv, "newtab:" + link)); // a new screen
        assertEquals(link, opened(a, ShopWebActivity.class).getBundleExtra("bundle").getString("link"));
    }

    @Test
    public void shopHomeAdsAndSpots() {
        ShopHomeActivity a = start(ShopHomeActivity.class, new Intent(app, ShopHomeActivity.class)
                .putExtra("nowScenicName", "故宫").putExtra("scenic_id", "5"));
        LinearLayout ads = a.findViewById(R.id.ll_shop_home_ad);
        ListView spots = a.findViewById(R.id.lv_shop_home_scenic);
        // Waits for the single ad and the spot list to load.
        waitFor(() -> ads.getChildCount() == 1 && spots.getAdapter() != null && spots.getAdapter().getCount() > 0);
        ads.getChildAt(0).performClick();
        assertEquals("活动详情", opened(a, BaseWebActivity.class).getBundleExtra("bundle").getString("title"));
        for (int i = 0; i < spots.getAdapter().getCount(); i++) { // each spot opens its own theme
            spots.performItemClick(null, i, 0);
            ShopListActivity goods = start(ShopListActivity.class, opened(a, ShopListActivity.class));
            assertEquals(spots.getAdapter().getItem(i) + "主题", text(goods, R.id.title_tv_center));
        }
    }

    @Test
    public void weChatPayResults() throws Exception {
        // The order id and amount saved here are what the payment result screen reads back.
        SharedPreferencesUtil.setOrderId(app, "101");
        SharedPreferencesUtil.setMoney(app, "38.00");
        WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_ORDER_LIST;
        // errCode 0 finishes the entry screen and posts an order state change to 4, then a cart
        // refresh.
        WXPayEntryActivity a = start(WXPayEntryActivity.class, payResult(0));
        assertTrue(a.isFinishing());
        assertEquals(4, ((OrderStateChangeEvent) got.get(0)).state);
        assertTrue(got.get(1) instanceof RefreshCartEvent);
        PaySuccessActivity s = start(PaySuccessActivity.class, opened(a, PaySuccessActivity.class));
        assertEquals("微信支付", text(s, R.id.tv_pay_way));
        // The amount shown comes from the money saved above.
        assertEquals("¥38.00", text(s, R.id.tv_pay_num));
        // 失败: 从订单详情付款的, 不再叠一个订单详情 (每个副本)
        Class<?>[] copies = {WXPayEntryActivity.class, com.renneren.yiheyuan.wxapi.WXPayEntryActivity.class,
                com.renneren.gogugong.wxapi.WXPayEntryActivity.class, com.test.gotiananmen.wxapi.WXPayEntryActivity.class,
                com.renneren.beijing.wxapi.WXPayEntryActivity.class};
        // Each copy's static source is set by reflection; a failure shows a toast and starts no
        // screen.
        for (int i = 0; i < copies.length; i++) {
            copies[i].getField("source").setInt(null, WXPayEntryActivity.WECHATPAY_ORDER_DETAIL);
            @SuppressWarnings("unchecked")
            Activity f = start((Class<Activity>) copies[i], payResult(-2));
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(f).getNextStartedActivity());
        }
        WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_ORDER_LIST; // 从别处付款的: 订单详情
        opened(start(WXPayEntryActivity.class, payResult(-2)), OrderDetailsActivity.class);
    }

    @Test
    public void oneSpotNoPicker() {
        // With a single spot the title comes from it and no picker opens.
        spots("{\"id\":5,\"scenic_spot_name\":\"故宫\"}");
        ShopListActivity a = shop("全部");
        assertEquals("故宫主题", text(a, R.id.title_tv_center));
        click(a, R.id.rl_show_pop);
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
        list("shop_scenic_id"); // its id not saved: no tab
        assertEquals("", text(shop("全部"), R.id.title_tv_center));
    }
}
