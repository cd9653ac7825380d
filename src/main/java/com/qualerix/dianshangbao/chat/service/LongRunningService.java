package com.qualerix.dianshangbao.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.receiver.ChatAlarmReceiver;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.AppLog;

/**
 * Keeps the chat connection alive: every start checks the XMPP login of a logged-in user and
 * schedules the next wakeup through ChatAlarmReceiver, which starts this service again.
 */
public class LongRunningService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.w("xmpp_service", "LongRunningService start");
        // A user id above 0 means someone is logged in.
        if (DataManager.getInstance(BaseApplication.getContext()).getUserID() > 0) {
            ChatManager.getIns().checkConnection(false);
        }
        ChatAlarmReceiver.alarm();
        return START_STICKY;
    }
}
