/*
 * Opens the local telvonix.db database with one table, ace_user, holding stored accounts keyed by
 * a unique uid.
 */
package com.telvonix.sdk.framework.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地用户数据库（ace_user 表）
 */
class MySQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "telvonix.db";
    private static final int DB_VERSION = 1;

    MySQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists ace_user (id integer primary key autoincrement, uid text unique, "
                + "token text, type text, username text, password text, ctime integer, utime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every saved user and recreates it empty; no rows
        // are migrated.
        db.execSQL("drop table if exists ace_user");
        onCreate(db);
    }
}
