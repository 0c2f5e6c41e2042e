/*
 * Lists the user's coupons: onCreateView inflates the view and starts one request, and the
 * response's coupon beans are turned into string maps for a SimpleAdapter. The same hint TextView
 * shows either a no-coupons message when the list is empty or the request's error text on failure.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseFragment;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表 (api.php/home/Pcenter/myCoupon), 没有优惠券时显示提示
 */
public class CouponsFragment extends BaseFragment {
    private ListView mLvCoupons;
    private TextView mTvNoCoupons;

    /**
     * @param type  列表类型 ("2": 我的优惠券)
     * @param title 页面标题
     */
    public static CouponsFragment getInstance(String type, String title) {
        // Arguments are kept by the framework when the fragment is re-created, unlike values set
        // through a constructor.
        CouponsFragment fragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons, container, false);
        mLvCoupons = view.findViewById(R.id.lv_coupons);
        mTvNoCoupons = view.findViewById(R.id.tv_no_coupons);
        // Requested on every view creation, after the views are found, since both callbacks write
        // to them.
        getCoupons();
        return view;
    }

    private void getCoupons() {
        NetworkRequestMethods.getInstance(getActivity(), true).getCouponsList(new ProgressSubscriber<>(new SubscriberOnNextListener<AddressAllEntry>() {
            @Override
            public void onNext(AddressAllEntry entry) {
                // The response can arrive after the fragment is detached, when getString would
                // throw and getActivity returns null, so such results are dropped.
                if (!isAdded()) {
                    return;
                }
                // A null data list leads to an empty adapter and the no-coupons hint rather than
                // an error.
                List<Map<String, String>> data = new ArrayList<>();
                if (entry.data != null) {
                    for (AddressAllEntry.CouponBean bean : entry.data) {
                        Map<String, String> map = new HashMap<>();
                        // Each map holds display-ready strings; e.g. money 10 shows as ¥10, and
                        // the condition and time lines fill the string resources with full_money
                        // and end_time.
                        map.put("money", "¥" + bean.money);
                        map.put("name", bean.name);
                        map.put("condition", getString(R.string.me_coupon_condition, bean.full_money));
                        map.put("time", getString(R.string.me_coupon_time, bean.end_time));
                        data.add(map);
                    }
                }
                // The key array and id array pair up by index: money goes to the money view, name
                // to the name view, and so on; a new adapter replaces the old one on each
                // response.
                mLvCoupons.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.item_coupon,
                        new String[]{"money", "name", "condition", "time"},
                        new int[]{R.id.tv_coupon_money, R.id.tv_coupon_name, R.id.tv_coupon_condition, R.id.tv_coupon_time}));
                // The hint view also shows errors, so its text is set again here instead of
                // relying on the layout's text.
                if (data.isEmpty()) {
                    mTvNoCoupons.setText(R.string.me_no_coupons);
                    mTvNoCoupons.setVisibility(View.VISIBLE);
                } else {
                    mTvNoCoupons.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                // The API error message takes the hint's place, shown over whatever list is there.
                mTvNoCoupons.setText(((ApiException) e).getMsgString());
                mTvNoCoupons.setVisibility(View.VISIBLE);
            }
        }, getActivity(), "null"), UserModel.getUid(getActivity()));
    }
}
