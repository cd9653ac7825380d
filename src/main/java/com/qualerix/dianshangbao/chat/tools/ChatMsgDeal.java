package com.qualerix.dianshangbao.chat.tools;

import com.qualerix.dianshangbao.chat.bean.PushMsgBean;
import com.qualerix.dianshangbao.chat.datamanage.DBManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.my.baselibrary.base.BaseApplication;

/**
 * Marks pushed notices as read in the local unread counters (DBManager) and lets the session list
 * redraw.
 */
public class ChatMsgDeal {

    /**
     * One notice of push type childId (e.g. 11 blessing, 12 company care) has been read: its unread
     * counter goes down by one, never below zero.
     */
    public static void msgDeal(int childId) {
        DBManager manager = null;
        try {
            manager = new DBManager(BaseApplication.getContext());
            if (manager.getCount(childId) <= 0) {
                return;
            }
            PushMsgBean bean = new PushMsgBean();
            bean.setChildId(childId);
            bean.setParentId(Integer.valueOf(ChatSessionEntity.getPushType(childId + "")));
            bean.setMsgnum(-1);
            manager.saveSingle(bean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (manager != null) {
                manager.closeDB();
            }
        }
        ChatManager.getIns().notifyUnreadChanged();
    }
}
