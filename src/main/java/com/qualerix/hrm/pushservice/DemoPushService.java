package com.qualerix.hrm.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.receiver.AlarmReceiver;

/**
 * Sticky background service that keeps the push / chat channel alive: every start re-arms the
 * periodic wakeup alarm and, when a user is logged in, checks the chat connection.
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmReceiver.setAlarm();
        if (DataManager.getInstance(BaseApplication.getContext()).getUserID() > 0) {
            ChatManager.getIns().checkConnection(false);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
