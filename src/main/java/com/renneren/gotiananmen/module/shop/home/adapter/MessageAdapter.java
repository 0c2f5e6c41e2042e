/*
 * Fills the message-centre list: each ScenicListEntry row shows its uname, latest_msg and an
 * unread badge. The shop row (id equal to MessagePresenter.SHOP_ID) gets its own click handling.
 * The base class binds rows and takes the generic item listener. This adapter keeps its own copy
 * of that listener, so the shop row can call it only for a logged-in user and call
 * OnGoShopMsgListener otherwise.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.module.message.presenter.MessagePresenter;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.List;

/**
 * 消息中心列表:景点名、最新消息、未读角标;未登录时点商城一行先去登录
 */
public class MessageAdapter extends BaseRefreshLayoutRecyclerViewAdapter<ScenicListEntry, ItemViewHolder> {
    private OnGoShopMsgListener onGoShopMsgListener;
    /**
     * Copy of the listener given to the base class. The shop-row handler in onBindViewHolder calls
     * it directly.
     */
    private OnItemClickListener<ScenicListEntry> itemClickListener;

    public interface OnGoShopMsgListener {
        void onGoShopMsg();
    }

    public MessageAdapter(List<ScenicListEntry> data, Context context) {
        super(data, context);
    }

    public void setOnGoShopMsgListener(OnGoShopMsgListener listener) {
        onGoShopMsgListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<ScenicListEntry> listener) {
        super.setOnItemClickListener(listener);
        itemClickListener = listener;
    }

    @Override
    protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(ItemViewHolder holder, int position, ScenicListEntry item) {
        ((TextView) holder.getView(R.id.tv_scenic_name_message)).setText(item.uname);
        ((TextView) holder.getView(R.id.tv_latest_msg_message)).setText(item.latest_msg);
        TextView unread = holder.getView(R.id.tv_unread_num_message);
        unread.setVisibility(item.unreadNum > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped. For example 150 shows "99" and 5 shows "5". A count of zero
        // or below hides the badge through the line above.
        unread.setText(item.unreadNum > 99 ? "99" : item.unreadNum + "");
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Base binding runs first, so the listener set below is the last one placed on the shop
        // row's itemView.
        super.onBindViewHolder(holder, position);
        // The view type is tested first, so mData.get is never reached for non-item positions.
        // Item rows other than the shop row keep the base behaviour.
        if (getItemViewType(position) != TYPE_ITEM || !MessagePresenter.SHOP_ID.equals(mData.get(position).id)) {
            return;
        }
        final ScenicListEntry item = mData.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to onGoShopMsg instead. A logged-in user gets the same
                // onItemClick call as the other rows.
                if (!UserModel.isLogin(mContext)) {
                    if (onGoShopMsgListener != null) {
                        onGoShopMsgListener.onGoShopMsg();
                    }
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, position);
                }
            }
        });
    }
}
