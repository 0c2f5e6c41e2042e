/*
 * Shared base for the cart and order tabs: createView builds the list with an adapter that hands
 * each row to bind, and registers the fragment with EventBus. reload calls the subclass load only
 * when an activity is attached and a user is logged in, and the inner CallBack writes results into
 * mList. Loads are triggered when the tab becomes visible, on resume while visible, and from
 * subclass event handlers.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车和订单列表共用: 列表和空状态, 可见时 (已登录) 重新获取, 注册 EventBus
 */
public abstract class ShopTabFragment<T> extends Fragment {
    /**
     * Backing list shared with the adapter and read by subclasses; it is cleared and refilled in
     * place and, being final, never replaced.
     */
    final List<T> mList = new ArrayList<>();
    private SimpleBaseAdapter<T> mAdapter;
    private TextView mTvEmpty;

    View createView(LayoutInflater inflater, ViewGroup container, int layout, int listId, int emptyId, int itemLayout) {
        View view = inflater.inflate(layout, container, false);
        mTvEmpty = (TextView) view.findViewById(emptyId);
        // The adapter calls getItemView per row; bind fills the holder and convertView is returned
        // unchanged.
        mAdapter = new SimpleBaseAdapter<T>(getActivity(), mList, itemLayout) {
            @Override
            public View getItemView(int position, View convertView, ViewHolder holder) {
                bind(getItem(position), holder);
                return convertView;
            }
        };
        ((ListView) view.findViewById(listId)).setAdapter(mAdapter);
        // EventBus throws when a subscriber is registered twice, so the check guards a repeated
        // createView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    abstract void bind(T entry, SimpleBaseAdapter<T>.ViewHolder holder);

    abstract void load(Context context, String uid);

    /**
     * 未登录时不请求
     */
    public void reload() {
        // getActivity is null when detached; with no stored uid the request is skipped and the
        // list keeps its current rows.
        if (getActivity() != null && UserModel.isLogin(getActivity())) {
            load(getActivity(), UserModel.getUid(getActivity()));
        }
    }

    /**
     * 请求的回调: 成功时显示列表, 失败时提示
     */
    class CallBack<R> implements OnHttpCallBack<R, List<String>> {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccessful(R list, List<String> errorList) {
            mList.clear();
            // A null response counts as empty: the list is cleared and the empty text shown.
            if (list != null) {
                mList.addAll((List<T>) list);
            }
            mTvEmpty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFaild(String errorMsg) {
            Utils.showToastStr(getActivity(), errorMsg, true);
        }

        @Override
        public void onComplecated(String errorMsg) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView; a null mAdapter means no view yet, and onResume
        // loads instead.
        if (isVisibleToUser && mAdapter != null) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the tab marked visible reloads on resume, so tabs out of view are not fetched.
        if (getUserVisibleHint()) {
            reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in createView.
        EventBus.getDefault().unregister(this);
    }
}
