/*
 * Application class that holds process-wide state for the library: a static instance and context,
 * a main-thread Handler, the version name, a device id and lists of live activities. onCreate
 * fills those statics first. It then registers push only in the main process, installs lifecycle
 * callbacks that add each created activity to the list and remove it on destroy, and sets the
 * crash handler. finishActivity and finishAllActivity walk that list to close screens. The memory
 * callbacks clear Glide's memory cache.
 */
package com.my.baselibrary.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.my.baselibrary.multidex.DexWaitInstrumentation;
import com.squareup.leakcanary.RefWatcher;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityThreadUtils;
import okhttp3.OkHttpClient;
import unnamed.InstrumentationInstaller;
import unnamed.LogUtils;
import unnamed.StringUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class BaseApplication extends MultiDexApplication {


    /**
     * Assigned in onCreate and null before then; BaseActivity.setContentView(int) uses this to
     * pick its tint resource.
     */
    private static BaseApplication instance;

    /**
     * activity堆栈
     */
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * Only stored and returned through its getter and setter; nothing in this class updates it
     * from the network.
     */
    private boolean networkState = true;// 默认认为当前网络可用

    public static String imei;

    private static Context appContext;


    /**
     * 监听全局handler
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays "-1" if the package lookup in onCreate fails.
     */
    public static String versionName = "-1";

    private static boolean initialized = false;


    private static String TAG = BaseApplication.class.getName();


    public static StringBuilder logBuilder = new StringBuilder();
    /**
     * 泄露监控
     */
    private RefWatcher refWatcher;

    /**
     * Synchronized getter over a plain static field that onCreate writes.
     */
    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    /**
     * When this is called before onCreate has set appContext, it falls back to a reflective call
     * of a static getContext on another application class. Each failure only prints a stack trace,
     * and null is then returned.
     */
    public static Context getContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("com.qualerix.dianshangbao.base.AijuApplication")
                        .getMethod("getContext").invoke(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    /**
     * 泄露监控
     * @param context
     * @return
     */
    public static RefWatcher getRefWatcher(Context context) {
        // The cast only works when the running Application is a BaseApplication.
        BaseApplication application = (BaseApplication) context.getApplicationContext();

        return application.refWatcher;
    }





    @Override
    public void onCreate() {
        // The statics are assigned next, so that the later calls in this method and any getContext
        // call already find them set.
        super.onCreate();



        //初始化通用方法所需参数
        appContext = getApplicationContext();
        instance = this;

        //小米推送
        if (isMainProcess()) {
            // Registers push only in the main process, since the Application's onCreate runs again
            // in every process of the app.
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        // Routes the push SDK's log output to Logcat under this class's tag; setTag does nothing.
        Logger.setLogger(this, new LoggerInterface() {
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            public void log(String content) {
                Log.d(TAG, content);
            }

            public void setTag(String tag) {

            }
        });



        // activity生命周期监听
        registerActivityCallbacks();
        //Stetho
        Stetho.initializeWithDefaults(this);
        new OkHttpClient.Builder().addNetworkInterceptor(new StethoInterceptor()).build();
        try {
            // Flag 0 requests basic package info; a NameNotFoundException leaves versionName at
            // "-1".
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            LogUtils.w("basecation", versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads uncaughtHandlerEnabled, which is declared below this method but set by its field
        // initializer when the instance is constructed, so it is already true here.
        if (uncaughtHandlerEnabled) {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(getApplicationContext()));
        }
        // The device id is read once at startup and kept in a static for other classes.
        imei = StringUtil.getImeiCode(getApplicationContext());

    }

    private boolean uncaughtHandlerEnabled = true;

    /**
     * Looks for the entry with this pid and requires its process name to equal the package name,
     * which is the name of the default process.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void sendMessage(Message message) {
        // Sends the message to mainHandler, which has no handleMessage override here, so a message
        // only does something if it carries its own callback.
        mainHandler.sendMessage(message);
    }

    /** 捕获Instrumentation中的activity创建过程 */
    public static void attachInstrumentation() {
        try {
            // Replaces the ActivityThread's mInstrumentation field through reflection with a
            // DexWaitInstrumentation, so that activity creation goes through it. Any exception is
            // printed and not rethrown.
            InstrumentationInstaller.defineAndVerify();

            DexWaitInstrumentation localInstrumentation = new DexWaitInstrumentation();

            Object currentActivityThread = ActivityThreadUtils.getActivityThread();

            Field mInstrumentationField = currentActivityThread
                    .getClass().getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            mInstrumentationField.set(currentActivityThread, localInstrumentation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The trial login's timer (as AijuApplication's): 15 minutes after the call, broadcasts that the
     * trial time is up; the resumed BaseActivity's receiver then logs the trial user out. The
     * calling thread must have a Looper.
     */
    public void startTimer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.content.Intent intent = new android.content.Intent("com.qualerix.ecbao.taste.enough.TIME");
                Bundle bundle = new Bundle();
                // The key and value match BaseActivity.BROADCAST_TYPE and SHOW_DIALOG; the delay
                // 15 * 60 * 1000 comes to 900000 ms.
                bundle.putString("Broadcast_type", "show_dialog");
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }, 15 * 60 * 1000);
    }

    /**
     * 登出在此实现
     */
    public void loginOut() {

    }

    public boolean isNetworkState() {
        return networkState;
    }

    public void setNetworkState(boolean networkState) {
        this.networkState = networkState;
    }

    public SharedPreferences getSetting() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public SharedPreferences getSimpleSetting() {
        // Private preferences file named "simpleSetting", opened through the static context rather
        // than this instance.
        return getContext().getSharedPreferences("simpleSetting", Context.MODE_PRIVATE);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 每个activity添加到stack
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // The lifecycle callbacks already call this for each created activity, and List.add does
        // not check for duplicates, so a manual call adds the same activity a second time.
        activities.add(activity);
    }

    /**
     * Finishes every tracked activity but leaves the list as it is; entries are removed later, as
     * each activity reaches onActivityDestroyed.
     */
    public void finishActivity() {
        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完全退出应用
     */
    public void finishAllActivity() {
        // Clears the list right after finishing, so the destroy callbacks that follow find nothing
        // left to remove.
        try {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Separate list for picture screens; only addPicActiviy fills it, and it is pruned when each
     * activity is destroyed.
     */
    private List<Activity> picActivities = new ArrayList<Activity>();

    public void addPicActiviy(Activity activity) {
        this.picActivities.add(activity);
    }

    /**
     * Finishes the entries but does not clear them; each one is removed in onActivityDestroyed.
     */
    public void finishPicActivity() {
        for (Activity activity : picActivities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN, sent when the app's UI leaves the screen, clears Glide's
        // memory cache; every other level only reaches the superclass.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                Glide.get(this).clearMemory();
                break;
        }
    }

    /**
     * 注册activity生命周期监听，我们只关心activity生命周期
     */
    private void registerActivityCallbacks() {
        // Android SDK版本太低Activity生命周期不可用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        // Does the automatic bookkeeping for both activity lists: a created activity is added, a
        // destroyed one is removed, and the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activities != null || !activities.isEmpty()) {
                    if (activities.contains(activity)) {
                        removeActivity(activity);
                    }
                }
                // Removing an activity the list doesn't hold just returns false, so this needs no
                // check.
                picActivities.remove(activity);
            }
        });


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
    }

}
