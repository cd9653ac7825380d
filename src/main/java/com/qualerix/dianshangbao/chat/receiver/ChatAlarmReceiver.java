/*
 * Schedules a single wake-up broadcast four minutes ahead, and on any broadcast it receives,
 * starts LongRunningService. The alarm does not rearm itself here, so alarm() must be called again
 * for each later wake-up.
 */
package com.qualerix.dianshangbao.chat.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qualerix.dianshangbao.chat.service.LongRunningService;
import com.my.baselibrary.base.BaseApplication;

public class ChatAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //唤醒一次service
        Intent i = new Intent(context, LongRunningService.class);
        context.startService(i);
    }


    /**
     *设置一个AlarmManager，4分钟后唤醒一次service使程序保活;
     */
    public static void alarm(){
        AlarmManager mgr =(AlarmManager)BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        long now = SystemClock.elapsedRealtime();
        // Uses time since boot, so the alarm fires 240 * 1000 = 240000 ms later even if the wall
        // clock changes.
        long triggerAt = now + TIME_SLEEP;// 4min
        Intent intent = new Intent("com.qualerix.ecbao.chatservice.wakeup");
        PendingIntent sender = PendingIntent.getBroadcast(BaseApplication.getContext(), 0, intent, 0);

        // Cancel then set keeps at most one pending alarm for this intent.
        mgr.cancel(sender);
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sender);
    }

    private static final int TIME_SLEEP = 240 * 1000;// 4min
}
