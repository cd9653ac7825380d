/*
 * On creation, this activity takes a serialized JpushMessageModel from its "pushdata" extra and
 * posts a system notification for it. Tapping that notification opens the page chosen by the
 * message type. Only type 1 is mapped, to the user info page with a "proid" extra, so any other
 * type posts nothing.
 */
package com.qualerix.dianshangbao.support.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.qualerix.dianshangbao.mine.MyUserInfoActivity;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;

/**
 * 根据推送数据发送通知，点击通知打开指定页面
 */
public class OpenAppointActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_appoint);
        Bundle extras = new Bundle();
        // The extras are used without a null check, so the starting intent must carry a "pushdata"
        // extra holding a JpushMessageModel.
        extras =this.getIntent().getExtras();
         send(this, (JpushMessageModel) extras.getSerializable("pushdata"));
    }

    /**
     * 根据推送类型发送通知
     *@param context
     */
    public void send(Context context, JpushMessageModel message) {
        Intent resultIntent = null;
        switch (message.getType()) {
            case 1:
                resultIntent = new Intent(context, MyUserInfoActivity.class);
                resultIntent.putExtra("proid", "sds");

                break;
        }
        if (resultIntent != null) {
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The message content serves as both the title and the body of the notification.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(BaseApplication.getInstance()).
                    setSmallIcon(R.drawable.notice_icon_small)
                    .setContentTitle(message.getContent())
                            .setContentText(message.getContent());
            notification.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.notice_icon));
            NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notification.setDefaults(Notification.DEFAULT_ALL);
            notification.setAutoCancel(true);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later notification updates the
            // extras of the same pending intent instead of creating a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    BaseApplication.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(pendingIntent); //点击系统通知栏执行延时意图
            //下面为增加LED灯提醒属性
            notification.setLights(Color.GREEN,500,1000);
            // Because the id is fixed, each new notification replaces an earlier one posted with
            // the same id instead of stacking.
            notificationManager.notify(2231, notification.build());
        }
    }
}
