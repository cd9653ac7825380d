/*
 * Stores group chat history in a per-user SQLite table and moves group messages between that
 * table, the XMPP layer and an HTTP upload endpoint. A single lazily created instance registers
 * itself with SmackManager as the room-message listener. Incoming room messages are parsed from
 * JSON into GroupChatEntity rows and saved; file messages are also downloaded and saved again when
 * the download ends. Outgoing messages are saved locally first and then sent over XMPP; picture,
 * voice and video sends with status 2 upload the file first, and fileSendComplete sends the XMPP
 * message once the server returns URLs. Most writes and sends run on ExecutorManager's
 * single-thread service, so tasks queued there run in submission order.
 */
package com.qualerix.dianshangbao.chat.group.manage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qualerix.dianshangbao.chat.group.model.ChatGroupCommandEntity;
import com.qualerix.dianshangbao.chat.group.model.ChatGroupMainEntity;
import com.qualerix.dianshangbao.chat.group.model.GroupChatEntity;
import com.qualerix.dianshangbao.chat.listener.XmppListener;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.chat.model.MsgStructEntity;
import com.qualerix.dianshangbao.chat.model.UploadChatVideoModel;
import com.qualerix.dianshangbao.chat.model.XmppMessage;
import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.BitmapUtils;
import unnamed.DebugLog;
import unnamed.DensityUtil;
import unnamed.ExecutorManager;
import unnamed.FileDownloader;
import okhttp3.Request;
import unnamed.StringJoinUtil;

/**
 * 1.管理群聊信息数据
 * 2.管理群聊信息的发送、接收
 *
 */
public class GroupChatManager implements XmppListener.IXmppRoomMsgListener {
    /**
     * Only deleteChatRecord assigns and uses this field; every other method opens its own local
     * database from a fresh ChatHistoryDbHelper and closes it before returning.
     */
    private SQLiteDatabase db;
    /**
     * Created by the first getIns call; because the constructor registers the instance with
     * SmackManager, that first call is also what starts delivery of room messages to
     * OnNewRoomMsgComing.
     */
    private static GroupChatManager instance;
    private Lock lock = new ReentrantLock();

    /**
     * The null check and the assignment are not guarded by a lock, so this relies on the first
     * call happening before concurrent use.
     */
    public static GroupChatManager getIns() {
        if (instance == null) {
            instance = new GroupChatManager();
        }
        return instance;
    }

    /**
     * Private so that room messages reach only the singleton; SmackManager then calls
     * OnNewRoomMsgComing for each incoming room message.
     */
    private GroupChatManager() {
        SmackManager.getInstance().setRoomMsgListener(this);
    }

    /**
     * Registers the existing instance again, so a caller can restore this manager as
     * SmackManager's room listener without creating a new one.
     */
    public void setRoomMsgListener() {
        SmackManager.getInstance().setRoomMsgListener(this);
    }

    public void createChatGroup(String subject) {

    }

    /**
     * Joins the room only when DensityUtil.getChatGroupShield returns false for it; a shielded
     * room is skipped and receives no room traffic through this join.
     */
    public void joinBatch(String roomId) {
        if (!DensityUtil.getChatGroupShield(roomId)) {
            joinRoom(roomId);
        }
    }

    /**
     * The join runs on a new thread, so this returns at once. If ChatManager has no XMPP engine
     * yet, the thread ends without joining and nothing retries it.
     */
    public void joinRoom(final String roomId) {
        DebugLog.logDebug("join" + roomId);
        new Thread() {
            public void run() {
                if (ChatManager.getIns().getXmppEngine() != null) {
                    ChatManager.getIns().getXmppEngine().joinRoom(roomId);
                }
            }
        }.start();

    }

    /**
     * DbHelper
     */
    class ChatHistoryDbHelper extends SQLiteOpenHelper {
        public ChatHistoryDbHelper() {
            // One database file per logged-in user: user id 42 opens "groupchat42". The version
            // number 30 drives onUpgrade.
            super(BaseApplication.getContext(), "groupchat" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), null, 30);
        }

        /**
         * Creates the single chatHistory table that every query in this class uses. Rows are
         * addressed by SQLite's implicit rowid, which the selects read as column 0 and the writes
         * use as the entity's rowId.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS chatHistory ("
                    + "roomId varchar(30),"
                    + "groupname varchar(100),"
                    + "groupimg varchar(500), "
                    + "msg varchar(1000),"
                    + "tag varchar(20),"
                    + "friendAvatarUrl varchar(500),"
                    + "friendNickName varchar(100),"
                    + "localFile varchar(500),"
                    + "fromUser varchar(30),"
                    + "toUser varchar(30), "
                    + "addTime integer,"
                    + "unread integer default 1,"
                    + "sendState int default 203,"
                    + "msgType int default 1,"
                    + "fileUnread int default 1,"
                    + "succeedTbImageUrl varchar(300),"
                    + "messageExtra varchar(20),"
                    + "succeedHightImageUrl varchar(300),"
                    + "messageFilePath varchar(300),"
                    + "userid varchar(20),"
                    // written by getSaveMsg
                    + "lat varchar(30), lon varchar(30), extSmily int default 0, extSmilyName varchar(100), userOp int default 0,"
                    + "chatfile varchar(600))");
            // Every read, delete and unread update filters on roomId, so this index backs those
            // per-room lookups.
            db.execSQL("create index if not exists groupchat_index on chatHistory (roomId)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the whole table and builds it again through onCreate, so
            // stored group history is lost on upgrade.
            db.execSQL("DROP TABLE 'chatHistory'");
            onCreate(db);
        }
    }

    /**
     * Reads the three columns selected by getGroupChatPicByUserId in that order: localFile,
     * sendState, msgType. The other fields of the entity keep their defaults.
     */
    private GroupChatEntity mappingByPic(Cursor cursor) {
        GroupChatEntity entity = new GroupChatEntity();
        entity.setLocalFile(cursor.getString(0));
        entity.setSendState(cursor.getInt(1));
        entity.setMsgType(cursor.getInt(2));

        return entity;
    }

    /**
     * Column indexes must match the 17-column select in getHistory and getLatestHistory exactly.
     * Reorder all of them together. fileUnread is true only when the stored value is 1.
     */
    private GroupChatEntity mapping(Cursor cursor) {
        GroupChatEntity entity = new GroupChatEntity();
        entity.setRowId(cursor.getInt(0));
        entity.setMsg(cursor.getString(1));
        entity.setTag(cursor.getString(2));
        entity.setFriendAvatarUrl(cursor.getString(3));
        entity.setFriendNickName(cursor.getString(4));
        entity.setLocalFile(cursor.getString(5));
        entity.setFromUser(cursor.getString(6));
        entity.setToUser(cursor.getString(7));
        entity.setAddTime(cursor.getLong(8));
        entity.setUnread(cursor.getInt(9));
        entity.setSendState(cursor.getInt(10));
        entity.setMsgType(cursor.getInt(11));
        entity.setFileUnread(cursor.getInt(12) == 1);
        entity.setMessageExtra(cursor.getString(13));
        entity.setUserid(cursor.getString(14));
        entity.setChatfile(cursor.getString(15));
        entity.setRoomId(cursor.getString(16));
        return entity;
    }

    /**
     * page is 1-based. Page 1 reads offset 0 and page 2 skips PAGE_SIZE rows, counting back from
     * the newest row of the room. Returns the page oldest first with time-tag entries inserted, or
     * null if any step throws.
     */
    public ArrayList<GroupChatEntity> getHistory(final String roomId, int page) {
        Cursor cursor;
        ArrayList<GroupChatEntity> list = null;
        try {
            ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            // Rows come newest first (highest rowid first). Inserting each one at index 0 below
            // turns the list around, so the caller gets oldest first.
            cursor = db.rawQuery("select rowid,msg,tag,friendAvatarUrl,friendNickName,localFile,fromUser,toUser,addTime," +
                    "unread,sendState,msgType,fileUnread,messageExtra,userid,chatfile,roomId  from chatHistory where roomId=? order by rowid desc limit "
                    + ChatManager.PAGE_SIZE
                    + " offset " + ((page - 1) * ChatManager.PAGE_SIZE), new String[]{String.valueOf(roomId)});

            list = new ArrayList<GroupChatEntity>();
            if (null != cursor) {
                long oldtime = 0;
                boolean tag2 = true;
                cursor.moveToFirst();
                // previously read entity; its time goes into the time tag
                GroupChatEntity entity = null;
                while (!cursor.isAfterLast()) {
                    GroupChatEntity current = mapping(cursor);
                    tag2 = true;
                    // Groups messages into 5-minute buckets (300000 ms). For example, addTime
                    // 1700000100000 gives bucket 5666667, and any time up to 299999 ms later in
                    // the same bucket gives the same value.
                    long newtime = current.getAddTime() / 300000L;
                    // A bucket change places a tag carrying the previous, newer message's time in
                    // front of that message. Rows at 10:12, 10:11 and 10:03 become tag(10:03),
                    // 10:03, tag(10:11), 10:11, 10:12. A bucket value of 0 counts as not yet set
                    // here.
                    if (newtime != oldtime) {
                        if (oldtime != 0 && entity != null) {
                            list.add(
                                    0,
                                    ChatManager.getIns().getGroupTimeTag(entity
                                            .getAddTime()));
                            tag2 = false;
                        }
                        oldtime = newtime;
                    }

                    // Added after any tag, at index 0, so the current row sits above the tag that
                    // heads the newer group.
                    list.add(0, current);
                    cursor.moveToNext();
                    entity = current;
                }
                // The oldest message on the page always gets its own tag at the top, since no
                // later row emits one for its bucket.
                if (entity != null) {
                    list.add(
                            0,
                            ChatManager.getIns().getGroupTimeTag(entity
                                    .getAddTime()));
                }
            }
            cursor.close();
            db.close();

            // Reading a room marks it read. The post goes to the main thread, and clearUnread then
            // queues the update on the single-thread executor, so unread flags clear
            // asynchronously after this method has returned.
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearUnread(roomId);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Despite the name, this filters by roomId. It returns up to the 1000 newest rows with msgType
     * 2 in that room, oldest first, with only localFile, sendState and msgType filled.
     */
    public ArrayList<GroupChatEntity> getGroupChatPicByUserId(String roomId) {
        ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select "
                + "localFile,"
                + "sendState,"
                + "msgType from chatHistory where "
                + " msgType=2 "
                + " and roomId=?"
                + " order by rowid desc limit "
                + " 0,1000", new String[]{String.valueOf(roomId)});
        ArrayList<GroupChatEntity> list = new ArrayList<GroupChatEntity>();
        if (null != cursor) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GroupChatEntity entity = mappingByPic(cursor);
                list.add(0, entity);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Runs on the single-thread executor, so it takes effect after any saveMsg already queued for
     * the same room. Messages queued after it keep unread=1.
     */
    public void clearUnread(final String roomId) {
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
            @Override
            public void run() {
                ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("update chatHistory set unread=0 where roomId= ?", new Object[]{String.valueOf(roomId)});
                db.close();
            }
        });
    }

    /**
     * Deletes on the caller's thread. The following getLatestHistory then finds no row for the
     * room, so updateGroupMsgSession receives its null result.
     */
    public void deleteHistory(String roomId) {
        ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from chatHistory where roomId=?", new Object[]{String.valueOf(roomId)});
        db.close();
        ChatManager.getIns().updateGroupMsgSession(getLatestHistory(roomId), 0);
    }

    /**
     * Removes a single row by rowid on the caller's thread. If entity has rowId 0 (not yet saved),
     * no row matches.
     */
    public void deleteCurHistory(GroupChatEntity entity) {
        ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from chatHistory where rowid='" + entity.getRowId() + "'");
        db.close();
        // The session moves to the next newest row in the same room; with none left, its preview
        // is cleared. entity must carry its roomId.
        GroupChatEntity latest = getLatestHistory(entity.getRoomId());
        if (latest != null) {
            ChatManager.getIns().updateGroupMsgSession(latest, 0);
        } else {
            ChatManager.getIns().clearGroupSessionMsg(entity.getRoomId());
        }
    }

    /**
     * Latest means the highest rowid, so insertion order decides and addTime does not. Returns
     * null when the room has no rows. The 17 columns match what mapping expects.
     */
    public GroupChatEntity getLatestHistory(String roomId) {
        ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select "
                + "rowid,msg,tag,friendAvatarUrl,friendNickName,"
                + "localFile,fromUser,toUser,addTime,"
                + "unread,sendState,msgType,fileUnread,messageExtra,userid,chatfile,roomId" +
                " from chatHistory where roomId=? order by rowid desc limit 0,1", new String[]{String.valueOf(roomId)});

        GroupChatEntity entity = null;
        if (null != cursor) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                entity = mapping(cursor);
                cursor.close();
                db.close();
                return entity;
            }
            cursor.close();
        }
        db.close();
        return entity;
    }

    /**
     * The text is URL-encoded as UTF-8 before packing ("a b" becomes "a+b"); the receive path
     * decodes it with URLDecoder. Packing happens on the caller's thread, while the send and
     * pushCheckConn are queued on the single-thread executor behind any saveMsg already queued.
     */
    public void sendMsg(final String Name, final String roomId, String text, int msgType, boolean extSmily, String tag, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl) {
        try {
            String encodedMsg = URLEncoder.encode(text, "UTF-8");
            final XmppMessage message = ChatManager.getIns().packXmppMsg(roomId,
                    encodedMsg, msgType, extSmily, tag, true, messageExtra, succeedTbImageUrl, succeedHightImageUrl);
            ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
                @Override
                public void run() {
                    SmackManager.getInstance().sendGroupMessage(Name, roomId, message);
                    ChatManager.getIns().pushCheckConn();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same packing as the overload above, but the send runs on the caller's thread with no
     * pushCheckConn; flag only selects this overload and is not read.
     */
    public void sendMsg(final String Name, final String roomId, String text, int msgType, boolean extSmily, String tag, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl, boolean flag) {
        try {
            String encodedMsg = URLEncoder.encode(text, "UTF-8");
            final XmppMessage message = ChatManager.getIns().packXmppMsg(roomId,
                    encodedMsg, msgType, extSmily, tag, true, messageExtra, succeedTbImageUrl, succeedHightImageUrl);
            SmackManager.getInstance().sendGroupMessage(Name, roomId, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the write on the single-thread executor and returns at once. rowId 0 means a new row:
     * the insert's rowid is written back into entity, so a later save of the same object updates
     * that row instead of inserting again.
     */
    public void saveMsg(final GroupChatEntity entity) {
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("roomId", entity.getRoomId());
                    values.put("groupname", entity.getGroupname());
                    values.put("groupimg", entity.getGroupimg());
                    values.put("fromUser", entity.getFromUser());
                    values.put("toUser", entity.getToUser());
                    values.put("msg", entity.getMsg());
                    values.put("addTime", entity.getAddTime());
                    values.put("unread", entity.getUnread());
                    values.put("tag", entity.getTag());
                    values.put("friendAvatarUrl", entity.getFriendAvatarUrl());
                    values.put("localFile", entity.getLocalFile());
                    values.put("chatfile", entity.getChatfile());
                    values.put("friendNickName", entity.getFriendNickName());
                    values.put("fileUnread", entity.isFileUnread() ? 1 : 0);
                    values.put("msgType", entity.getMsgType());
                    values.put("sendState", entity.getSendState());
                    values.put("succeedTbImageUrl", entity.getSucceedTbImageUrl());
                    values.put("messageExtra", entity.getMessageExtra());
                    values.put("succeedHightImageUrl", entity.getSucceedHightImageUrl());
                    values.put("messageFilePath", entity.getMessageFilePath());
                    AppLog.warn("save_msg", entity.getRowId() + "");
                    // The session update runs inside the transaction. If the write or the session
                    // update throws, setTransactionSuccessful is skipped and endTransaction rolls
                    // the row back.
                    db.beginTransaction();
                    try {
                        if (entity.getRowId() == 0) {
                            // SQLiteDatabase.insert returns -1 on failure, and that value is then
                            // stored as the rowId, so later saves of this entity update rowId -1.
                            entity.setRowId(db.insert("chatHistory", null, values));
                            // A new row passes its own unread value to the session (1 for received
                            // messages). An update passes 0, so re-saving a message does not add
                            // to the unread count.
                            ChatManager.getIns().updateGroupMsgSession(entity, entity.getUnread());
                        } else {
                            db.update("chatHistory", values, " rowId=" + entity.getRowId(), null);
                            ChatManager.getIns().updateGroupMsgSession(entity, 0);
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    db.close();
                    // Listeners are notified even when the transaction was rolled back, as long as
                    // opening the database did not throw.
                    ChatManager.getIns().notifyNewMsgcoming();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes only the fileUnread column of the entity's row, on the single-thread executor, and
     * then calls notifyPicMesgChanged instead of notifyNewMsgcoming.
     */
    public void updateMsg(final GroupChatEntity entity) {
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("fileUnread", entity.isFileUnread() ? 1 : 0);
                    db.beginTransaction();
                    try {
                        db.update("chatHistory", values, " rowId=" + entity.getRowId(), null);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    db.close();
                    ChatManager.getIns().notifyPicMesgChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same columns and insert-or-update rule as saveMsg, but it runs on the caller's thread.
     * OnNewRoomMsgComing calls it from inside an executor task, so the insert finishes before that
     * task ends.
     */
    public void savePushMsg(final GroupChatEntity entity) {
        try {
            ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("roomId", entity.getRoomId());
            values.put("groupname", entity.getGroupname());
            values.put("groupimg", entity.getGroupimg());
            values.put("fromUser", entity.getFromUser());
            values.put("toUser", entity.getToUser());
            values.put("msg", entity.getMsg());
            values.put("addTime", entity.getAddTime());
            values.put("unread", entity.getUnread());
            values.put("tag", entity.getTag());
            values.put("friendAvatarUrl", entity.getFriendAvatarUrl());
            values.put("localFile", entity.getLocalFile());
            values.put("chatfile", entity.getChatfile());
            values.put("friendNickName", entity.getFriendNickName());
            values.put("fileUnread", entity.isFileUnread() ? 1 : 0);
            values.put("msgType", entity.getMsgType());
            values.put("sendState", entity.getSendState());
            values.put("succeedTbImageUrl", entity.getSucceedTbImageUrl());
            values.put("messageExtra", entity.getMessageExtra());
            values.put("succeedHightImageUrl", entity.getSucceedHightImageUrl());
            values.put("messageFilePath", entity.getMessageFilePath());
            AppLog.warn("save_msg", entity.getRowId() + "");
            db.beginTransaction();
            try {
                if (entity.getRowId() == 0) {
                    entity.setRowId(db.insert("chatHistory", null, values));
                    ChatManager.getIns().updateGroupMsgSession(entity, entity.getUnread());
                } else {
                    db.update("chatHistory", values, " rowId=" + entity.getRowId(), null);
                    ChatManager.getIns().updateGroupMsgSession(entity, 0);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
            ChatManager.getIns().notifyNewMsgcoming();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous like savePushMsg. It also writes lat, lon, extSmily, extSmilyName and userOp,
     * which neither saveMsg nor savePushMsg stores; getRoomMsgComing uses it.
     */
    public void getSaveMsg(final GroupChatEntity entity) {
        try {
            ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("roomId", entity.getRoomId());
            values.put("groupname", entity.getGroupname());
            values.put("groupimg", entity.getGroupimg());
            values.put("fromUser", entity.getFromUser());
            values.put("toUser", entity.getToUser());
            values.put("msg", entity.getMsg());
            values.put("addTime", entity.getAddTime());
            values.put("unread", entity.getUnread());
            values.put("lat", entity.getLat());
            values.put("lon", entity.getLon());
            values.put("tag", entity.getTag());
            values.put("friendAvatarUrl", entity.getFriendAvatarUrl());
            values.put("localFile", entity.getLocalFile());
            values.put("chatfile", entity.getChatfile());
            values.put("friendNickName", entity.getFriendNickName());
            values.put("extSmily", entity.isExtSmily() ? 1 : 0);
            values.put("fileUnread", entity.isFileUnread() ? 1 : 0);
            values.put("msgType", entity.getMsgType());
            values.put("sendState", entity.getSendState());
            values.put("extSmilyName", entity.getExtSmilyName());
            values.put("userOp", entity.isUserOp() ? 1 : 0);
            values.put("succeedTbImageUrl", entity.getSucceedTbImageUrl());
            values.put("messageExtra", entity.getMessageExtra());
            values.put("succeedHightImageUrl", entity.getSucceedHightImageUrl());
            values.put("messageFilePath", entity.getMessageFilePath());
            AppLog.warn("save_msg", entity.getRowId() + "");
            db.beginTransaction();
            try {
                if (entity.getRowId() == 0) {
                    entity.setRowId(db.insert("chatHistory", null, values));
                    ChatManager.getIns().updateGroupMsgSession(entity, entity.getUnread());
                } else {
                    db.update("chatHistory", values, " rowId=" + entity.getRowId(), null);
                    ChatManager.getIns().updateGroupMsgSession(entity, 0);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
            ChatManager.getIns().notifyNewMsgcoming();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the newest row for each distinct non-empty roomId. Each getLatestHistory call opens
     * its own helper and database while this cursor is still open on another connection.
     */
    public ArrayList<GroupChatEntity> getOldChatSession() {
        ArrayList<GroupChatEntity> list = new ArrayList<GroupChatEntity>();
        ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select roomId from chatHistory  group by roomId", null);
        if (null != cursor) {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String roomId = cursor.getString(0);
                    if (!TextUtils.isEmpty(roomId)) {
                        GroupChatEntity entity = getLatestHistory(roomId);
                        list.add(entity);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * Counts rows in the room still marked unread=1. clearUnread sets them to 0, and every
     * received message is stored with 1.
     */
    public int countUnread(String roomId) {
        ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) as cnt from chatHistory "
                + "where roomId=? and unread=1", new String[]{String.valueOf(roomId)});
        int cnt = 0;
        if (null != cursor) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
            }
            cursor.close();
        }
        db.close();
        return cnt;
    }

    /**
     * Only queues the work and returns false immediately; synchronized covers just the enqueue.
     * The parsing, the save and the notification run later on the single-thread executor, in
     * arrival order.
     */
    @Override
    public synchronized boolean OnNewRoomMsgComing(final XmppMessage message) {
        try {
            try {
                ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.logDebug(message.getUser() + ": " + message.getMsg());

                        // Two checks drop a message: an empty body, or JSON that Gson cannot parse
                        // (the task just returns). A parsed message with empty messageContent is
                        // also dropped without a trace beyond the log.
                        if (!TextUtils.isEmpty(message.getMsg())) {
                            MsgStructEntity msgStructEntity;
                            try {
                                msgStructEntity = new Gson().fromJson(
                                        message.getMsg(),
                                        MsgStructEntity.class);
                            } catch (Exception e) {
                                return;
                            }
                            if (!TextUtils.isEmpty(msgStructEntity
                                    .getMessageContent())) {
                                AppLog.debug("ret--------------------1", message.getMsg());
                                DebugLog.logDebug(message.getUser() + ": " + msgStructEntity.toString());
                                GroupChatEntity entity = new GroupChatEntity();
                                // messageTime is in seconds and is stored in milliseconds, so
                                // 1700000000 becomes 1700000000000.
                                entity.setAddTime(msgStructEntity.getMessageTime() * 1000L);
                                // Sender name and avatar come from the local user cache. On a
                                // miss, downloadUserInfo is given the entity, and the row is saved
                                // below without waiting for it.
                                User userEntity = UserInfoDAO.getUserInfoByUid(message.getUser());
                                if (userEntity != null) {
                                    entity.setFriendAvatarUrl(userEntity.getPic());
                                    entity.setFriendNickName(userEntity
                                            .getName());
                                } else {
                                    UserInfoDAO.downloadUserInfo(message
                                            .getUser(), entity);
                                }
                                entity.setFromUser(message.getUser());
                                entity.setToUser(DataManager.getInstance(BaseApplication.getContext()).getImNo());
                                entity.setMsgType(msgStructEntity
                                        .getMessageType());
                                //群聊-begin
                                entity.setRoomId(message.getRoomid());
                                entity.setGroupimg(message.getRoomImg());
                                entity.setGroupname(message.getRoomName());
                                entity.setSendState(104);
                                entity.setMessageExtra(msgStructEntity.getMessageExtra());
                                entity.setMessageFilePath(msgStructEntity.getMessageFilePath());
                                entity.setSucceedHightImageUrl(msgStructEntity.getSucceedHightImageUrl());
                                entity.setSucceedTbImageUrl(msgStructEntity.getSucceedTbImageUrl());
                                //群聊-end
                                try {
                                    // Reverses the URLEncoder step of sendMsg; if UTF-8 decoding
                                    // is not supported, the raw content is kept.
                                    entity.setMsg(URLDecoder.decode(msgStructEntity.getMessageContent(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    entity.setMsg(msgStructEntity.getMessageContent());
                                    e.printStackTrace();
                                }
                                entity.setUnread(1);
                                DebugLog.logDebug(message.getUser() + "--3: " + msgStructEntity.toString());
                                // Text, location, GIF and work messages carry no file and are
                                // stored with state 104. Every other type is stored with 103 and
                                // its file download starts before the row is saved.
                                if (entity.getMsgType() == MsgStructEntity.TYPE_TEXT_MSG || entity.getMsgType() == MsgStructEntity.TYPE_LOCATION_MSG || entity.getMsgType() == MsgStructEntity.TYPE_GIF_MSG || entity.getMsgType() == MsgStructEntity.TYPE_WORK_MSG) {
                                    entity.setFileUnread(false);
                                    entity.setSendState(104);
                                    DebugLog.logDebug(message.getUser() + "--5: " + msgStructEntity.toString());
                                } else {
                                    DebugLog.logDebug(message.getUser() + "--4: " + msgStructEntity.toString());
                                    entity.setSendState(103);
                                    GroupChatManager.getIns().downloadMsgFile(entity);
                                    // Picture and ext-smiley messages count as already opened;
                                    // other file types such as audio start with fileUnread true.
                                    if (entity.getMsgType() == MsgStructEntity.TYPE_PICTURE_MSG || entity.getMsgType() == MsgStructEntity.TYPE_EXT_SMILY_MSG) {
                                        entity.setFileUnread(false);
                                    } else {
                                        entity.setFileUnread(true);
                                    }
                                }
                                AppLog.debug("ssss--entity", entity.toString());
                                // Saved synchronously here, so the row exists and entity carries
                                // its rowId once this task ends. The download callback's saveMsg
                                // then updates the same row.
                                GroupChatManager.this.savePushMsg(entity);
                                if (DensityUtil.getSystemShake()) {
                                }
                                if (ChatManager.getIns().shouldNotify && !message.getUser().equals("0")) {
                                    switch (entity.getMsgType()) {
                                        case 1:
                                            if (TextUtils.isEmpty(entity.getMsg())) {
                                                entity.getTag();
                                            } else {
                                                entity.getMsg();
                                            }
                                    }
                                }
                                AppLog.debug("ret--------------------2", entity.toString());
                                ChatManager.getIns().notifyNewMsgcoming();
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } finally {
        }

    }

    /**
     * Differs from OnNewRoomMsgComing in four ways: messages whose sender equals the user's own IM
     * number are ignored, only plain text skips the download, extSmily is forced to false, and
     * saving goes through getSaveMsg.
     */
    public synchronized boolean getRoomMsgComing(final XmppMessage message) {
        try {
            try {
                ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.logDebug(message.getUser() + ": " + message.getMsg());

                        if (!TextUtils.isEmpty(message.getMsg())) {
                            MsgStructEntity msgStructEntity;
                            try {
                                msgStructEntity = new Gson().fromJson(
                                        message.getMsg(),
                                        MsgStructEntity.class);
                            } catch (Exception e) {
                                return;
                            }
                            if (!TextUtils.isEmpty(msgStructEntity
                                    .getMessageContent()) && !message.getUser().equals(DataManager.getInstance(BaseApplication.getContext()).getImNo())) {
                                AppLog.debug("ret--------------------1", message.getMsg());
                                DebugLog.logDebug(message.getUser() + ": " + msgStructEntity.toString());
                                DebugLog.logDebug(message.getUser() + "--2: " + msgStructEntity.toString());
                                GroupChatEntity entity = new GroupChatEntity();
                                entity.setAddTime(msgStructEntity.getMessageTime() * 1000L);
                                User userEntity = UserInfoDAO.getUserInfoByUid(message.getUser());
                                if (userEntity != null) {
                                    entity.setFriendAvatarUrl(userEntity.getPic());
                                    entity.setFriendNickName(userEntity
                                            .getName());
                                } else {
                                    UserInfoDAO.downloadUserInfo(message
                                            .getUser(), entity);
                                }
                                entity.setFromUser(message.getUser());
                                entity.setToUser(DataManager.getInstance(BaseApplication.getContext()).getImNo());
                                entity.setMsgType(msgStructEntity
                                        .getMessageType());
                                //群聊-begin
                                entity.setRoomId(message.getRoomid());
                                entity.setGroupimg(message.getRoomImg());
                                entity.setGroupname(message.getRoomName());
                                entity.setExtSmily(false);
                                entity.setSendState(104);
                                entity.setMessageExtra(msgStructEntity.getMessageExtra());
                                entity.setMessageFilePath(msgStructEntity.getMessageFilePath());
                                entity.setSucceedHightImageUrl(msgStructEntity.getSucceedHightImageUrl());
                                entity.setSucceedTbImageUrl(msgStructEntity.getSucceedTbImageUrl());
                                //群聊-end
                                try {
                                    entity.setMsg(URLDecoder.decode(msgStructEntity.getMessageContent(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    entity.setMsg(msgStructEntity.getMessageContent());
                                    e.printStackTrace();
                                }
                                entity.setUnread(1);
                                DebugLog.logDebug(message.getUser() + "--3: " + msgStructEntity.toString());
                                // Only TYPE_TEXT_MSG avoids the download here. Location, GIF and
                                // work messages take the file branch with state 103 and a download
                                // of their URL.
                                if (entity.getMsgType() == MsgStructEntity.TYPE_TEXT_MSG) {
                                    entity.setFileUnread(false);
                                    entity.setSendState(104);
                                    DebugLog.logDebug(message.getUser() + "--5: " + msgStructEntity.toString());
                                } else {
                                    DebugLog.logDebug(message.getUser() + "--4: " + msgStructEntity.toString());
                                    entity.setSendState(103);
                                    GroupChatManager.getIns().downloadMsgFile(entity);
                                    if (entity.getMsgType() == MsgStructEntity.TYPE_PICTURE_MSG || entity.getMsgType() == MsgStructEntity.TYPE_EXT_SMILY_MSG) {
                                        entity.setFileUnread(false);
                                    } else {
                                        entity.setFileUnread(true);
                                    }
                                }
                                AppLog.debug("ssss--entity", entity.toString());
                                GroupChatManager.this.getSaveMsg(entity);
                                if (DensityUtil.getSystemShake()) {
                                }
                                if (ChatManager.getIns().shouldNotify && !message.getUser().equals("0")) {
                                    switch (entity.getMsgType()) {
                                        case 1:
                                            if (TextUtils.isEmpty(entity.getMsg())) {
                                                entity.getTag();
                                            } else {
                                                entity.getMsg();
                                            }
                                    }
                                }
                                AppLog.debug("ret--------------------2", entity.toString());
                                ChatManager.getIns().notifyNewMsgcoming();
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } finally {
        }

    }

    /**
     * Stores the time stamp under "messagetime" plus the user id; commit writes synchronously on
     * the calling thread.
     */
    private void saveLastUpdatedInfo(int userid, String timestamp) {
        BaseApplication.getInstance().getSetting()
                .edit().putString("messagetime" + userid, timestamp)
                .commit();
    }

    /**
     * Reads the value written by saveLastUpdatedInfo for the same user id, or an empty string if
     * none was stored.
     */
    private String getLastTimeUpdatedInfo(int userid) {
        return BaseApplication.getInstance().getSetting()
                .getString("messagetime" + userid, "");
    }

    /**
     * Saved under "roomTimeStamp" plus userid, in the same settings store as the messagetime keys,
     * but as a long.
     */
    public void timeMark(String userid, long timestamp) {
        BaseApplication.getInstance().getSetting().edit()
                .putLong("roomTimeStamp" + userid, timestamp).commit();
    }

    /**
     * status 2 saves the row with state 101; any other status saves it with 102 and adds a local
     * notice row. saveMsg is asynchronous, so the returned entity may still have rowId 0 when this
     * returns.
     */
    public GroupChatEntity sendPictureMsg(String roomId, String imagesPath, String chatFile, int status) {
        GroupChatEntity entity = newChatEntity(roomId,
                imagesPath, chatFile, MsgStructEntity.TYPE_PICTURE_MSG,
                status == 2 ? 101
                        : 102);
        saveMsg(entity);
        if (status != 2) {
            // Status 0 and status 1 each pick their own fixed notice; any other non-2 status
            // produces a notice with an empty message.
            String sendStr = "";
            if (status == 0) {
                sendStr = "您不在该群，不能发信息";
            } else if (status == 1) {
                sendStr = "该群已被销毁";
            }
            // isSuccess false keeps the notice local: sendGroupDeal saves it as a GROUP_COMMAND
            // row and sends nothing.
            getIns().sendGroupDeal(roomId,
                    sendStr, ChatManager.getIns()
                            .getGroupName(), false);
        }
        return entity;
    }

    /**
     * Only status 2 uploads. uploadMsgFile sends the picture's chatfile, and fileSendComplete then
     * sends the XMPP message with the returned URLs.
     */
    public void sendChatPicture(String roomId, String imagesPath, String chatFile, int status) {
        GroupChatEntity entity = sendPictureMsg(roomId
                , imagesPath, chatFile, status);
        if (status == 2) {
            uploadMsgFile(entity);
        }

    }

    /**
     * The empty string passed as sendVideoMsg's tag argument ends up as the entity's chatfile.
     */
    public void sendGroupVideo(String roomId, String chatFile, int status) {

        GroupChatEntity entity = sendVideoMsg(roomId, chatFile, "", status);
        if (status == 2) {
            uploadMsgVideo(entity);
        }
    }

    /**
     * Same status rule as sendPictureMsg, with TYPE_SMALL_VIDEO. The tag argument is stored as
     * chatfile; nothing is stored in the tag field.
     */
    public GroupChatEntity sendVideoMsg(String roomId, String localFile, String tag, int status) {
        GroupChatEntity entity = newChatEntity(roomId,
                localFile, tag, MsgStructEntity.TYPE_SMALL_VIDEO,
                status == 2 ? 101
                        : 102);
        saveMsg(entity);
        if (status != 2) {
            String sendStr = "";
            if (status == 0) {
                sendStr = "您不在该群，不能发信息";
            } else if (status == 1) {
                sendStr = "该群已被销毁";
            }
            getIns().sendGroupDeal(
                    roomId,
                    sendStr,
                    ChatManager.getIns().getGroupName(),
                    false);
        }
        return entity;
    }

    /**
     * Stored as a picture type with extSmily set, always with state 101 and no upload or send
     * here. saveMsg does not write the extSmily or extSmilyName columns, so these two values exist
     * only on the returned object.
     */
    public GroupChatEntity sendExtSmilyMsg(String roomId, String imagesPath,
                                           String extSmilyName) {
        GroupChatEntity entity = newChatEntity(roomId,
                imagesPath, "", MsgStructEntity.TYPE_PICTURE_MSG,
                101);
        entity.setExtSmily(true);
        entity.setExtSmilyName(extSmilyName);
        saveMsg(entity);
        return entity;
    }

    /**
     * Saved locally with state 101 and returned; this method neither uploads nor sends it.
     */
    public GroupChatEntity sendSecretMsg(String roomId, String imagesPath) {
        GroupChatEntity entity = newChatEntity(roomId,
                imagesPath, "", MsgStructEntity.TYPE_SECRET_MSG,
                101);
        saveMsg(entity);
        return entity;
    }

    /**
     * msgType is the new row's message type. An empty roomId does nothing. Status 2 saves the row as
     * 104 and sends it. Other statuses save it as 102 plus a local notice, and nothing is sent.
     */
    public void sendTextMsg(String roomId, String message, int status, int msgType) {
        if (!TextUtils.isEmpty(roomId)) {
            GroupChatEntity entity = newChatEntity(roomId,
                    "", "", msgType,
                    status == 2 ? 104
                            : 102);
            entity.setMsg(message);
            // saveMsg is queued before sendMsg queues its send on the same executor, so the local
            // row is written before the message goes out.
            saveMsg(entity);
            if (status != 2) {
                String sendStr = "";
                if (status == 0) {
                    sendStr = "您不在该群，不能发信息";
                } else if (status == 1) {
                    sendStr = "该群已被销毁";
                }
                getIns().sendGroupDeal(roomId,
                        sendStr, ChatManager.getIns()
                                .getGroupName(), false);
            }
            if (status == 2) {
                sendMsg(ChatManager.getIns()
                                .getGroupName(), entity.getRoomId(),
                        entity.getMsg(), entity.getMsgType(),
                        entity.isExtSmily(), "", "", "", "");
            }
        }
    }

    /**
     * Sets ChatManager's shared group name before newChatEntity reads it, so the saved row and the
     * optional send both carry groupName. An empty roomId does nothing, including this side
     * effect.
     */
    public void sendGroupDeal(final String roomId, String message,
                              String groupName, boolean isSuccess) {
        if (!TextUtils.isEmpty(roomId)) {
            ChatManager.getIns().setGroupName(groupName);
            GroupChatEntity entity = newChatEntity(roomId,
                    "", "", MsgStructEntity.GROUP_COMMAND,
                    104);
            entity.setMsg(message);
            saveMsg(entity);
            // isSuccess true sends at once through the flag overload, on the caller's thread,
            // while the local save waits on the executor.
            if (isSuccess) {
                sendMsg(ChatManager.getIns()
                                .getGroupName(), entity.getRoomId(),
                        entity.getMsg(), entity.getMsgType(),
                        entity.isExtSmily(), "", "", "", "", true);
            }
        }
    }

    /**
     * Uploads only for status 2; after a successful upload, fileSendComplete sends the XMPP
     * message with the audio URL.
     */
    public void sendVoiceMsg(String roomId, int time, String filename, int status) {
        final GroupChatEntity entity = sendAudioMsg(roomId, time, filename
                , status);
        if (status == 2) {
            uploadMsgFile(entity);
        }
    }

    public GroupChatEntity sendAudioMsg(String roomId,
                                        int time, String filename, int status) {
        GroupChatEntity entity = newChatEntity(roomId,
                filename, "", MsgStructEntity.TYPE_AUDIO_MSG,
                status == 2 ? 101
                        : 102);
        // The duration goes into tag and into messageExtra as text (7 becomes "7");
        // fileSendComplete passes messageExtra to the receivers.
        entity.setTag(time + "");
        entity.setMessageExtra(time + "");
        saveMsg(entity);
        if (status != 2) {
            String sendStr = "";
            if (status == 0) {
                sendStr = "您不在该群，不能发信息";
            } else if (status == 1) {
                sendStr = "该群已被销毁";
            }
            getIns().sendGroupDeal(roomId,
                    sendStr, ChatManager.getIns()
                            .getGroupName(), false);
        }
        return entity;
    }

    /**
     * Fills the fields shared by every outgoing row: the sender is the user's own IM number and
     * addTime is ChatManager's adjusted time in seconds times 1000. The group name comes from
     * ChatManager's shared state, so it reflects the most recent setGroupName.
     */
    private GroupChatEntity newChatEntity(String roomId, String localFile, String chatfile, int msgType, int sendState) {
        GroupChatEntity entity = new GroupChatEntity();
        entity.setFromUser(DataManager.getInstance(BaseApplication.getContext()).getImNo());
        entity.setRoomId(roomId);
        entity.setLocalFile(localFile);
        entity.setChatfile(chatfile);
        entity.setMsgType(msgType);
        entity.setSendState(sendState);
        entity.setAddTime(ChatManager.getIns().getAdjustedTime() * 1000L);
        entity.setGroupimg("");
        entity.setGroupname(ChatManager.getIns().getGroupName());
        return entity;
    }

    //下载消息文件
    public void downloadMsgFile(final GroupChatEntity entity) {
        // Pictures download the high-resolution URL. Other types download the msg field, which for
        // received file messages holds the decoded content.
        String url = "";
        if (MsgStructEntity.TYPE_PICTURE_MSG == entity.getMsgType()) {
            url = entity.getSucceedHightImageUrl();
        } else {
            url = entity.getMsg();
        }
        FileDownloader.download(BaseApplication.getContext(), url, new FileDownloader.DownloadListener() {
            @Override
            public void updownload(int percent) {
                DebugLog.logDebug("percent:" + percent);
            }

            @Override
            public void success(String path) {
                DebugLog.logDebug("文件下载成功：" + path);
                // Success stores the downloaded path and state 104; failure stores 105. Both save
                // the same object, so saveMsg updates the row that the receive path already
                // inserted.
                entity.setSendState(104);
                entity.setLocalFile(path);
                GroupChatManager.this.saveMsg(entity);
            }

            @Override
            public void failed() {
                DebugLog.logDebug("文件下载失败！");
                entity.setSendState(105);
                GroupChatManager.this.saveMsg(entity);
            }
        });

    }


    //上传文件
    public void uploadMsgFile(final GroupChatEntity entity) {
        // Pictures upload their chatfile, which is deleted after a successful upload; every other
        // type uploads localFile.
        String filepath = "";
        if(entity.getMsgType()==MsgStructEntity.TYPE_PICTURE_MSG){
            filepath = entity.getChatfile();
        }else{
            filepath = entity.getLocalFile();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id());
        params.put("user_id", DataManager.getInstance(BaseApplication.getContext()).getUserID() + "");
        params.put("is_im_file", "1");
        // The sign is computed over exactly this JSON string, and the same string is sent as the
        // param field, so the two always match.
        String param = new Gson().toJson(params);
        String methodName = "Upload/upload_mobile";
        String beforesign = "method" + methodName + "param" + param + "YOUR_SIGN_SALT";
        // sign is the lowercase MD5 of "method", the method name, "param", the param JSON and a
        // fixed suffix, concatenated in that order.
        String sign = StringJoinUtil.md5(beforesign).toLowerCase();
        String upfileurl = "https://oa.chat-office.example/oa/ApiMobile/index";
        AppLog.warn("upfile", filepath + "----------------" + sign);
        File file = new File(filepath);
        HttpCallbacks.postAsyn(upfileurl, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                AppLog.warn("upfile_fail", "sdsdssd");
                GroupChatManager.getIns().fileSendFailed(entity);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                AppLog.warn("upfile", response);
                try {
                    // An empty response calls neither fileSendComplete nor fileSendFailed, so the
                    // row keeps its earlier state. A code other than "0" and any parse error both
                    // count as failure.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("code").equals("0")) {
                            // data and result are JSON strings nested inside the outer object, so
                            // each level is parsed again before full_file and full_file_thumb are
                            // read.
                            JSONObject data = new JSONObject(object.getString("data"));
                            String result = data.getString("result");
                            JSONObject imgObject = new JSONObject(result);
                            String full_file = imgObject.getString("full_file");
                            String full_file_thumb = imgObject.getString("full_file_thumb");
                            AppLog.warn("upfile", full_file);
                            entity.setSucceedHightImageUrl(full_file);
                            entity.setSucceedTbImageUrl(full_file_thumb);
                            // For pictures the message body becomes the thumbnail URL and the
                            // local chatfile copy is deleted. Other types send the full file URL.
                            if(entity.getMsgType()==MsgStructEntity.TYPE_PICTURE_MSG){
                                entity.setMsg(full_file_thumb);
                                File localfile = new File(entity.getChatfile());
                                localfile.delete();
                            }else{
                                entity.setMsg(full_file);
                            }
                            //回调上传成功，通知发送Xmpp消息
                            GroupChatManager.getIns().fileSendComplete(entity);
                        } else {
                            GroupChatManager.getIns().fileSendFailed(entity);
                        }
                    }

                } catch (Exception e) {
                    GroupChatManager.getIns().fileSendFailed(entity);
                    e.printStackTrace();
                }
            }
        }, file, "uploadFile", new HttpCallbacks.RequestParam("method", methodName)
                , new HttpCallbacks.RequestParam("param", param)
                , new HttpCallbacks.RequestParam("sign", sign)
        );
    }

    //视频上传
    public void uploadMsgVideo(final GroupChatEntity entity) {
        try {
            String filepath = entity.getLocalFile();
            Map<String, Object> params = new HashMap<>();
            params.put("visit_id", DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id());
            params.put("user_id", DataManager.getInstance(BaseApplication.getContext()).getUserID() + "");
            params.put("is_im_file", "1");
            String param = new Gson().toJson(params);
            String methodName = "Upload/upload_mobile";
            String beforesign = "method" + methodName + "param" + param + "YOUR_SIGN_SALT";
            String sign = StringJoinUtil.md5(beforesign).toLowerCase();
            String upfileurl = "https://oa.chat-office.example/oa/ApiMobile/index";
            AppLog.warn("upfile", filepath + "----------------" + sign);
            final File file = new File(filepath);
            // The image file is named from the current local time as a 14-digit stamp plus ".jpg".
            // If saving it returns null, only the video is uploaded.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
            String nowTime = sdf2.format(new Date());
            File imgfile = BitmapUtils.saveBitMapToFile(BaseApplication.getContext(), nowTime + ".jpg", BitmapUtils.getBitmap(filepath), true);
            List<File> inputFilePaths = new ArrayList<>();
            inputFilePaths.add(file);
            if (imgfile != null) {
                inputFilePaths.add(imgfile);
            }
            List<String> inputFileDstPaths = new ArrayList<>();
            if (inputFilePaths != null && inputFilePaths.size() > 0) {
                for (int i = 0; i < inputFilePaths.size(); i++) {
                    inputFileDstPaths.add("uploadfile" + i);
                }
            }
            File[] files = inputFilePaths.toArray(new File[0]);
            String[] filesstring = inputFileDstPaths.toArray(new String[0]);
            HttpCallbacks.postAsyn(upfileurl, new HttpCallbacks.ResponseCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    AppLog.warn("upfile_fail", "sdsdssd");
                    GroupChatManager.getIns().fileSendFailed(entity);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    AppLog.warn("upfile", response);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("0")) {
                                UploadChatVideoModel uploadChatVideoModel = new Gson().fromJson(object.getString("data"), UploadChatVideoModel.class);
                                // With more than one record, result 0 is the video and result 1
                                // its image. Otherwise result 0 fills both the message and the
                                // thumbnail URL.
                                if (uploadChatVideoModel.getTotal_records() > 1) {
                                    entity.setMsg(uploadChatVideoModel.getResult().get(0).getFull_file());
                                    entity.setSucceedTbImageUrl(uploadChatVideoModel.getResult().get(1).getFull_file());
                                } else {
                                    entity.setMsg(uploadChatVideoModel.getResult().get(0).getFull_file());
                                    entity.setSucceedTbImageUrl(uploadChatVideoModel.getResult().get(0).getFull_file());
                                }
                                //回调上传成功，通知发送Xmpp消息
                                GroupChatManager.getIns().fileSendComplete(entity);
                            } else {
                                GroupChatManager.getIns().fileSendFailed(entity);
                            }
                        }

                    } catch (Exception e) {
                        GroupChatManager.getIns().fileSendFailed(entity);
                        e.printStackTrace();
                    }
                }
            }, files, filesstring, new HttpCallbacks.RequestParam("method", methodName)
                    , new HttpCallbacks.RequestParam("param", param)
                    , new HttpCallbacks.RequestParam("sign", sign)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * State 102 is also what the send methods store for a refused status. saveMsg updates the
     * existing row when the earlier save has already set rowId.
     */
    protected void fileSendFailed(
            final GroupChatEntity entity) {
        entity.setSendState(102);
        saveMsg(entity);
    }

    /**
     * State 203 matches the column default. The XMPP send is queued first and the save second on
     * the same executor, so the row is updated after the message goes out.
     */
    protected void fileSendComplete(
            final GroupChatEntity entity) {
        entity.setSendState(203);
        sendMsg(ChatManager.getIns()
                        .getGroupName(), entity.getRoomId(), entity.getMsg(),
                entity.getMsgType(), entity.isExtSmily(), "",
                entity.getMessageExtra(), entity.getSucceedTbImageUrl(), entity.getSucceedHightImageUrl());
        if (entity.getMsgType() == MsgStructEntity.TYPE_SECRET_MSG) {
        }
        saveMsg(entity);
    }

    /**
     * 查询未读消息数
     */
    public int getUnreadMsgCount() {
        try {
            ChatHistoryDbHelper helper = new ChatHistoryDbHelper();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) as cnt from chatHistory "
                    + "where unread=1", null);
            int cnt = 0;
            if (null != cursor) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
                    cursor.close();
                    db.close();
                    return cnt;
                }

            }
            db.close();
            return 0;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Deletes on the caller's thread through the shared db field. Unlike deleteCurHistory, it does
     * not refresh the room's session entry.
     */
    public void deleteChatRecord(long rowid) {
        db = new ChatHistoryDbHelper().getWritableDatabase();
        db.execSQL("delete from chatHistory where rowid=" + rowid);
        db.close();
    }

    //踢出群聊
    public void kickOutOfGroupChat(String groupName, String id,
                                   int uid) {
        ChatGroupCommandEntity cge = new ChatGroupCommandEntity();
        cge.setCommand("kickOff");
        cge.setGroupName(groupName);
        cge.setGroupId(id);
        cge.setUserId(uid + "");
    }

    //申请加入群聊
    public void applyForJoinGroup(String groupName, String id,
                                  int uid, String nickname) {
        ChatGroupCommandEntity cge = new ChatGroupCommandEntity();
        cge.setCommand("applyForJoin");
        cge.setGroupName("【"
                + groupName + "】");
        cge.setGroupId(id);
        cge.setUserNickname("【"
                + nickname + "】");
        cge.setUserId(uid + "");
    }

    //退出群聊
    public void exitGroup(String nickName, ChatGroupMainEntity entity,
                          int uid) {

        // Leaving a group clears the local history first (which also refreshes the session) and
        // then leaves the XMPP room.
        ChatGroupCommandEntity cge = new ChatGroupCommandEntity();
        cge.setCommand("exit");
        cge.setGroupName(entity.getGroupName());
        cge.setGroupId(entity.getGroupId() + "");
        cge.setUserId(uid + "");
        cge.setUserNickname(nickName);
        deleteHistory(entity.getGroupId() + "");
        exitRoom(entity.getGroupId() + "");
    }

    /**
     * Runs on the caller's thread, unlike joinRoom. A missing XMPP engine makes this a no-op.
     */
    public void exitRoom(String roomId) {
        if (ChatManager.getIns().getXmppEngine() != null) {
            ChatManager.getIns().getXmppEngine().exitRooms(roomId);
        }
    }

    /**
     * Dispatches on the command string, and unknown commands are ignored. kickOff posts a system
     * notice, leaves the room and removes both its history and its group record; exit only posts a
     * notice; applyForJoin stores a local unread row with the same text in msg and tag.
     */
    public void chatGroupCommand(ChatGroupCommandEntity entity) {
        if ("kickOff".equals(entity.getCommand())) {
            ChatManager
                    .getIns()
                    .xiaomishu(
                            "【系统提示】你已经被踢出 "
                                    + entity.getGroupName() + " 群组。");
            GroupChatManager.getIns().exitRoom(entity.getGroupId() + "");
            deleteHistory(
                    entity.getGroupId() + "");
            GroupInfoDAO.deleteGroupById(entity
                    .getGroupId() + "");
        } else if ("exit".equals(entity.getCommand())) {
            ChatManager
                    .getIns()
                    .xiaomishu(
                            "【系统提示】" + entity.getUserNickname()
                                    + "已经退出【" + entity.getGroupName()
                                    + "】群组。");
        } else if ("applyForJoin".equals(entity.getCommand())) {
            GroupChatEntity groupChatEntity = new GroupChatEntity();
            groupChatEntity
                    .setAddTime(ChatManager.getIns().getAdjustedTime() * 1000L);
            groupChatEntity.setRoomId(entity.getGroupId());
            groupChatEntity
                    .setSendState(104);
            groupChatEntity.setMsg(entity.getUserNickname()
                    + "申请加入" + entity.getGroupName()
                    + "群组。");
            groupChatEntity.setUnread(1);
            groupChatEntity.setTag(entity.getUserNickname()
                    + "申请加入" + entity.getGroupName()
                    + "群组。");
            saveMsg(groupChatEntity);
        }
    }

}
