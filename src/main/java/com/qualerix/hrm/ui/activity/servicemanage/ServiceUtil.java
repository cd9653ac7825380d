package com.qualerix.hrm.ui.activity.servicemanage;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Checks whether one of the app's services is running.
 */
public class ServiceUtil {

    private static final int MAX_SERVICES = 200;

    /**
     * True when a service whose class is serviceName (fully qualified) is running.
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(MAX_SERVICES);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
