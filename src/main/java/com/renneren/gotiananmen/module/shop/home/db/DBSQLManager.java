/*
 * Opens the local message.db SQLite database and defines the message table's schema. Each Column
 * constant holds a name and an SQL type. createSql joins them, in ALL order, into the CREATE TABLE
 * statement that onCreate runs. onUpgrade drops and recreates the table, so a version bump loses
 * stored rows. getInstance hands out one shared helper per application context.
 */
package com.renneren.gotiananmen.module.shop.home.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地消息数据库:建表语句与列名
 */
public class DBSQLManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "message.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops every
     * stored message.
     */
    private static final int DB_VERSION = 1;
    /**
     * The shared helper. It is replaced only when getInstance sees a different application
     * context.
     */
    private static DBSQLManager instance;
    private final Context appContext;

    /**
     * 消息表
     */
    public static class MessageTable {
        public static final String TABLE_NAME = "message";

        /**
         * 列:name 为列名
         */
        public static class Column {
            public static final Column ID = new Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            public static final Column MSG_ID = new Column("message_id", "TEXT");
            public static final Column S_ID = new Column("scenic_spot_id", "TEXT");
            public static final Column S_NAME = new Column("scenic_name", "TEXT");
            public static final Column TO_UID = new Column("to_uid", "TEXT");
            public static final Column TITLE = new Column("message_title", "TEXT");
            public static final Column CONTENT = new Column("message_content", "TEXT");
            public static final Column LINK = new Column("message_link", "TEXT");
            public static final Column LR = new Column("message_lr", "INTEGER");
            public static final Column TYPE = new Column("message_type", "INTEGER");
            public static final Column CREATE_TIME = new Column("create_time", "TEXT");
            /**
             * A row inserted without is_read gets 0.
             */
            public static final Column IS_READ = new Column("is_read", "INTEGER DEFAULT 0");
            /**
             * The order here is the column order in CREATE TABLE. A Column missing from this array
             * is not created.
             */
            static final Column[] ALL = {ID, MSG_ID, S_ID, S_NAME, TO_UID, TITLE, CONTENT, LINK, LR, TYPE,
                    CREATE_TIME, IS_READ};

            public final String name;
            /**
             * Package-private, read only by createSql. name is public for building queries.
             */
            final String type;

            private Column(String name, String type) {
                this.name = name;
                this.type = type;
            }
        }

        static String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
            for (int i = 0; i < Column.ALL.length; i++) {
                // No separator goes before the first column. The first two columns give "_id
                // INTEGER PRIMARY KEY AUTOINCREMENT, message_id TEXT".
                sql.append(i == 0 ? "" : ", ").append(Column.ALL[i].name).append(' ').append(Column.ALL[i].type);
            }
            return sql.append(")").toString();
        }
    }

    private DBSQLManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    /**
     * synchronized so two threads cannot each build a helper. Only the application context is kept
     * and compared, so a passed-in Activity is not held. A different application context closes
     * the old helper and builds a new one.
     */
    public static synchronized DBSQLManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                // SQLiteOpenHelper.close closes its open database, so a holder of the old instance
                // is left with a closed handle.
                instance.close();
            }
            instance = new DBSQLManager(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MessageTable.createSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Data is not migrated. The table is dropped, then onCreate rebuilds it empty from
        // createSql.
        db.execSQL("DROP TABLE IF EXISTS " + MessageTable.TABLE_NAME);
        onCreate(db);
    }
}
