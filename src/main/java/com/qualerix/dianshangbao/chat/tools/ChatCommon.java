package com.qualerix.dianshangbao.chat.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.model.MsgStructEntity;

import java.net.URLEncoder;

/**
 * Small helpers shared by the chat screens: building a chat message body and reading the IM
 * number out of a JID.
 */
public class ChatCommon {

    /**
     * Builds the JSON body (MsgStructEntity) of a chat message of the given type, with the text
     * URL-encoded as UTF-8 (receivers decode it) and the current adjusted time in seconds.
     */
    public static String getChatContent(String content, int type) {
        MsgStructEntity entity = new MsgStructEntity();
        String encoded = content == null ? "" : content;
        try {
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.setMessageContent(encoded);
        entity.setMessageType(type);
        entity.setMessageTime(ChatManager.getIns().getAdjustedTime());
        entity.setMessageExtra("");
        entity.setMessageFilePath("");
        entity.setSucceedTbImageUrl("");
        entity.setSucceedHightImageUrl("");
        return new Gson().toJson(entity);
    }

    /**
     * The IM number (local part) of a JID: "1001@chat.example/Smack" gives "1001". Text without
     * "@" or "/" is returned as it is; null gives "".
     */
    public static String getUserIdByJid(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return "";
        }
        int end = jid.indexOf("@");
        if (end < 0) {
            end = jid.indexOf("/");
        }
        return end >= 0 ? jid.substring(0, end) : jid;
    }
}
