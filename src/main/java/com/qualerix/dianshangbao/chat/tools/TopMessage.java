package com.qualerix.dianshangbao.chat.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

/**
 * Local per-account chat switches: "top" (pin a conversation) and "notice" (do not disturb) for
 * single chats and group rooms, plus the do-not-disturb flags of the notice types and the
 * sound / shake mute switches. Values live in a SharedPreferences file per IM account; every
 * flag is off until set. The setters also redraw the given toggle icon (may be null).
 */
public class TopMessage {

    private static final String KEY_CHAT_TOP = "chat_top_";
    private static final String KEY_CHAT_NOTICE = "chat_notice_";
    private static final String KEY_ROOM_TOP = "room_top_";
    private static final String KEY_ROOM_NOTICE = "room_notice_";
    private static final String KEY_NOTICE_TYPE = "notice_type_";
    private static final String KEY_SOUND = "notice_sound";
    private static final String KEY_SHAKEN = "notice_shaken";

    private static SharedPreferences getPrefs() {
        String imNo = DataManager.getInstance(BaseApplication.getContext()).getImNo();
        return BaseApplication.getContext().getSharedPreferences("chat_setting_" + imNo, Context.MODE_PRIVATE);
    }

    private static boolean get(String key) {
        return getPrefs().getBoolean(key, false);
    }

    private static void put(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    private static void showToggle(ImageView toggle, boolean on) {
        if (toggle != null) {
            toggle.setImageResource(on ? R.drawable.message_on : R.drawable.message_off);
        }
    }

    /**
     * Whether the single chat with this IM number is pinned to the top.
     */
    public static boolean getChatSet(String id) {
        return get(KEY_CHAT_TOP + id);
    }

    /**
     * Flips the pin of a single chat, stores it in the session list and redraws the toggle.
     */
    public static void chatSet(ImageView toggle, String id) {
        boolean top = !getChatSet(id);
        put(KEY_CHAT_TOP + id, top);
        ChatManager.getIns().chatTopById(id, top ? 1 : 0);
        showToggle(toggle, top);
    }

    /**
     * Whether the single chat with this IM number is set to do-not-disturb.
     */
    public static boolean getNoticeSet(String id) {
        return get(KEY_CHAT_NOTICE + id);
    }

    public static void notieSet(ImageView toggle, String id, boolean isSet) {
        put(KEY_CHAT_NOTICE + id, isSet);
        showToggle(toggle, isSet);
    }

    /**
     * Whether the group room is pinned to the top.
     */
    public static boolean getChatRoomTopSet(String roomName) {
        return get(KEY_ROOM_TOP + roomName);
    }

    public static void chatRoomTopSet(ImageView toggle, String roomName, boolean isTop) {
        put(KEY_ROOM_TOP + roomName, isTop);
        ChatManager.getIns().chatRoomById(roomName, isTop ? 1 : 0);
        showToggle(toggle, isTop);
    }

    /**
     * Whether the group room is set to do-not-disturb.
     */
    public static boolean getNoticeRoomSet(String roomName) {
        return get(KEY_ROOM_NOTICE + roomName);
    }

    public static void notieRoomSet(ImageView toggle, String roomName, boolean isSet) {
        put(KEY_ROOM_NOTICE + roomName, isSet);
        showToggle(toggle, isSet);
    }

    /**
     * Do-not-disturb flag of one notice type (10 stands for all new messages).
     */
    public static boolean getNoticeSetting(int type) {
        return get(KEY_NOTICE_TYPE + type);
    }

    public static void noticeSetting(ImageView toggle, int type, boolean isSet) {
        put(KEY_NOTICE_TYPE + type, isSet);
        showToggle(toggle, isSet);
    }

    /**
     * Whether the notification sound is muted.
     */
    public static boolean getSoundNoticeSetting() {
        return get(KEY_SOUND);
    }

    public static void soundNoticeSetting(ImageView toggle, boolean isSet) {
        put(KEY_SOUND, isSet);
        showToggle(toggle, isSet);
    }

    /**
     * Whether the notification vibration is muted.
     */
    public static boolean getShakenNoticeSetting() {
        return get(KEY_SHAKEN);
    }

    public static void shakenNoticeSetting(ImageView toggle, boolean isSet) {
        put(KEY_SHAKEN, isSet);
        showToggle(toggle, isSet);
    }
}
