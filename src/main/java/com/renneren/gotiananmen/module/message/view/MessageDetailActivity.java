/*
 * Shows the messages handed over in the launch bundle for one spot or for the shop, then tells the
 * message center that this spot was opened. After setting the adapter it sends a
 * message_list_refresh broadcast carrying the spot id. When there is at least one message, it also
 * posts a RefreshLastMsgEvent with the row position and the last message's text.
 */
package com.renneren.gotiananmen.module.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.model.RefreshLastMsgEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个景点(或商城)的消息,最新的在最后
 */
public class MessageDetailActivity extends BaseActivity {
    private ListView mLvMessage;

    /**
     * The bundle must carry scenic_id, scenic_name, scenic_position and message_list, which
     * initData reads.
     */
    public static void launch(Context context, Bundle bundle) {
        goToActivity(context, MessageDetailActivity.class, bundle);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView() {
        mLvMessage = findViewById(R.id.lv_message_detail);
        setLeftOnclickListener(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // The extras are assumed to be present; launching without a bundle would fail on the next
        // line.
        Bundle bundle = getIntent().getExtras();
        String scenicId = bundle.getString("scenic_id");
        setTitleCenter(bundle.getString("scenic_name"));
        List<MessageEntry> list = (List<MessageEntry>) bundle.getSerializable("message_list");
        // A missing list shows an empty screen and skips the event below.
        if (list == null) {
            list = new ArrayList<>();
        }
        mLvMessage.setAdapter(new SimpleBaseAdapter<MessageEntry>(this, list, R.layout.item_message_detail) {
            @Override
            public View getItemView(int position, View convertView, ViewHolder holder) {
                MessageEntry entry = getItem(position);
                ((TextView) holder.getView(R.id.tv_time_message_detail)).setText(entry.create_time);
                ((TextView) holder.getView(R.id.tv_title_message_detail)).setText(entry.message_title);
                ((TextView) holder.getView(R.id.tv_content_message_detail)).setText(entry.message_content);
                return convertView;
            }
        });
        //通知消息中心刷新该行
        Intent intent = new Intent("message_list_refresh");
        // The receiver tells which row to refresh by this scenic_id extra.
        intent.putExtra("scenic_id", scenicId);
        sendBroadcast(intent);
        // The last entry is the newest because the list comes oldest first. An empty list posts
        // nothing.
        if (!list.isEmpty()) {
            EventBus.getDefault().post(new RefreshLastMsgEvent(bundle.getInt("scenic_position"),
                    list.get(list.size() - 1).message_content));
        }
    }
}
