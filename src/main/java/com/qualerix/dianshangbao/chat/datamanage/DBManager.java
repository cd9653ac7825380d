package com.qualerix.dianshangbao.chat.datamanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualerix.dianshangbao.chat.bean.PushMsgBean;
import com.my.baselibrary.manage.datamanage.DataManager;

/**
 * Unread counters of pushed notices whose session type groups several push types (types above
 * 10000). One row per push type (childId) holds its parent session type and its unread count.
 * Open it, use it and call closeDB().
 */
public class DBManager {

    private static final String TABLE = "PushMsgCount";

    private final DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context, "pushmsg" + DataManager.getInstance(context).getUserID());
        db = helper.getWritableDatabase();
    }

    /**
     * Adds the bean's msgnum to the counter of its push type, creating the row when needed.
     */
    public void saveSingle(PushMsgBean bean) {
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("select msgnum from " + TABLE + " where childId=?",
                    new String[]{String.valueOf(bean.getChildId())});
            boolean exists = cursor.moveToFirst();
            int current = exists ? cursor.getInt(0) : 0;
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("childId", bean.getChildId());
            values.put("parentId", bean.getParentId());
            values.put("msgnum", current + bean.getMsgnum());
            if (exists) {
                db.update(TABLE, values, "childId=?", new String[]{String.valueOf(bean.getChildId())});
            } else {
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Unread pushes listed under a session type (sum over its push types).
     */
    public int getMsgNum(int parentId) {
        return sum("parentId", parentId);
    }

    /**
     * Unread pushes of one push type.
     */
    public int getCount(int childId) {
        return sum("childId", childId);
    }

    /**
     * Clears the counters of a session type, or of a single push type with that id.
     */
    public void delByID(int id) {
        db.delete(TABLE, "parentId=? or childId=?", new String[]{String.valueOf(id), String.valueOf(id)});
    }

    public void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    private int sum(String column, int value) {
        int count = 0;
        Cursor cursor = db.rawQuery("select sum(msgnum) from " + TABLE + " where " + column + "=?",
                new String[]{String.valueOf(value)});
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id integer primary key autoincrement, childId integer, parentId integer, msgnum integer default 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
