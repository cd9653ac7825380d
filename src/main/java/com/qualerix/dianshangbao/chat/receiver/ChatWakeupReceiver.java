/*
 * Handles a boot or wake-up broadcast. After boot it opens the app's launch screen; then, for a
 * logged-in user, it asks ChatManager to check the connection and finally rearms a one-shot alarm
 * four minutes ahead. Because each receipt calls setAlarm again, the single alarms form a
 * repeating chain as long as their broadcast reaches this receiver.
 */
package com.qualerix.dianshangbao.chat.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.AppLog;

public class ChatWakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.warn("xmpp", "xmpp wakeup works!");
        String action=intent.getAction();
        if(action.equals(android.content.Intent.ACTION_BOOT_COMPLETED)) {
            // Any exception while launching is caught and printed, so the connection check and the
            // rearm below still run.
            try{
                AppLog.warn("TAG","开机自动服务自动启动.....");
                //1-获取应用程序包的packageManager
                PackageManager packageManager = context.getPackageManager();
                //2- 获取应用程序包的启动Intent
                Intent launchIntent =
                        packageManager.getLaunchIntentForPackage(BaseApplication.getContext().getPackageName());
                //3-启动Activity
                context.startActivity(launchIntent);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
        if(DataManager.getInstance(BaseApplication.getContext()).getUserID() > 0){
            ChatManager.getIns().checkConnection(false);
        }
        AppLog.warn("xmpp_wakeup", "xmpp service onCreate.");
        setAlarm();

    }


    /**
     *设置一个AlarmManager，4分钟后发出唤醒广播;
     */
    public static void setAlarm(){
        AlarmManager alarm = (AlarmManager) BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        // Its action differs from AlarmReceiver's, so the two PendingIntents stay separate even
        // though both use request code 0.
        Intent intent = new Intent("com.qualerix.dianshangbao.chat.wakeup");
        PendingIntent sender = PendingIntent.getBroadcast(BaseApplication.getContext(), 0, intent, 0);

        alarm.cancel(sender);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIME_SLEEP, sender);

        AppLog.warn("xmpp", "  service "+"已发出定时指令");
    }

    private static final int TIME_SLEEP = 240 * 1000;
}
