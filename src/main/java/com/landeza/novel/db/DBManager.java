/*
 * SQLite store for the current user and for cached book catalogues, shared through a lazily
 * created singleton bound to the application context. The user table is kept to a single row:
 * saveUser deletes and then inserts inside one transaction, and getUser reads the first row or
 * returns a fresh UserBean with default values. Catalogue rows are keyed by novelid; saveCatalogue
 * only appends, so replacing a book's list needs deleteCatalogue first, or the chapters are
 * duplicated. Every public data method is synchronized on the instance, so calls from different
 * threads run one at a time.
 */
package com.landeza.novel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库：用户表（只有一行）和目录表
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String TAG = "DBManager";
    private static final String DB_NAME = "novel.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which leaves the existing tables
     * as they are.
     */
    private static final int DB_VERSION = 1;
    private static DBManager mInstance = null;

    private DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            // Stores the application context, so the singleton does not keep an Activity alive.
            mInstance = new DBManager(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must match the keys used in getUser and saveUser. The table has no key or
        // constraint, so it stays at one row only because saveUser deletes before it inserts.
        db.execSQL("CREATE TABLE user (accesstoken TEXT, accesstype INTEGER, changshangtoken TEXT, changshangtype INTEGER,"
                + " goldcoins INTEGER, invitecode TEXT, isinvited INTEGER, nickname TEXT, usericon TEXT, sex INTEGER)");
        // No uniqueness on novelid and chapterid, so the same chapter saved twice yields two rows.
        db.execSQL("CREATE TABLE catalogue (novelid TEXT, chapterid INTEGER, chaptername TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 没有保存过用户时返回一个新用户
     */
    public synchronized UserBean getUser() {
        UserBean user = new UserBean();
        Cursor cursor = getReadableDatabase().query("user", null, null, null, null, null, null);
        try {
            // An empty table skips this block, leaving user with "" strings and 0 numbers.
            if (cursor.moveToFirst()) {
                user.setaccesstoken(getString(cursor, "accesstoken"));
                // getColumnIndex returns -1 for an unknown name, and getInt(-1) throws, so each
                // name here must match a column created in onCreate.
                user.setaccesstype(cursor.getInt(cursor.getColumnIndex("accesstype")));
                user.setchangshangtoken(getString(cursor, "changshangtoken"));
                user.setchangshangtype(cursor.getInt(cursor.getColumnIndex("changshangtype")));
                user.setgoldcoins(cursor.getInt(cursor.getColumnIndex("goldcoins")));
                user.setinvitecode(getString(cursor, "invitecode"));
                user.setisinvited(cursor.getInt(cursor.getColumnIndex("isinvited")));
                user.setnickname(getString(cursor, "nickname"));
                user.setusericon(getString(cursor, "usericon"));
                user.setsex(cursor.getInt(cursor.getColumnIndex("sex")));
            }
        } finally {
            // Closed in finally, so the cursor is released even if a read throws.
            cursor.close();
        }
        return user;
    }

    private String getString(Cursor cursor, String column) {
        // Maps SQL NULL to "", which keeps the UserBean string fields non-null after a load.
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }

    public synchronized void saveUser(UserBean user) {
        MyLog.i(TAG, "saveUser");
        ContentValues values = new ContentValues();
        values.put("accesstoken", user.getaccesstoken());
        values.put("accesstype", user.getaccesstype());
        values.put("changshangtoken", user.getchangshangtoken());
        values.put("changshangtype", user.getchangshangtype());
        values.put("goldcoins", user.getgoldcoins());
        values.put("invitecode", user.getinvitecode());
        values.put("isinvited", user.getisinvited());
        values.put("nickname", user.getnickname());
        values.put("usericon", user.getusericon());
        values.put("sex", user.getsex());
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the insert commit together. An exception thrown before
        // setTransactionSuccessful makes endTransaction roll back both, so the old row survives.
        db.beginTransaction();
        try {
            db.delete("user", null, null);
            db.insert("user", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<NovelCatalogueBean.DataBean> getCatalogue(String novelid) {
        List<NovelCatalogueBean.DataBean> list = new ArrayList<>();
        // The projection order fixes the cursor indexes 0 and 1 used below. Rows come back in
        // ascending chapterid order, and an unknown novelid yields an empty list.
        Cursor cursor = getReadableDatabase().query("catalogue", new String[]{"chapterid", "chaptername"},
                "novelid=?", new String[]{novelid}, null, null, "chapterid");
        try {
            while (cursor.moveToNext()) {
                list.add(new NovelCatalogueBean.DataBean(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteCatalogue(String novelid) {
        getWritableDatabase().delete("catalogue", "novelid=?", new String[]{novelid});
    }

    public synchronized void saveCatalogue(String novelid, List<NovelCatalogueBean.DataBean> catalogue) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // One transaction for the whole list makes the inserts commit at once instead of one by
        // one. An exception before setTransactionSuccessful discards them all.
        try {
            // catalogue must not be null. An empty list commits nothing.
            for (NovelCatalogueBean.DataBean item : catalogue) {
                ContentValues values = new ContentValues();
                values.put("novelid", novelid);
                values.put("chapterid", item.getchapterid());
                values.put("chaptername", item.getchaptername());
                db.insert("catalogue", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
