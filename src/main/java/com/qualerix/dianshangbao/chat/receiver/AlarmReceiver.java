/*
 * Keeps the chat and push background work alive. setAlarm schedules a repeating wake-up broadcast,
 * and onReceive restarts two services when they are not running. For a logged-in user, onReceive
 * also asks ChatManager to check its connection. Broadcasts carrying the alarm's own action skip
 * the service restarts and only do the connection check.
 */
package com.qualerix.dianshangbao.chat.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.service.ForegroundService;
import com.qualerix.hrm.pushservice.DemoPushService;
import com.qualerix.hrm.ui.activity.servicemanage.ServiceUtil;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.AppLog;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * These strings are matched by ServiceUtil.isServiceWork, so they must stay equal to the fully
     * qualified names of the service classes started below.
     */
    private String pushservice = "com.qualerix.hrm.pushservice.DemoPushService";
    private String forceservice = "com.qualerix.dianshangbao.chat.service.ForegroundService";
    private String jobservice = "com.qualerix.dianshangbao.chat.service.JobCastielServices";
    private String keepliveservice = "com.qualerix.dianshangbao.chat.service.KeepLiveService";
    private String myservice = "com.qualerix.dianshangbao.chat.service.MyService";

    @Override
    public void onReceive(Context context, Intent intent) {
        //每隔180秒，唤醒一次service
        AppLog.warn("xmpp_push", "getui_push");
        String action=intent.getAction();
        if(!action.equals("com.qualerix.ecbao.chat.wakeup")) {
            AppLog.warn("proecss", action);
            if (!ServiceUtil.isServiceWork(context, forceservice)) {
                Intent i = new Intent(context, ForegroundService.class);
                context.startService(i);
            }
            if (!ServiceUtil.isServiceWork(context, pushservice)) {
                Intent i = new Intent(context, DemoPushService.class);
                context.startService(i);
            }
        }

        // Only a positive user id leads to a connection check.
        if(DataManager.getInstance(BaseApplication.getContext()).getUserID() > 0){
            ChatManager.getIns().checkConnection(false);
            AppLog.warn("xmpp_con","success");

        }
        AppLog.warn("xmpp_wakeup", "xmpp service onCreate.");
    }


    /**
     *设置一个重复的AlarmManager定时唤醒广播;
     */
    public static void setAlarm(){
        AlarmManager alarm = (AlarmManager) BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.qualerix.ecbao.chat.wakeup");
        PendingIntent sender = PendingIntent.getBroadcast(BaseApplication.getContext(), 0, intent, 0);

        // Cancelling first drops any earlier alarm for the same PendingIntent, so repeated calls
        // leave a single schedule.
        alarm.cancel(sender);
        // The first broadcast fires at once on the wall clock, then one every TIME_SLEEP, 180 *
        // 1000 = 180000 ms or three minutes, waking the device if it is asleep.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), (long)TIME_SLEEP, sender);

        AppLog.warn("xmpp", "  service "+"已发出定时指令");
    }

    private static final int TIME_SLEEP = 180 * 1000;
}
