/*
 * Reads and writes the local message table through DBSQLManager's shared database. insert stores
 * one MessageEntry for the current user, update marks matching rows read, and getMessageList maps
 * matching rows back to entries. Callers pass their own where clause and arguments, as
 * HomePresenter's duplicate check does with message id and receiver.
 */
package com.renneren.gotiananmen.module.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager.MessageTable;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息数据库操作
 */
public class MessageDao {

    /**
     * 存一条消息,接收者为当前登录用户(未登录为""),没有时间的记为收到的时间
     */
    public static void insert(Context context, MessageEntry entry) {
        // The receiver is read at insert time, so a message saved while logged out gets "" and
        // will not match a later lookup with a real uid.
        String uid = UserModel.getUid(context);
        ContentValues values = new ContentValues();
        values.put(MessageTable.Column.MSG_ID.name, entry.message_id);
        values.put(MessageTable.Column.S_ID.name, entry.scenic_spot_id);
        values.put(MessageTable.Column.S_NAME.name, entry.scenic_name);
        values.put(MessageTable.Column.TO_UID.name, uid == null ? "" : uid);
        values.put(MessageTable.Column.TITLE.name, entry.message_title);
        values.put(MessageTable.Column.CONTENT.name, entry.message_content);
        values.put(MessageTable.Column.LINK.name, entry.message_link);
        values.put(MessageTable.Column.LR.name, entry.message_lr);
        values.put(MessageTable.Column.TYPE.name, entry.message_type);
        // A missing time falls back to DateUtil.getAllTime() at the moment of insertion.
        values.put(MessageTable.Column.CREATE_TIME.name,
                entry.create_time == null ? DateUtil.getAllTime() : entry.create_time);
        // Stored as 1 or 0, and getMessageList reads only 1 back as read.
        values.put(MessageTable.Column.IS_READ.name, entry.isRead ? 1 : 0);
        DBSQLManager.getInstance(context).getWritableDatabase().insert(MessageTable.TABLE_NAME, null, values);
    }

    /**
     * 把符合条件的消息标记为已读
     */
    public static void update(Context context, String selection, String[] selectionArgs) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.Column.IS_READ.name, 1);
        // As with SQLiteDatabase.update, a null selection marks every row read.
        DBSQLManager.getInstance(context).getWritableDatabase().update(MessageTable.TABLE_NAME, values,
                selection, selectionArgs);
    }

    /**
     * 查询符合条件的消息,先收到的在前
     */
    public static List<MessageEntry> getMessageList(Context context, String selection, String[] selectionArgs) {
        List<MessageEntry> list = new ArrayList<>();
        SQLiteDatabase db = DBSQLManager.getInstance(context).getReadableDatabase();
        // Ordered by the ID column ascending, so earlier inserts come first. A null selection
        // returns all rows.
        Cursor c = db.query(MessageTable.TABLE_NAME, null, selection, selectionArgs, null, null,
                MessageTable.Column.ID.name);
        try {
            // Every column is read by name. to_uid is filled here, although insert takes the
            // receiver from the login, not from the entry.
            while (c.moveToNext()) {
                MessageEntry entry = new MessageEntry();
                entry.message_id = c.getString(c.getColumnIndex(MessageTable.Column.MSG_ID.name));
                entry.scenic_spot_id = c.getString(c.getColumnIndex(MessageTable.Column.S_ID.name));
                entry.scenic_name = c.getString(c.getColumnIndex(MessageTable.Column.S_NAME.name));
                entry.to_uid = c.getString(c.getColumnIndex(MessageTable.Column.TO_UID.name));
                entry.message_title = c.getString(c.getColumnIndex(MessageTable.Column.TITLE.name));
                entry.message_content = c.getString(c.getColumnIndex(MessageTable.Column.CONTENT.name));
                entry.message_link = c.getString(c.getColumnIndex(MessageTable.Column.LINK.name));
                entry.message_lr = c.getInt(c.getColumnIndex(MessageTable.Column.LR.name));
                entry.message_type = c.getInt(c.getColumnIndex(MessageTable.Column.TYPE.name));
                entry.create_time = c.getString(c.getColumnIndex(MessageTable.Column.CREATE_TIME.name));
                entry.isRead = c.getInt(c.getColumnIndex(MessageTable.Column.IS_READ.name)) == 1;
                list.add(entry);
            }
        } finally {
            // The cursor is closed even if a read throws.
            c.close();
        }
        return list;
    }
}
