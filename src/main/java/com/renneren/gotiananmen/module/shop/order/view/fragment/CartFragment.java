package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.order.model.OrderModel;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购物车 (商城第二个tab, 搜索页的购物车按钮)
 */
public class CartFragment extends Fragment {
    private ListView mLvCart;
    private TextView mTvEmpty;
    private List<CartEntry> mCartList = new ArrayList<>();
    private CartAdapter mAdapter;
    private OrderModel model = new OrderModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        mLvCart = (ListView) view.findViewById(R.id.lv_cart);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_cart_empty);
        mAdapter = new CartAdapter();
        mLvCart.setAdapter(mAdapter);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mLvCart != null) {
            getCartList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            getCartList();
        }
    }

    /**
     * 未登录时不请求
     */
    public void getCartList() {
        if (getActivity() == null || !UserModel.isLogin(getActivity())) {
            return;
        }
        model.getCartList(getActivity(), UserModel.getUid(getActivity()), SharedPreferencesUtil.getCategoryId(getActivity()),
                new OnHttpCallBack<ArrayList<CartEntry>, List<String>>() {
                    @Override
                    public void onSuccessful(ArrayList<CartEntry> cartEntries, List<String> errorList) {
                        mCartList = cartEntries == null ? new ArrayList<CartEntry>() : cartEntries;
                        mTvEmpty.setVisibility(mCartList.size() == 0 ? View.VISIBLE : View.GONE);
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

    private void deleteCart(CartEntry entry) {
        model.deleteCart(getActivity(), UserModel.getUid(getActivity()), entry.cart_id, new OnHttpCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String s, List<String> errorList) {
                // 列表和购物车数量都重新获取
                EventBus.getDefault().post(new ChangeCartNumEvent());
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

    @Subscribe
    public void onEventMainThread(ChangeCartNumEvent event) {
        getCartList();
    }

    @Subscribe
    public void onEventMainThread(RefreshCartEvent event) {
        getCartList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCartList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_cart, parent, false);
            }
            final CartEntry entry = mCartList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_cart_title)).setText(entry.title);
            ((TextView) convertView.findViewById(R.id.tv_cart_price)).setText("¥" + entry.price);
            ((TextView) convertView.findViewById(R.id.tv_cart_num)).setText("x" + entry.goods_num);
            convertView.findViewById(R.id.tv_cart_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCart(entry);
                }
            });
            return convertView;
        }
    }
}
