package com.qualerix.dianshangbao.chat.manage;

import com.qualerix.dianshangbao.chat.datamanage.DBManager;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

/**
 * Local system messages put into the session list without a server push.
 */
public class MessageSys {

    /**
     * Refreshes the "暖心关怀" (heart care) session with the current number of care items: the
     * unread blessing / company care pushes plus the anniversary count. Nothing is added when
     * there is none. The unread count of the session is left to DBManager.
     */
    public static void pushMsgSys() {
        int count = DataManager.getInstance(BaseApplication.getContext()).getAnniversaryCount();
        DBManager dbManager = null;
        try {
            dbManager = new DBManager(BaseApplication.getContext());
            count += dbManager.getMsgNum(ChatSessionEntity.HEART_CARE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDB();
            }
        }
        if (count <= 0) {
            return;
        }
        ChatEntity entity = new ChatEntity();
        entity.setAddTime(System.currentTimeMillis());
        entity.setFromUser(ChatSessionEntity.HEART_CARE_ID);
        entity.setToUser(ChatSessionEntity.HEART_CARE_ID);
        entity.setMsg("您有" + count + "条关怀");
        entity.setUserOp(true);
        entity.setUnread(0);
        entity.setFriendAvatarUrl("sdds");
        entity.setFriendNickName("暖心关怀");
        entity.setSendState(ChatEntity.SEND_STATE_MSG_SEND_OK);
        entity.setNotifyType(ChatSessionEntity.HEART_CARE);
        ChatManager.getIns().addNotifyMession(entity);
    }
}
