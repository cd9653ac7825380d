package com.qualerix.hrm.ui.activity.servicemanage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.my.baselibrary.base.BaseApplication;

import java.io.File;

/**
 * Starts the app's monitor service from a broadcast (e.g. after boot). The service is named as
 * "package/class"; its runtime directory is created if missing.
 */
public class NativeRuntime {

    private static final String TAG = "NativeRuntime";
    private static NativeRuntime instance;

    public static synchronized NativeRuntime getInstance() {
        if (instance == null) {
            instance = new NativeRuntime();
        }
        return instance;
    }

    /**
     * @param serviceName service component as "package/fully.qualified.Class"
     * @param rootPath    runtime directory of the service
     * @return true when the service was started
     */
    public boolean startService(String serviceName, String rootPath) {
        ComponentName component = ComponentName.unflattenFromString(serviceName);
        if (component == null) {
            Log.w(TAG, "bad service name: " + serviceName);
            return false;
        }
        if (rootPath != null) {
            File dir = new File(rootPath);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + rootPath);
            }
        }
        Context context = BaseApplication.getContext();
        try {
            return context.startService(new Intent().setComponent(component)) != null;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start " + serviceName, e);
            return false;
        }
    }
}
