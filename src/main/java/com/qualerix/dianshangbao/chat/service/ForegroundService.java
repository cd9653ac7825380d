package com.qualerix.dianshangbao.chat.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.qualerix.dianshangbao.StartUpActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.receiver.AlarmReceiver;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.AppLog;

/**
 * Foreground service that keeps the app process (and so its chat connection) alive: it shows an
 * ongoing notification, checks the XMPP login of a logged-in user on every start and arms the
 * repeating AlarmReceiver wakeup, which restarts it when it has been killed.
 */
public class ForegroundService extends Service {

    private static final int NOTIFY_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, StartUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notice_icon_small)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在运行")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        startForeground(NOTIFY_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.w("xmpp_service", "ForegroundService start");
        if (DataManager.getInstance(BaseApplication.getContext()).getUserID() > 0) {
            ChatManager.getIns().checkConnection(false);
        }
        AlarmReceiver.setAlarm();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
