package com.renneren.gotiananmen.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.*;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopListFragment;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

/**
 * Shared setup of the shop tests: the stub server, four scenic spots all unlocked, nobody logged in.
 */
public abstract class ShopTestBase {
    static final List<ActivityController<?>> started = new ArrayList<>();

    /** Records the shop events posted during a test. */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(ChangeCartNumEvent e) { got.add(e); }

        @Subscribe
        public void on(RefreshCartEvent e) { got.add(e); }

        @Subscribe
        public void on(OrderStateChangeEvent e) { got.add(e); }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        StubTest.server();
        Variable.scenicListEntity = new Gson().fromJson("{\"scenicSpotData\":[{\"id\":2,\"scenic_spot_name\":\"天安门\"},"
                + "{\"id\":3,\"scenic_spot_name\":\"故宫\"},{\"id\":5,\"scenic_spot_name\":\"颐和园\"},"
                + "{\"id\":9,\"scenic_spot_name\":\"北海\"}]}", ScenicListEntity.class);
        SharedPreferencesUtil.putStrListValue(app(), "shop_scenic_id", Arrays.asList("2", "3", "5", "9"));
        SharedPreferencesUtil.setCategoryId(app(), "");
        Variable.isLowPrice = true;
        UserModel.loginOut(app());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    static Intent shop(String name) {
        return new Intent(app(), ShopListActivity.class).putExtra("nowScenicName", name);
    }

    static void login(String uid) {
        UserModel.saveUser(app(), new Gson().fromJson("{\"user_id\":\"" + uid + "\"}", UserEntity.class));
    }

    static void addToCart(String uid, String goodsId, int num) {
        final boolean[] done = {false};
        new ShopListModel().addShopCart(app(), new OnHttpCallBack<String, List<String>>() {
            public void onSuccessful(String s, List<String> e) { done[0] = true; }
            public void onFaild(String msg) { throw new AssertionError(msg); }
            public void onComplecated(String msg) { }
        }, uid, goodsId, "" + num);
        StubTest.waitFor(() -> done[0]);
    }

    static ShopListFragment goods(ShopListActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopListFragment) return (ShopListFragment) f;
        }
        throw new AssertionError("no goods list");
    }

    @SuppressWarnings("unchecked")
    static List<ShopListEntry.GoodsBean> rows(View root) {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        return ((BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ?>) rv.getAdapter()).getData();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The intent the WeChat app sends back after a payment. */
    static Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        return shadowOf((android.app.Application) app()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }
}
