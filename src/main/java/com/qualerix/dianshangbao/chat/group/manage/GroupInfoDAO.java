/*
 * Caches group details in a SQLite table, using a separate database for each logged-in user and
 * one row per GroupId. saveGroup writes an entity by deleting any row with the same id and then
 * inserting. getGroupById reads a row back through mapping, which must use the same column names
 * as onCreate. Each call builds a new GroupInfoDbHelper and closes the database before returning.
 * Exceptions are caught and dropped, so a failed delete or save has no visible effect and a failed
 * read returns null.
 */
package com.qualerix.dianshangbao.chat.group.manage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualerix.dianshangbao.chat.group.model.ChatGroupMainEntity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

public class GroupInfoDAO {


    /**
     * The id arrives as text but GroupId is an integer column; SQLite's numeric affinity turns a
     * string such as "12" into 12 for the comparison, so the row still matches.
     */
    public static void deleteGroupById(String groupId) {
        try {
            SQLiteDatabase database = new GroupInfoDbHelper().getWritableDatabase();
            database.delete(GroupInfoDbHelper.Table_Name, "GroupId=?", new String[]{String.valueOf(groupId)});
            database.close();
        } catch (Exception e) {

        }

    }

    /**
     * Returns the row for groupId as an entity, or null when there is no such row or any step
     * throws.
     */
    public static ChatGroupMainEntity getGroupById(String groupId) {
        try {
            ChatGroupMainEntity group = null;
            SQLiteDatabase database = new GroupInfoDbHelper().getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from " + GroupInfoDbHelper.Table_Name + " where GroupId=? ", new String[]{String.valueOf(groupId)});
            if (cursor != null) {
                try {
                    // On an empty result moveToFirst leaves the cursor after the last row, so the
                    // loop body never runs and group stays null; the break limits mapping to the
                    // first row.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        group = mapping(cursor);
                        break;
                    }
                    cursor.close();
                } finally {
                    database.close();
                }
                return group;
            }

            database.close();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Copies the ten stored columns into a new entity; fields the table lacks, such as Status or
     * CreateTime, keep their Java defaults of 0 or null.
     */
    private static ChatGroupMainEntity mapping(Cursor c) {
        ChatGroupMainEntity group = new ChatGroupMainEntity();
        group.setGroupId(c.getInt(c.getColumnIndex("GroupId")));
        group.setUserID(c.getInt(c.getColumnIndex("UserID")));
        group.setGroupName(c.getString(c.getColumnIndex("GroupName")));
        group.setGroupNum(c.getInt(c.getColumnIndex("GroupNum")));
        group.setGroupHeadImg(c.getString(c.getColumnIndex("GroupHeadImg")));
        group.setGroupIntro(c.getString(c.getColumnIndex("GroupIntro")));
        group.setDistance(c.getString(c.getColumnIndex("Distance")));
        group.setUserName(c.getString(c.getColumnIndex("UserName")));
        group.setIsPrivate(c.getInt(c.getColumnIndex("isPrivate")));
        group.setHasNotice(c.getInt(c.getColumnIndex("notice")));
        return group;
    }

    /**
     * Synchronized so the delete and insert of one save cannot interleave with another save. The
     * delete runs first because GroupId is the primary key: a plain insert for an id already
     * present would conflict and keep the old row. Saving group 12 twice therefore leaves one row
     * holding the second call's values.
     */
    public synchronized static void saveGroup(ChatGroupMainEntity group) {
        try {
            deleteGroupById("" + group.getGroupId());
            SQLiteDatabase database = new GroupInfoDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("GroupId", group.getGroupId());
            values.put("UserID", group.getUserID());
            values.put("GroupName", group.getGroupName());
            values.put("GroupNum", group.getGroupNum());
            values.put("GroupHeadImg", group.getGroupHeadImg());
            values.put("GroupIntro", group.getGroupIntro());
            values.put("Distance", group.getDistance());
            values.put("UserName", group.getUserName());
            values.put("isPrivate", group.getIsPrivate());
            values.put("notice", group.getHasNotice());
            database.insert(GroupInfoDbHelper.Table_Name, null, values);
            database.close();
        } catch (Exception e) {

        }
    }


    static class GroupInfoDbHelper extends SQLiteOpenHelper {

        public static int Database_Version = 2;

        public static String Table_Name = "groupInfo";

        public GroupInfoDbHelper() {
            // one database per logged-in user
            super(BaseApplication.getContext(), "groupInfo" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), null, Database_Version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("create table " + Table_Name + "(GroupId integer primary key," +
                    "UserID integer,GroupName varchar,GroupNum integer,GroupHeadImg " +
                    "varchar,GroupIntro varchar,Distance varchar,UserName varchar,isPrivate integer,notice integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Drops the table and rebuilds it empty, so every cached group is discarded when the
            // version is raised.
            sqLiteDatabase.execSQL("DROP TABLE '" + Table_Name + "'");
            onCreate(sqLiteDatabase);
        }


    }
}
