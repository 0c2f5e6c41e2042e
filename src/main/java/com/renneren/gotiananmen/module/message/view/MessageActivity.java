package com.renneren.gotiananmen.module.message.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.message.model.RefreshLastMsgEvent;
import com.renneren.gotiananmen.module.message.presenter.MessagePresenter;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.adapter.MessageAdapter;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息中心
 */

public class MessageActivity extends MVPBaseRefreshLayoutActivity<IMessageView, MessagePresenter, ScenicListEntry>
        implements IMessageView, MessageAdapter.OnGoShopMsgListener {
    private static final int REQUEST_CODE = 2;
    public ScenicListEntry mScenicListEntry;
    private MessageBroadcastReceiver notifyData;
    private MessageAdapter adapter;

    @Override
    public int initRootLayout() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView() {
        super.initView();
        // 1.注册自己
        EventBus.getDefault().register(this);

        notifyData = new MessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_refresh");
        intentFilter.addAction("message_shop_refresh");
        intentFilter.addAction("message_list_refresh");
        registerReceiver(notifyData, intentFilter);
        setTitleCenter(getString(R.string.string_message));
        setLeftOnclickListener(true);
        setColumn(1);
        setHasHeader(false);
        setRefreshable(false);
        setHasFooter(false);
        setHasMoreData(false);
        setRefreshable(false);
        setLoadMoreable(false);
    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void getNetData() {
        mPresenter.getData(HttpLoadNum.LOADFIRST);
    }

    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<ScenicListEntry, ItemViewHolder> initAdapter() {
        adapter = new MessageAdapter(null, this);
        adapter.setOnGoShopMsgListener(this);
        return adapter;
    }

    @Override
    protected void onItemClick(View view, ScenicListEntry item, int position) {
        super.onItemClick(view, item, position);
        mPresenter.goMessageDetail(item.uname, item.id + "", position);
    }

    @Override
    public void goMessageDetail(MsgEntity msgEntity, String scenic_name, String scenic_id,
                                int position, ScenicListEntry scenicListEntry) {
        Bundle bundle = new Bundle();
        bundle.putString("scenic_name", scenic_name);
        bundle.putString("scenic_id", "" + scenic_id);
        bundle.putInt("scenic_position", position);
        if (msgEntity != null && msgEntity.getMessageList() != null && msgEntity.getMessageList()
                .size() > 0) {
            bundle.putSerializable("message_list", (Serializable) msgEntity.getMessageList());
        }
        scenicListEntry.unreadNum = 0;
        mScenicListEntry = scenicListEntry;
        adapter.notifyItemChanged(position);
        mPresenter.upDateMsg(scenic_id);
        MessageDetailActivity.launch(this, bundle);
    }

    @Subscribe
    public void onEventMainThread(RefreshLastMsgEvent event) {
        int position = event.position;
        String content = event.content;
        mScenicListEntry.latest_msg = content;
        refreshList(position);
    }

    @Override
    public void refreshList(int position) {
        getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList(1);
    }

    /**
     * 回调接口,跳转到导览长微聊
     */
    @Override
    public void onGoShopMsg() {//跳转到登录拦截
        Intent LoginIntent = new Intent(this, LoginActivity.class);
        LoginIntent.putExtra("is_other", true);
        startActivityForResult(LoginIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == LoginActivity.RESULTCODE) {
            switch (requestCode) {
                case REQUEST_CODE:
                    Variable.isRead = true;
                    Variable.unReadShopNum = 0;
                    Utils.IsHaveNewMsg(this, UserModel.getUid(this), Variable.unReadShopNum);
                    mPresenter.goShopMsg();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notifyData != null) {
            unregisterReceiver(notifyData);
        }
        EventBus.getDefault().unregister(this);
    }

    public class MessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("message_refresh")) {
                mPresenter.setPosition(0);
                getNetData();
            } else if (action.equals("message_shop_refresh")) {//跳到导览长微聊
                refreshList(0);
            } else if (action.equals("message_list_refresh")) {//跳到消息详情之后刷新
                String scenic_id = intent.getStringExtra("scenic_id");
                mPresenter.setPosition(0);
                mPresenter.upDateMsg(scenic_id);
                getNetData();
            }
        }
    }
}
