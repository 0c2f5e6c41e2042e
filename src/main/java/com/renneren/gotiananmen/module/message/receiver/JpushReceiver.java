package com.renneren.gotiananmen.module.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    :极光推送,广播接收者
 */
public class JpushReceiver extends BroadcastReceiver {
    private List<String> msgScenicIds;//收到的消息的景点id
    private List<ScenicListEntry> scenicList;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Intent intentBroadCast = new Intent();
        String content = null;
        MessageEntry info = null;
        String scenic_spot_id = null;
        String message = null;
        scenicList = new ArrayList<>();
        scenicList.addAll(Utils.getActiveMessageList(Variable.scenicListEntity, context));
        msgScenicIds = SharedPreferencesUtil.getStrListValue(context, "message_scenic_id");
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                info = gson.fromJson(content, MessageEntry.class);
                if (info != null) {
                    if (info.scenic_spot_id != null) {
                        scenic_spot_id = info.scenic_spot_id;
                        insertMsg(scenic_spot_id, context, info, content);
                    }
                }
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            intentBroadCast.setAction("message_refresh");
            context.sendBroadcast(intentBroadCast);
            content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Gson gson = new Gson();
            info = gson.fromJson(content, MessageEntry.class);
            if (info != null && false) {
                scenic_spot_id = info.scenic_spot_id;
                insertMsg(scenic_spot_id, context, info, content);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            intentBroadCast.setAction("message_refresh");
            context.sendBroadcast(intentBroadCast);
            content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Gson gson = new Gson();
            info = gson.fromJson(content, MessageEntry.class);
            if (info != null) {
                if (info.scenic_spot_id != null) {
                    scenic_spot_id = info.scenic_spot_id;
                    insertMsg(scenic_spot_id, context, info, content);
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Gson gson = new Gson();
            info = gson.fromJson(content, MessageEntry.class);
            if (Utils.isAppAlive(context, context.getPackageName()) == 0) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                        context.getPackageName());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle args = new Bundle();
                args.putString(Variable.ReceiverMessage, content);
                launchIntent.putExtra(Variable.ReceiverMessage, args);
                context.startActivity(launchIntent);
            } else {
                Bundle bundleMsg = new Bundle();
                String url = info == null || TextUtils.isEmpty(info.message_link) ? "" : info.message_link;
                if (url.contains("www.wenjuan.com")) {
                    upDateMsg(context, info.scenic_spot_id);
                    intentBroadCast.setAction("message_refresh");
                    context.sendBroadcast(intentBroadCast);
                    Utils.showDebugLog("tag", "Unhandled intent - " + intent.getAction());
                    bundleMsg.putString("title", context.getString(R.string.wenjuan_titile));
                    bundleMsg.putSerializable("link", url);
                    Intent goIntent = new Intent();
                    goIntent.setClass(context, BaseWebActivity.class);
                    goIntent.putExtra("bundle", bundleMsg);
                    goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(goIntent);
                } else {
                    Intent i = new Intent(context, MessageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        } else {
            intentBroadCast.setAction("message_refresh");
            context.sendBroadcast(intentBroadCast);
            Utils.showDebugLog("tag", "Unhandled intent - " + intent.getAction());
        }
    }

    public void insertMsg(String scenic_spot_id, Context context, MessageEntry info, String content) {
        if (!TextUtils.isEmpty(scenic_spot_id)) {
            if (scenic_spot_id.contains(",")) {
                String[] scenicId = scenic_spot_id.split(",");
                for (int i = 0; i < scenicId.length; i++) {
                    if (msgScenicIds.contains(scenicId[i])) {
                        Variable.haveNewMsg = true;
                        info.scenic_spot_id = scenicId[i];
                        ++Variable.unReadNum;
                        MessageDao.insert(context, info);
                    }
                }
            } else {
                Variable.haveNewMsg = true;
                ++Variable.unReadNum;
                MessageDao.insert(context, info);
            }
        }
    }

    public void upDateMsg(Context context, String scenic_id) {
        String selection = DBSQLManager.MessageTable.Column.S_ID.name + "=? and " + DBSQLManager
                .MessageTable.Column.TO_UID.name + "=?";
        String[] strArgs = new String[]{scenic_id, UserModel.getUid(context)};
        MessageDao.update(context, selection, strArgs);
        if (Variable.unReadShopNum != 0) {
            Variable.haveNewMsg = true;
        } else {
            Variable.haveNewMsg = false;
        }
        if (scenicList != null && scenicList.size() > 0) {
            for (int j = 0; j < scenicList.size(); j++) {
                int unreadNum = 0;
                ScenicListEntry bean = scenicList.get(j);
                if (bean != null) {
                    String user_id = android.text.TextUtils.isEmpty(UserModel.getUid(context)) ? "" : UserModel
                            .getUid(context);
                    selection = DBSQLManager.MessageTable.Column.TO_UID.name + "=?";
                    strArgs = new String[]{user_id};
                    List<MessageEntry> messageList = MessageDao.getMessageList(context, selection,
                            strArgs);
                    MessageEntry entry;
                    if (messageList != null && messageList.size() > 0) {
                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i) != null) {
                                entry = messageList.get(i);
                                if (!entry.isRead) {
                                    Variable.haveNewMsg = true;
                                    ++unreadNum;
                                }
                            }
                        }
                        Variable.unReadNum = unreadNum;
                    }
                }
            }
        }
    }

}
