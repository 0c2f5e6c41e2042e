/*
 * Cart list built on ShopTabFragment: load fetches the cart for the user and the stored category
 * id, and bind fills each row and wires its delete button. A successful delete posts
 * ChangeCartNumEvent, which this fragment also receives, so the list is fetched again after each
 * delete; RefreshCartEvent triggers the same reload.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车 (商城第二个tab, 搜索页的购物车按钮)
 */
public class CartFragment extends ShopTabFragment<CartEntry> {
    /**
     * One model instance serves both the list request and the delete request.
     */
    private OrderModel model = new OrderModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes the list, empty-text and row layout ids so the base class can build the adapter
        // that calls bind.
        return createView(inflater, container, R.layout.fragment_cart, R.id.lv_cart, R.id.tv_cart_empty, R.layout.item_cart);
    }

    @Override
    void bind(final CartEntry entry, SimpleBaseAdapter<CartEntry>.ViewHolder holder) {
        holder.<TextView>getView(R.id.tv_cart_title).setText(entry.title);
        holder.<TextView>getView(R.id.tv_cart_price).setText("¥" + entry.price);
        holder.<TextView>getView(R.id.tv_cart_num).setText("x" + entry.goods_num);
        // A new listener is set on each bind, capturing this row's entry, so a recycled row view
        // never deletes the item it showed before.
        holder.getView(R.id.tv_cart_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCart(entry);
            }
        });
    }

    @Override
    void load(Context context, String uid) {
        // The typed CallBack fills mList and the empty hint; the category id comes from shared
        // preferences, not from fragment arguments.
        model.getCartList(context, uid, SharedPreferencesUtil.getCategoryId(context), new CallBack<ArrayList<CartEntry>>());
    }

    private void deleteCart(CartEntry entry) {
        // Only success is handled here; a failure reaches the base CallBack, which shows a toast.
        model.deleteCart(getActivity(), UserModel.getUid(getActivity()), entry.cart_id, new CallBack<String>() {
            @Override
            public void onSuccessful(String s, List<String> errorList) {
                // 列表和购物车数量都重新获取
                EventBus.getDefault().post(new ChangeCartNumEvent());
            }
        });
    }

    /**
     * Registered through createView; both events only call reload, which does nothing while logged
     * out.
     */
    @Subscribe
    public void onEventMainThread(ChangeCartNumEvent event) {
        reload();
    }

    @Subscribe
    public void onEventMainThread(RefreshCartEvent event) {
        reload();
    }
}
