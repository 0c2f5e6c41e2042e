/*
 * Builds the message-center rows, one for the shop and one for each spot that
 * Utils.getActiveMessageList returns, and opens the message detail for a row. getNetData first
 * fetches the server message list for all row ids and stores it in serverMessages. Only after that
 * does it count unread messages and find the newest text for each row, so every row works from the
 * same server snapshot. getMessages merges a spot's local database messages with server-only ones,
 * and both row building and goMessageDetail use it. The last built list is kept in rows so
 * goMessageDetail can hand the matching row to the view.
 */
package com.renneren.gotiananmen.module.message.presenter;

import android.content.Context;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.message.view.IMessageView;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息中心:每个关注的景点一行,商城一行(id "-1",第一行);未读数来自本地数据库,
 * 最新消息取本地数据库和服务器消息列表中最新的一条
 */
public class MessagePresenter extends BaseRefreshPresenter<IMessageView, ScenicListEntry> {
    /**
     * Row id of the shop. getNetData puts this row first, and goShopMsg requests it alone.
     */
    public static final String SHOP_ID = "-1";
    /**
     * Has two placeholders, bound in order to the scenic id and then the current user id.
     * getMessages and upDateMsg both pass their arguments in that order.
     */
    private static final String SELECTION = DBSQLManager.MessageTable.Column.S_ID.name + "=? and "
            + DBSQLManager.MessageTable.Column.TO_UID.name + "=?";

    /**
     * Holds the rows from the latest completed build and stays empty until showRows runs.
     */
    private List<ScenicListEntry> rows = new ArrayList<>();
    //服务器消息列表
    private List<MessageEntry> serverMessages = new ArrayList<>();

    /**
     * The attached view must itself be a Context, or this cast throws.
     */
    private Context getContext() {
        return (Context) getView();
    }

    @Override
    protected void getNetData() {
        final Context context = getContext();
        final List<ScenicListEntry> list = new ArrayList<>();
        // The shop row goes first, before the active spots, so it is always at position 0, which
        // goShopMsg relies on.
        list.add(new ScenicListEntry(SHOP_ID, context.getString(R.string.message_shop_name)));
        list.addAll(Utils.getActiveMessageList(Variable.scenicListEntity, context));
        // Joins the row ids with commas and no leading comma. For example, ids -1, 7 and 9 give
        // "-1,7,9".
        StringBuilder ids = new StringBuilder();
        for (ScenicListEntry entry : list) {
            ids.append(ids.length() == 0 ? "" : ",").append(entry.id);
        }
        // Rows are filled only after the server list arrives or the request fails, because
        // showRows reads serverMessages.
        requestMessages(ids.toString(), new Runnable() {
            @Override
            public void run() {
                showRows(list);
            }
        });
    }

    /**
     * 取服务器消息列表(取不到时只用本地消息),然后执行 then
     */
    private void requestMessages(String scenicIds, final Runnable then) {
        Context context = getContext();
        NetworkRequestMethods.getInstance(context).getMsgList(new ProgressSubscriber<>(
                new SubscriberOnNextListener<MsgEntity>() {
                    @Override
                    public void onNext(MsgEntity msgEntity) {
                        // A null body or a null list becomes an empty list, so the later loops
                        // never meet null.
                        serverMessages = msgEntity == null || msgEntity.getMessageList() == null
                                ? new ArrayList<MessageEntry>() : msgEntity.getMessageList();
                        then.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure serverMessages is left as it was. Rows are then built from
                        // local data plus whatever an earlier request stored.
                        then.run();
                    }
                }, context, "null"), uid(context), scenicIds);
    }

    private void showRows(List<ScenicListEntry> list) {
        // The view may have gone away while the request was in flight; in that case nothing is
        // updated.
        if (getView() == null) {
            return;
        }
        for (ScenicListEntry entry : list) {
            List<MessageEntry> messages = getMessages(getContext(), entry.id);
            // Counting starts from zero. getMessages marks server-only messages as read, so only
            // local unread messages add to this count.
            entry.unreadNum = 0;
            for (MessageEntry message : messages) {
                if (!message.isRead) {
                    entry.unreadNum++;
                }
            }
            // Messages come sorted oldest first, so the last one is the newest. A spot with no
            // messages gets an empty string.
            entry.latest_msg = messages.isEmpty() ? "" : messages.get(messages.size() - 1).message_content;
        }
        // Keeps this build for goMessageDetail before reporting the rows and ending the refresh.
        rows = list;
        getNetDataSuccess(list, null);
        getNetDataFinished();
    }

    /**
     * 一个景点的消息:本地数据库的(当前用户)加上本地没有的服务器消息(算已读),先发的在前
     */
    private ArrayList<MessageEntry> getMessages(Context context, String scenicId) {
        // Local messages for this spot and user are copied into a new list so that server messages
        // can be appended to it.
        ArrayList<MessageEntry> messages = new ArrayList<>(MessageDao.getMessageList(context, SELECTION,
                new String[]{scenicId, uid(context)}));
        // Collects the ids already stored locally. A server message with one of these ids is
        // skipped, so it is not shown twice.
        Set<String> localIds = new HashSet<>();
        for (MessageEntry message : messages) {
            localIds.add(message.message_id);
        }
        for (MessageEntry message : serverMessages) {
            if (scenicId.equals(message.scenic_spot_id) && !localIds.contains(message.message_id)) {
                // Server-only messages count as read and never raise unreadNum. The flag is set on
                // the shared serverMessages objects themselves.
                message.isRead = true;
                messages.add(message);
            }
        }
        // Sorts ascending by create_time using plain string comparison, so this matches time order
        // only when all values share one fixed-width format. A null time is treated as empty and
        // sorts first.
        Collections.sort(messages, new Comparator<MessageEntry>() {
            @Override
            public int compare(MessageEntry a, MessageEntry b) {
                String ta = a.create_time == null ? "" : a.create_time;
                return ta.compareTo(b.create_time == null ? "" : b.create_time);
            }
        });
        return messages;
    }

    private static String uid(Context context) {
        String uid = UserModel.getUid(context);
        // Falls back to an empty string so the query arguments and request arguments never contain
        // null.
        return uid == null ? "" : uid;
    }

    /**
     * 打开一个景点的消息详情
     */
    public void goMessageDetail(String scenicName, String scenicId, int position) {
        ScenicListEntry entry = null;
        // The loop does not stop at the first match, so the last row with this id is the one used.
        for (ScenicListEntry row : rows) {
            if (row.id.equals(scenicId)) {
                entry = row;
            }
        }
        // No built row matches, for example before the first build finishes. A bare row with zero
        // unread messages and no latest text is used instead.
        if (entry == null) {
            entry = new ScenicListEntry(scenicId, scenicName);
        }
        // Messages are recomputed here rather than taken from the row, so they reflect the current
        // database and serverMessages.
        getView().goMessageDetail(new MsgEntity(getMessages(getContext(), scenicId)),
                scenicName, scenicId, position, entry);
    }

    /**
     * 把该景点的消息标记为已读,重新统计未读数
     */
    public void upDateMsg(String scenicId) {
        Context context = getContext();
        MessageDao.update(context, SELECTION, new String[]{scenicId, uid(context)});
        Utils.IsHaveNewMsg(context, uid(context), Variable.unReadShopNum);
    }

    /**
     * 重新加载前设置页码
     */
    public void setPosition(int position) {
        index = position;
    }

    /**
     * 登录之后打开商城消息(按新登录的用户重新取服务器消息)
     */
    public void goShopMsg() {
        // Requesting only the shop id replaces serverMessages with the shop's server messages for
        // the user now logged in. Other spots' server-only messages are then missing until the
        // next full refresh.
        requestMessages(SHOP_ID, new Runnable() {
            @Override
            public void run() {
                // 商城总是第一行
                if (getView() != null) {
                    // Uses position 0 because getNetData always puts the shop row first.
                    goMessageDetail(getContext().getString(R.string.message_shop_name), SHOP_ID, 0);
                }
            }
        });
    }
}
