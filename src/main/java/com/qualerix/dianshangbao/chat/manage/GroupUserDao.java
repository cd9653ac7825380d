/*
 * Keeps group members in a SQLite table inside a database named per IM account, and fetches user
 * profiles from the server. Members are looked up by room and user id, by room alone, or by room
 * and part of the name, all converted through mapping. saveUser inserts or updates one member
 * keyed on room plus user id. Every method creates its own GroupUserDbHelper and closes the
 * database before returning. Both downloadUserInfo overloads call UserApi and, when the reply's
 * code is "0", pass the parsed User to UserInfoDAO; the second one also completes and saves a chat
 * message.
 */
package com.qualerix.dianshangbao.chat.manage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.GroupMemberModel;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserApi;

public class GroupUserDao {

    /**
     * 根据userId获取用户信息
     *
     * @param uid
     * @return
     */
    public static GroupMemberModel getUserInfoByUid(String roomid, String uid) {
        GroupMemberModel user = null;
        SQLiteDatabase database = new GroupUserDbHelper().getWritableDatabase();

        // String.valueOf turns a null roomid or uid into the text "null", which matches only rows
        // that store that text.
        Cursor cursor = database.rawQuery("select * from " + GroupUserDbHelper.Table_Name + " where roomid=? and user_id=? ", new String[]{String.valueOf(roomid), String.valueOf(uid)});
        // Only the first matching row is mapped; with no match, moveToFirst leaves the cursor
        // after the last row and null is returned.
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    user = mapping(cursor);
                    break;
                }
                cursor.close();
            } finally {
                cursor.close();
                database.close();
            }
        }
        return user;
    }

    /**
     * Returns every member row of the room in table order, or an empty list when the room has
     * none.
     */
    public static List<GroupMemberModel> getGroupByRoomId(String roomId) {

        SQLiteDatabase database = new GroupUserDbHelper().getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from " + GroupUserDbHelper.Table_Name + "  where  roomid=?", new String[]{String.valueOf(roomId)});
        List<GroupMemberModel> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(mapping(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return list;
    }

    public static List<GroupMemberModel> getGroupMemberList(String roomId, String inputTextName) {
        SQLiteDatabase database = new GroupUserDbHelper().getWritableDatabase();

        // inputTextName is wrapped in % so it can match anywhere in user_name. SQLite's LIKE
        // ignores ASCII case, so "an" finds both "Dan" and "Annie". An empty input gives "%%" and
        // returns the whole room.
        Cursor cursor = database.rawQuery("select * from " + GroupUserDbHelper.Table_Name + "  where  roomid=?  and  user_name like ?", new String[]{String.valueOf(roomId), "%" + inputTextName + "%"});
        List<GroupMemberModel> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(mapping(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        database.close();
        return list;
    }


    /**
     * Column user_img fills the model's user_pic field; id is the autoincrement key, which
     * saveUser never writes.
     */
    private static GroupMemberModel mapping(Cursor cursor) {
        GroupMemberModel user = new GroupMemberModel();
        user.setId(cursor.getInt(cursor.getColumnIndex("id")));
        user.setRoomid(cursor.getString(cursor.getColumnIndex("roomid")));
        user.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));  //用户id
        user.setUser_name(cursor.getString(cursor.getColumnIndex("user_name"))); //名字
        user.setUser_pic(cursor.getString(cursor.getColumnIndex("user_img"))); //头像
        user.setRole(cursor.getString(cursor.getColumnIndex("role")));

        return user;
    }

    /**
     * 保存或更新单个用户，同步方法
     *
     * @param user
     */
    public synchronized static void saveUser(GroupMemberModel user) {
        SQLiteDatabase database = new GroupUserDbHelper().getWritableDatabase();
        // The values leave out id, so an insert gets a new autoincrement key and an update keeps
        // the existing one.
        ContentValues values = new ContentValues();
        values.put("roomid", user.getRoomid());
        values.put("user_id", user.getUser_id());  //用户uid
        values.put("user_name", user.getUser_name()); //名字
        values.put("user_img", user.getUser_pic()); //头像
        values.put("role", user.getRole());
        // The table has no unique constraint on roomid and user_id, so this lookup is what keeps
        // one row per member. synchronized stops two saveUser calls from both finding no row and
        // inserting twice. Saving member u1 of room r1 twice inserts once and then updates that
        // row.
        if (getUserInfoByUid(user.getRoomid(), user.getUser_id()) == null) {
            database.insert(GroupUserDbHelper.Table_Name, null, values);
            AppLog.warn("inser1", "sdds---" + user.getRoomid());
        } else {
            AppLog.warn("inser2", "sdds");
            database.update(GroupUserDbHelper.Table_Name, values, " roomid=? and user_id=?", new String[]{String.valueOf(user.getRoomid()), String.valueOf(user.getUser_id())});
        }
        database.close();
    }

    /**
     * 下载用户信息
     */
    public static void downloadUserInfo(String userid) {

        // An empty or null id returns before any request is made.
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        UserApi.getIns().getUserInfo("" + userid, new ResponseCallback<String>() {

            @Override
            public void successful(String t, String json) {
                // The waiting dialog is closed on every successful callback, before the reply is
                // checked.
                LoadingDialog.closeWaittingDialog();

                if (!TextUtils.isEmpty(json)) {
                    AppLog.warn("http_post", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Expects a reply shaped like {"code":"0","data":{"result":{...}}}.
                        // getString on data and result returns their JSON text, which is parsed
                        // again. Any other code, or a missing key that throws, saves nothing.
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String result = dataObject.getString("result");
                            User user = new Gson().fromJson(result, User.class);
                            if (user != null)
                                UserInfoDAO.saveUser(user);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public boolean fail(String msg, String description) {
                return false;
            }
        }, String.class);
    }

    /**
     * 下载用户信息
     */
    public static void downloadUserInfo(final String userid, final ChatEntity chatEntity) {

        if (TextUtils.isEmpty(userid)) {
            return;
        }
        UserApi.getIns().getUserInfo("" + userid, new ResponseCallback<String>() {

            @Override
            public void successful(String t, String json) {
                LoadingDialog.closeWaittingDialog();
                if (!TextUtils.isEmpty(json)) {
                    AppLog.warn("http_post", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            String result = dataObject.getString("result");
                            User user = new Gson().fromJson(result, User.class);
                            // A null user leaves the friend's avatar and name unset. The message
                            // is still saved, but the user is not.
                            if (user != null) {
                                chatEntity.setFriendAvatarUrl(user.getPic());
                                chatEntity.setFriendNickName(user.getName());
                            }
                            // The message is saved before the user record, and only on this path:
                            // a code other than "0", or an exception before this line, leaves
                            // chatEntity unsaved.
                            ChatManager.getIns().saveMsg(chatEntity);
                            if (user != null)
                                UserInfoDAO.saveUser(user);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure here also shows the user a short network-error toast.
                        ToastUtil2.show("网络异常");
                    }

                }
            }

            @Override
            public boolean fail(String msg, String description) {
                return false;
            }
        }, String.class);
    }

    static class GroupUserDbHelper extends SQLiteOpenHelper {

        public static int Database_Version = 2;

        public static String Table_Name = "group_member_InfoVos";

        public GroupUserDbHelper() {
            // one database per IM account
            super(BaseApplication.getContext(), "group_InfoVos" + DataManager.getInstance(BaseApplication.getContext()).getImNo(), null, Database_Version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // IF NOT EXISTS lets onCreate run after the drop in onUpgrade without error; SQLite
            // does not enforce the varchar lengths.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + Table_Name + " "
                    + " (id integer primary key autoincrement,roomid varchar(20),user_id " +
                    "varchar(100),user_name varchar(30),user_img varchar(600),role varchar(20))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Drops the table and recreates it empty, so a version change loses every stored
            // member.
            sqLiteDatabase.execSQL("DROP TABLE '" + Table_Name + "'");
            onCreate(sqLiteDatabase);
        }


    }


}
