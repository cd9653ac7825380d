/*
 * Turns JPush messages into notification-list entries and system notifications. openBeandPage maps
 * types 1 to 5 to fixed user ids, records the message in ChatManager through dataDeal, and posts a
 * notification. Tapping it opens MainActivity, or the startup page when nobody is logged in.
 * openBrandActivity does the same mapping and recording without a notification. initData loads a
 * list of stored notices into ChatManager as read entries.
 */
package com.qualerix.dianshangbao.support.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.StartUpActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.NoticeMessageModel;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.List;

import unnamed.DensityUtil;

/**
 * 打开页面处理管理类
 */
public class OpenManage {


    /**
     * 根据推送类型发送通知，点击后打开对应页面
     * @param context
     * @param message
     */
    public static void openBeandPage(Context context, JpushMessageModel message) {
        Intent resultIntent = null;

        // Types 1 to 5 overwrite the user id with a fixed negative id, which later serves as both
        // the chat entry id and the notification id. Any other type leaves resultIntent null.
        switch (message.getType()) {
            case 1:
                message.setUserid("-10001");
                resultIntent = new Intent(context, MainActivity.class);
                break;
            case 2:
                message.setUserid("-10005");
                resultIntent = new Intent(context, MainActivity.class);

                break;
            case 3:
                message.setUserid("-10003");
                resultIntent = new Intent(context, MainActivity.class);
                break;
            case 4:
                message.setUserid("-10004");
                resultIntent = new Intent(context, MainActivity.class);
                break;
            case 5:
                message.setUserid("-10002");
                resultIntent = new Intent(context, MainActivity.class);
                break;
        }
        //未登录则打开启动页
        if (DataManager.getInstance(BaseApplication.getContext()).getUserID() <= 0) {
            resultIntent = new Intent(context, StartUpActivity.class);
        }
        if (resultIntent != null) {
            // Type 0 posts a notification without adding a chat entry.
            if (message.getType() != 0) {
                dataDeal(message);
            }
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(BaseApplication.getContext()).
                    setSmallIcon(R.drawable.notice_icon_small)
                    .setContentTitle(message.getTitle()).setContentText(message.getContent());
            notification.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.notice_icon));
            NotificationManager notificationManager = (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            //声音震动配置
            boolean shake = DensityUtil.getSystemShake();
            boolean sound = DensityUtil.getSystemSound();
            if (shake) {
                if (sound) {
                    notification.setDefaults(Notification.DEFAULT_ALL);
                } else {
                    notification.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            } else {
                if (sound) {
                    notification.setDefaults(Notification.DEFAULT_SOUND);
                } else {
                    notification.setDefaults(Notification.DEFAULT_LIGHTS);
                }
            }
            notification.setAutoCancel(true);
            //创建一个延时点击效果
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    BaseApplication.getContext(), 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share
            // one pending intent whose extras follow the latest call.
            notification.setContentIntent(pendingIntent); //点击系统通知栏执行延时跳转
            //LED灯提醒
            notification.setLights(Color.GREEN, 500, 1000);
            try {
                // The notification id is the parsed user id. Example: type 3 gives -10003, so a
                // new type 3 message replaces the previous one. A user id that is not a number
                // makes valueOf throw, and the fixed fallback id is used instead.
                notificationManager.notify(Integer.valueOf(message.getUserid()), notification.build());
            } catch (Exception e) {
                notificationManager.notify(100000, notification.build());
                e.printStackTrace();
            }
        }

    }

    /**
     * Records a message the same way openBeandPage does but shows nothing, using the same
     * type-to-id mapping before dataDeal.
     */
    public static void openBrandActivity(Context context, JpushMessageModel message) {
        switch (message.getType()) {
            case 1:
                message.setUserid("-10001");

                break;
            case 2:
                message.setUserid("-10005");

                break;
            case 3:
                message.setUserid("-10003");

                break;
            case 4:
                message.setUserid("-10004");

                break;
            case 5:
                message.setUserid("-10002");
                break;
        }
        if (DataManager.getInstance(BaseApplication.getContext()).getUserID() <= 0) {
        }
        if (message.getType() != 0) {
            dataDeal(message);
        }

    }

    /**
     * 收到消息进行数据处理
     * @param message
     */
    private static void dataDeal(JpushMessageModel message) {
        ChatEntity entity = new ChatEntity();
        // Multiplying by the long literal 1000L does the arithmetic in long, so a large push time
        // cannot overflow int.
        entity.setAddTime(message.getPush_time() * 1000L);
        entity.setFromUser(message.getUserid());
        entity.setToUser(message.getUserid());
        entity.setMsg(message.getContent());
        entity.setUserOp(true);
        entity.setUnread(1);
        entity.setFriendAvatarUrl("sdds");
        entity.setFriendNickName(message.getTitle());
        entity.setSendState(ChatEntity.SEND_STATE_MSG_SEND_OK);
        entity.setNotifyType(message.getType());
        try {
            // If reading the pin setting fails, the error is printed and the entry stays unpinned.
            if (TopMessage.getChatSet(message.getUserid())) {
                entity.setTopnews(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When TopMessage.getNoticeSet is true for this id, the method returns before
            // addNotifyMession and the entry is never added. If reading that setting fails, the
            // error is printed and the entry is added.
            if (TopMessage.getNoticeSet(message.getUserid())) {

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChatManager.getIns().addNotifyMession(entity);
    }

    /**
     * Adds one ChatEntity per stored notice, keyed by its message id, with add time 0 and no
     * unread count. A null or empty list adds nothing, and unlike dataDeal no pin or notice
     * setting is consulted.
     */
    public static void initData(List<NoticeMessageModel> list) {
        if (list != null && list.size() > 0) {
            ChatEntity entity;
            for (int i = 0; i < list.size(); i++) {
                entity = new ChatEntity();
                entity.setAddTime(0);
                entity.setFromUser(list.get(i).getMsgid());
                entity.setToUser(list.get(i).getMsgid());
                entity.setMsg(list.get(i).getContent());
                entity.setUserOp(true);
                entity.setUnread(0);
                entity.setFriendAvatarUrl("sdds");
                entity.setFriendNickName(list.get(i).getTitle());
                entity.setSendState(ChatEntity.SEND_STATE_MSG_SEND_OK);
                entity.setNotifyType(list.get(i).getType());
                ChatManager.getIns().addNotifyMession(entity);
            }
        }
    }

}
