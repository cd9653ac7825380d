/*
 * Receives JPush broadcasts, logs each one with its extras, and acts on its action. Custom
 * messages are parsed from JSON into a JpushMessageModel and handed to OpenManage.openBeandPage,
 * which posts a system notification. Received notifications trigger a chat connection check
 * through ChatManager. Registration, opened, rich-push and connection-change actions are only
 * logged, or parsed as well. A private helper maps a message type to the activity to launch and
 * falls back to the welcome page when no user is logged in, and another renders the extras bundle
 * for the log.
 */
package com.qualerix.dianshangbao.support.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.qualerix.dianshangbao.oawork.AnnouncementActivity;
import com.qualerix.dianshangbao.oawork.MessageForWaittingWorkActivity;
import com.qualerix.dianshangbao.oawork.MessageNoticeReplyActivity;
import com.qualerix.dianshangbao.oawork.WorkreportActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.WelcomeActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.ApplyStatuActivity;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.AppLog;

/**
 * 自定义 JPush 接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The whole extras bundle is rendered before any branch runs, so every broadcast appears
        // in the log, whether it is handled or not.
        AppLog.warn(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            AppLog.warn(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            AppLog.warn(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Parsing and dispatch share one try block, so a missing payload (trim on null),
            // malformed JSON or any exception inside openBeandPage is printed and the broadcast is
            // dropped.
            String s = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            try {
                Gson gson = new Gson();
                JpushMessageModel message = gson.fromJson(s.trim(), JpushMessageModel.class);
                if (message != null) {
                    OpenManage.openBeandPage(context, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            AppLog.warn(TAG, "[MyReceiver] 接收到推送下来的通知");

            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            AppLog.warn(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId+"----");
            String s = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                Gson gson = new Gson();
                JpushMessageModel message = gson.fromJson(s.trim(), JpushMessageModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call sits after the try block, so the chat connection is checked for every
            // received notification whether or not its extra JSON parsed.
            ChatManager.getIns().pushCheckConn();
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            AppLog.warn(TAG, "[MyReceiver] 用户点击打开了通知");
            String s = bundle.getString(JPushInterface.EXTRA_EXTRA);
            AppLog.warn(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " +s+"----");
            try {
                Gson gson = new Gson();
                JpushMessageModel message = gson.fromJson(s.trim(), JpushMessageModel.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            AppLog.warn(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection state comes from the intent itself rather than the bundle, and it
            // defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            AppLog.warn(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            AppLog.warn(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 根据推送类型确定要打开的页面
     * @param context
     */
    private void openNewActivity(Context context, JpushMessageModel message) {
        Intent intent = null;
        // Types 1 to 5 each pick a page and overwrite the user id with a fixed negative id. Types
        // 7 and 8 keep the id they arrived with, and any other type leaves intent null.
        switch (message.getType()) {
            case 1:
                message.setUserid("-10001");
                intent = new Intent(context, MessageForWaittingWorkActivity.class);
                break;
            case 2:
                //通知回复
                message.setUserid("-10005");
                // Type 2 is reset to 0 here, so the "type" extra put below carries 0 for a notice
                // reply rather than 2.
                message.setType(0);
                intent = new Intent(context, MessageNoticeReplyActivity.class);
                break;
            case 3:
                message.setUserid("-10003");
                intent = new Intent(context, WorkreportActivity.class);
                break;
            case 4:
                message.setUserid("-10004");
                intent = new Intent(context, MainActivity.class);
                break;
            case 5:
                message.setUserid("-10002");
                intent = new Intent(context, MainActivity.class);
                break;
            case 7:
                intent = new Intent(context, AnnouncementActivity.class);
                break;
            case 8:
                intent = new Intent(context, ApplyStatuActivity.class);
                break;
        }
        // The login check runs after the switch, so it overrides any chosen page. With no user id
        // above zero, the recipient id is stored in UserCenter and the welcome page opens instead.
        if (DataManager.getInstance(BaseApplication.getContext()).getUserID() <= 0) {
            UserCenter.getIns().setImno(message.getTo_user_id());
            intent = new Intent(context, WelcomeActivity.class);
        }
        // Unmapped types land here. Example: type 6 with a logged-in user and a live MainActivity
        // rechecks the chat connection and opens MainActivity. With no MainActivity instance, the
        // welcome page opens instead.
        if (intent == null) {
            if (MainActivity.instance == null) {
                intent = new Intent(context, WelcomeActivity.class);
            } else {
                ChatManager.getIns().checkConnection(true);
                intent = new Intent(context, MainActivity.class);
            }
        }
        // The context need not be an activity, and starting an activity from a non-activity
        // context requires the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("type", message.getType());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Known non-string keys use their own getters. Every other key goes through getString,
        // which gives null for a value of another type, so such entries log as null.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
