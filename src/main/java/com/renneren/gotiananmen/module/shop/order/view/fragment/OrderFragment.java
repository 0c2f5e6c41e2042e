/*
 * Order list built on ShopTabFragment: the type argument from getInstance filters the request,
 * bind shows the order number, state label, title and amount per row, and tapping a row opens its
 * details. OrderStateChangeEvent, received because the base class registers the fragment with
 * EventBus, makes the list load again.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 订单列表 (商城第三个tab, 我的订单)
 */
public class OrderFragment extends ShopTabFragment<OrderEntry> {
    /**
     * Used both as the fragment argument key and as the intent extra key that OrderListActivity
     * reads and passes on.
     */
    public static final String ORDER_TYPE = "order_type";
    /**
     * Stays "", the all-orders type, when no argument or a null argument is given.
     */
    private String type = "";

    /**
     * @param type ""全部 1待付款 2待发货 3待收货
     */
    public static OrderFragment getInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_TYPE, type);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 订单状态的文字
     */
    public static String stateName(String state) {
        // Maps the state code to its label, e.g. "3" gives 待收货; null or any other code gives "",
        // so the row shows no state text.
        if ("1".equals(state)) return "待付款";
        if ("2".equals(state)) return "待发货";
        if ("3".equals(state)) return "待收货";
        if ("4".equals(state)) return "已完成";
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before createView so any later load, triggered by visibility or resume, already
        // uses this type.
        if (getArguments() != null && getArguments().getString(ORDER_TYPE) != null) {
            type = getArguments().getString(ORDER_TYPE);
        }
        View view = createView(inflater, container, R.layout.fragment_order, R.id.lv_order, R.id.tv_order_empty, R.layout.item_order);
        ((ListView) view.findViewById(R.id.lv_order)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // position indexes mList, the adapter's backing list, so the tapped row's own
                // order id is sent.
                intent.putExtra("order_id", mList.get(position).order_id);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    void bind(OrderEntry entry, SimpleBaseAdapter<OrderEntry>.ViewHolder holder) {
        holder.<TextView>getView(R.id.tv_order_sn).setText(entry.order_sn);
        holder.<TextView>getView(R.id.tv_order_state).setText(stateName(entry.state));
        holder.<TextView>getView(R.id.tv_order_title).setText(entry.title);
        holder.<TextView>getView(R.id.tv_order_amount).setText("¥" + entry.amount);
    }

    @Override
    void load(Context context, String uid) {
        // type is the filter set in onCreateView; results reach mList and the empty hint through
        // the base CallBack.
        new OrderModel().getOrderList(context, uid, type, "1", new CallBack<ArrayList<OrderEntry>>());
    }

    /**
     * 支付后订单状态改变, 重新获取
     */
    @Subscribe
    public void onEventMainThread(OrderStateChangeEvent event) {
        reload();
    }
}
