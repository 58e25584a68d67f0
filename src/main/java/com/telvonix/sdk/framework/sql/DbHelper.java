/*
 * Stores and reads user records in the "ace_user" SQLite table through one process-wide instance.
 * init must run with a Context before any other method, because every method opens its database
 * from the helper that init creates. Each method opens a handle, runs one query or change keyed by
 * uid or ordered by utime, then closes its cursor and database before returning. save stamps utime
 * on every call, so getAllUser and getFirst put the most recently saved user first.
 */
package com.telvonix.sdk.framework.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库
 */
public class DbHelper {
    /**
     * Stays null until init runs, and every data method dereferences it.
     */
    private MySQLiteHelper mySQLiteHelper;
    private static final DbHelper INSTANCE = new DbHelper();

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    private DbHelper() {
    }

    public void init(Context context) {
        mySQLiteHelper = new MySQLiteHelper(context);
    }

    /**
     * Upserts by uid. An existing row only gets a new token and utime. A new row also gets type,
     * uid, username and a ctime equal to utime. Example: saving uid "a" twice keeps the first
     * username and ctime but takes the second token.
     */
    public void save(UserData userData) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        Cursor cursor = db.query("ace_user", null, "uid = ?", new String[]{userData.uid}, null, null, null);
        long time = System.currentTimeMillis();

        ContentValues contentValues = new ContentValues();
        contentValues.put("token", userData.token);
        contentValues.put("utime", time);
        // The query is only probed for a match and none of its columns are read.
        if (cursor.moveToNext()) {
            db.update("ace_user", contentValues, "uid = ?", new String[]{userData.uid});
        } else {
            contentValues.put("type", userData.type);
            contentValues.put("uid", userData.uid);
            contentValues.put("username", userData.username);
            contentValues.put("ctime", time);
            db.insert("ace_user", null, contentValues);
        }
        cursor.close();
        db.close();
    }

    /**
     * Gives an empty list when the table has no rows. Rows come newest utime first.
     */
    public List<UserData> getAllUser() {
        String selectSql = "select * from ace_user order by utime desc";
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectSql, null);
        List<UserData> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            dataList.add(new UserData(uid, token, type, username, password));
        }
        cursor.close();
        db.close();
        return dataList;
    }

    /**
     * Gives null when the table is empty; otherwise the same row getAllUser would list first.
     */
    public UserData getFirst() {
        UserData userData = null;
        String selectSql = "select * from ace_user order by utime desc limit 1";
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectSql, null);
        if (cursor.moveToFirst()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            userData = new UserData(uid, token, type, username, password);
        }
        cursor.close();
        db.close();
        return userData;
    }

    public void removeUser(UserData userData) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        db.delete("ace_user", "uid = ?", new String[]{userData.uid});
        db.close();
    }

    /**
     * The token is cleared along with the password change. A uid with no row changes nothing.
     */
    public void resetPassword(String uid, String password) {
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("token", "");
        contentValues.put("password", password);
        db.update("ace_user", contentValues, "uid = ?", new String[]{uid});
        db.close();
    }
}
