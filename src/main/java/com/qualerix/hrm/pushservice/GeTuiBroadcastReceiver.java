/*
 * Turns the payload rebroadcast by DemoIntentService into a system notification. onReceive checks
 * the action and passes the extras to showNotifacation. showNotifacation parses the "data" JSON
 * for a title and content and builds an auto-cancelling notification. Tapping it sends a
 * "Notifyclick" broadcast, limited to this package, that carries the same extras.
 */
package com.qualerix.hrm.pushservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;

public class GeTuiBroadcastReceiver extends BroadcastReceiver {
    private static int notificationId = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.qualerix.hrm.pushservice.GeTuiBroadcast")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                showNotifacation(context,bundle);
            }
        }
    }

    /**
     * 增加通知
     */
    public void showNotifacation(Context context, Bundle bundle) {
        // Returns without notifying when "data" is empty or does not parse into a
        // JpushMessageModel.
        if(bundle != null){
            String messageJson = bundle.getString("data");
            if(!TextUtils.isEmpty(messageJson))
            {
                JpushMessageModel messageModel = null;
                try {
                    messageModel = new Gson().fromJson(messageJson,JpushMessageModel.class);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (messageModel == null) {
                    return;
                }
                Intent notifyIntent=new Intent("com.qualerix.hrm.pushservice.Notifyclick");
                notifyIntent.setPackage(BaseApplication.getInstance().getPackageName());
                // The whole bundle, including "data", is copied into the click intent so the click
                // handler can read the message again.
                notifyIntent.putExtras(bundle);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(BaseApplication.getInstance())
                                .setSmallIcon(R.mipmap.push)
                                .setContentTitle(messageModel.getTitle())
                                .setContentText(messageModel.getContent());
                NotificationManager mNotificationManager =
                        (NotificationManager) BaseApplication.getInstance()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                // mId allows you to update the notification later on.
                mBuilder.setAutoCancel(true);
                mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                // Math.random()*100000+1 lies in [1, 100001), so the cast gives an id from 1 to
                // 100000; for example, 0.5 gives 50001. This id is both the request code and the
                // notification id. Separate request codes keep FLAG_UPDATE_CURRENT from
                // overwriting another notification's extras, and separate notification ids keep
                // earlier notifications on screen.
                int mId= (int) (Math.random()*100000+1);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), mId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);
                // Sets a green light (ARGB 0xff00ff00), 500 ms on and 1000 ms off, on devices that
                // support it.
                mBuilder.setLights(0xff00ff00, 500, 1000);
                mNotificationManager.notify(mId, mBuilder.build());
            }

        }

    }
}
