package com.qualerix.dianshangbao.chat.manage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.group.model.GroupChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.GroupMemberModel;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.UserApi;

/**
 * Caches the profiles (User) of chat partners in SQLite, one database per IM account, so chat
 * screens and the session list can show names and avatars without a request. A missing profile is
 * fetched with UserApi.getUserInfo and stored; the download variants also fill in and save the
 * message that was waiting for it.
 */
public class UserInfoDAO {

    /**
     * Returns the cached profile whose key, IM number or user id is uid, or null.
     */
    public static User getUserInfoByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        User user = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new UserInfoDbHelper().getReadableDatabase();
            cursor = database.rawQuery("select json from " + UserInfoDbHelper.Table_Name
                    + " where uid=? or im_no=? or user_id=? limit 1", new String[]{uid, uid, uid});
            if (cursor != null && cursor.moveToFirst()) {
                user = new Gson().fromJson(cursor.getString(0), User.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return user;
    }

    /**
     * Stores or replaces a profile, keyed by its IM number (its user id when it has none).
     */
    public static void saveUser(User user) {
        if (user == null) {
            return;
        }
        saveUser(TextUtils.isEmpty(user.getIm_no()) ? user.getUser_id() : user.getIm_no(), user);
    }

    private synchronized static void saveUser(String uid, User user) {
        if (user == null || TextUtils.isEmpty(uid)) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = new UserInfoDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("im_no", user.getIm_no());
            values.put("user_id", user.getUser_id());
            values.put("json", new Gson().toJson(user));
            database.replace(UserInfoDbHelper.Table_Name, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Fetches and caches the profile of uid; the session list is told to redraw when it arrives.
     */
    public static void downloadUserInfo(final String uid) {
        download(uid, new UserReceiver() {
            @Override
            public void onUser(User user) {
                ChatManager.getIns().notifyUnreadChanged();
            }
        });
    }

    /**
     * Fetches the sender's profile, puts name and avatar on the single-chat message and saves it.
     */
    public static void downloadUserInfo(final String uid, final ChatEntity chatEntity) {
        download(uid, new UserReceiver() {
            @Override
            public void onUser(User user) {
                chatEntity.setFriendAvatarUrl(user.getPic());
                chatEntity.setFriendNickName(user.getName());
                ChatManager.getIns().saveMsg(chatEntity);
            }
        });
    }

    /**
     * Fetches the sender's profile, puts name and avatar on the group message and saves it.
     */
    public static void downloadUserInfo(final String uid, final GroupChatEntity entity) {
        download(uid, new UserReceiver() {
            @Override
            public void onUser(User user) {
                entity.setFriendAvatarUrl(user.getPic());
                entity.setFriendNickName(user.getName());
                GroupChatManager.getIns().saveMsg(entity);
            }
        });
    }

    /**
     * Fetches the profile of a room member and also records it as a member of roomid.
     */
    public static void downloadUserInfoByRoom(final String uid, final String roomid) {
        download(uid, new UserReceiver() {
            @Override
            public void onUser(User user) {
                GroupMemberModel gm = new GroupMemberModel();
                gm.setUser_name(user.getName());
                gm.setUser_id(user.getUser_id() + "");
                gm.setUser_pic(user.getPic());
                gm.setRoomid(roomid);
                GroupUserDao.saveUser(gm);
            }
        });
    }

    private interface UserReceiver {
        void onUser(User user);
    }

    /**
     * Requests User/get_user for uid; a reply with code "0" carries the user in data.result.
     */
    private static void download(final String uid, final UserReceiver receiver) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        UserApi.getIns().getUserInfo("" + uid, new ResponseCallback<String>() {
            @Override
            public void successful(String t, String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!"0".equals(jsonObject.optString("code"))) {
                        return;
                    }
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    User user = new Gson().fromJson(data.getString("result"), User.class);
                    if (user != null) {
                        saveUser(uid, user);
                        receiver.onUser(user);
                    }
                } catch (Exception e) {
                    AppLog.w("user_info", "download failed: " + e.getMessage());
                }
            }

            @Override
            public boolean fail(String msg, String description) {
                return false;
            }
        }, String.class);
    }

    static class UserInfoDbHelper extends SQLiteOpenHelper {

        public static int Database_Version = 1;

        public static String Table_Name = "chat_user_info";

        public UserInfoDbHelper() {
            // one database per IM account
            super(BaseApplication.getContext(), "chat_users" + DataManager.getInstance(BaseApplication.getContext()).getImNo(), null, Database_Version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Table_Name
                    + " (uid varchar(100) primary key, im_no varchar(100), user_id varchar(100), json text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + Table_Name);
            onCreate(db);
        }
    }
}
