/*
 * Key-value text cache in SQLite: a single table keyed by name, opened through one shared helper
 * per application context.
 */
package com.renneren.gotiananmen.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//本地缓存数据库: 按名称保存一段文本 (如 "scenic_list" 的 JSON)
public class DbUtils extends SQLiteOpenHelper {

    private static final String DB_NAME = "renneren_cache.db";
    private static final String TABLE = "cache";
    private static DbUtils instance;
    private final Context appContext;

    private DbUtils(Context context) {
        super(context, DB_NAME, null, 1);
        appContext = context;
    }

    public static synchronized DbUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is built only when the application context differs, so callers in one
        // process share one helper and one database. Keeping the application context avoids
        // holding on to an Activity.
        if (instance == null || instance.appContext != app) {
            instance = new DbUtils(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertEntity(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // Replace-on-conflict makes this an upsert: a second insert for the same name overwrites
        // the value instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateEntity(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        // Changes only an existing row; for an unknown name no row matches and nothing is stored.
        getWritableDatabase().update(TABLE, values, "name = ?", new String[]{name});
    }

    //按名称查询, 没有记录时返回 ""
    public String selectByName(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"value"}, "name = ?",
                new String[]{name}, null, null, null);
        try {
            // A stored null value is also returned as "", so callers cannot tell a null value from
            // a missing name.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
            return "";
        } finally {
            cursor.close();
        }
    }
}
