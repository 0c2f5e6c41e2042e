package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单列表 (商城第三个tab, 我的订单)
 */
public class OrderFragment extends Fragment {
    public static final String ORDER_TYPE = "order_type";
    private ListView mLvOrder;
    private TextView mTvEmpty;
    private List<OrderEntry> mOrderList = new ArrayList<>();
    private OrderAdapter mAdapter;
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
        if ("1".equals(state)) return "待付款";
        if ("2".equals(state)) return "待发货";
        if ("3".equals(state)) return "待收货";
        if ("4".equals(state)) return "已完成";
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getString(ORDER_TYPE) != null) {
            type = getArguments().getString(ORDER_TYPE);
        }
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mLvOrder = (ListView) view.findViewById(R.id.lv_order);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_order_empty);
        mAdapter = new OrderAdapter();
        mLvOrder.setAdapter(mAdapter);
        mLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("order_id", mOrderList.get(position).order_id);
                startActivity(intent);
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mLvOrder != null) {
            getOrderList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            getOrderList();
        }
    }

    /**
     * 未登录时不请求
     */
    public void getOrderList() {
        if (getActivity() == null || !UserModel.isLogin(getActivity())) {
            return;
        }
        new OrderModel().getOrderList(getActivity(), UserModel.getUid(getActivity()), type, "1",
                new OnHttpCallBack<ArrayList<OrderEntry>, List<String>>() {
                    @Override
                    public void onSuccessful(ArrayList<OrderEntry> orderEntries, List<String> errorList) {
                        mOrderList = orderEntries == null ? new ArrayList<OrderEntry>() : orderEntries;
                        mTvEmpty.setVisibility(mOrderList.size() == 0 ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        Utils.showToastStr(getActivity(), errorMsg, true);
                    }

                    @Override
                    public void onComplecated(String errorMsg) {
                    }
                });
    }

    /**
     * 支付后订单状态改变, 重新获取
     */
    @Subscribe
    public void onEventMainThread(OrderStateChangeEvent event) {
        getOrderList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order, parent, false);
            }
            OrderEntry entry = mOrderList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_order_sn)).setText(entry.order_sn);
            ((TextView) convertView.findViewById(R.id.tv_order_state)).setText(stateName(entry.state));
            ((TextView) convertView.findViewById(R.id.tv_order_title)).setText(entry.title);
            ((TextView) convertView.findViewById(R.id.tv_order_amount)).setText("¥" + entry.amount);
            return convertView;
        }
    }
}
