/*
 * Application subclass whose onCreate runs once per process start: it stores a static instance and
 * the application Context for getInstance and getContext, reads the version name and IMEI, and
 * sets up TCAgent, JPush, a network check and an asynchronous AlibabaSDK init. It also keeps lists
 * of activities that other code registers, so they can later be finished in bulk, plus helpers
 * that send app-wide broadcasts, one of them after a 15-minute delay. The static fields hold their
 * real values only after onCreate has run.
 */
package com.qualerix.dianshangbao.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.qualerix.dianshangbao.support.receiver.NetworkChangeReceiver;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringJoinUtil;

public class AijuApplication extends MultiDexApplication {

    private static AijuApplication instance;
    private static Context appContext;
    private static String TAG = AijuApplication.class.getName();

    /**
     * 全局消息处理器
     */
    public static Handler handler = new Handler();
    /**
     * 应用版本号
     */
    public static String versionName = "-1";

    /**
     * Filled in onCreate from StringJoinUtil.getImeiCode.
     */
    public static String imei;

    /**
     * 是否启用自定义崩溃处理
     */
    private boolean crashReportEnabled = false;
    private List<Activity> activities = new ArrayList<Activity>();
    private List<Activity> picActivities = new ArrayList<Activity>();



    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized AijuApplication getInstance() {
        return instance;
    }

    /**
     * 获取全局Context
     */
    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The application Context lives as long as the process, so holding it in a static field
        // keeps no activity alive.
        appContext = this.getApplicationContext();
        TCAgent.init(getApplicationContext());
        // With this on, TCAgent reports uncaught exceptions, which still holds while the custom
        // handler below stays off.
        TCAgent.setReportUncaughtExceptions(true);
        // 获取当前应用版本号
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the lookup throws, the exception is ignored and versionName stays "-1".
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // crashReportEnabled is initialised to false, so unless it is changed the default
        // uncaught-exception handler is not replaced.
        if (crashReportEnabled) {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(getApplicationContext()));
        }
        imei= StringJoinUtil.getImeiCode(getApplicationContext());
        initJPush();
        NetworkChangeReceiver.netWorkhCheck(this);


        /**
         * 初始化阿里巴巴SDK
         */
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.w("appdebug", "初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.w("appdebug", "初始化异常，code = " + code + ", info = " + msg);
            }
        });
    }

    public void startTimer() {
        // new Handler() binds to the calling thread's Looper, so startTimer must be called on a
        // thread that has one, such as the main thread. After 15 * 60 * 1000 = 900000 ms it sends
        // a broadcast with Broadcast_type "show_dialog".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.qualerix.ecbao.taste.enough.TIME");
                Bundle mBundle = new Bundle();
                mBundle.putString("Broadcast_type", "show_dialog");
                intent.putExtras(mBundle);
                sendBroadcast(intent);
            }
        }, 15 * 60 * 1000);
    }

    public void loginOut(){
        // Only sends the broadcast; whatever receives this action carries out the logout.
        Intent conflictIntent = new Intent("com.qualerix.ecbao.xmpp.login.conflict");
        sendBroadcast(conflictIntent);
    }

    public boolean isNetworkState() {
        return networkState;
    }

    public void setNetworkState(boolean networkState) {
        this.networkState = networkState;
    }

    /**
     * Starts true and changes only through setNetworkState.
     */
    private boolean networkState = true;

    private void initJPush() {
        // Debug mode is set before init; setLatestNotificationNumber(5) keeps at most the five
        // latest JPush notifications in the notification bar.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushInterface.setLatestNotificationNumber(appContext, 5);
    }

    public SharedPreferences getSetting() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public SharedPreferences getSimpleSetting() {
        // A separate private file named "simpleSetting", distinct from the default preferences
        // that getSetting returns.
        return AijuApplication.getInstance().getSharedPreferences("simpleSetting",
                Context.MODE_PRIVATE);
    }

    private long idleTimeout = 15 * 60 * 1000;
    private boolean pendingLogout = false;


    public static void initImageLoader(Context context) {
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every tracked non-null activity except NewLoginByPhoneActivity; unlike
     * finishAllActivity it leaves the list as it is, so entries stay until removeActivity is
     * called for them.
     */
    public void finishActivity() {
        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    if (activity instanceof NewLoginByPhoneActivity) {
                    } else {
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAllActivity() {
        try {
            // A null entry throws here; the catch logs it, and the activities after it are not
            // finished and the list is not cleared.
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPicActiviy(Activity activity) {
        picActivities.add(activity);
    }

    public void finishPicActivity() {
        // Picture activities are tracked apart from activities, so finishActivity and
        // finishAllActivity do not close them.
        for (Activity activity : picActivities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
    }

}
