/*
 * Reacts to system broadcasts. After boot it starts a service through NativeRuntime, passing a
 * component string and a root path from RootPathUtil. The unlock broadcast is matched but does
 * nothing.
 */
package com.qualerix.hrm.ui.activity.servicemanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PhoneStatReceiver extends BroadcastReceiver {
    private String logTag = "tag";
    private int counter = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i(logTag, "手机开机了~~");

            // 这里可以开启你的服务
            String pkgName = context.getPackageName();
            // Built in the "package/class" form that names a service component within this app's
            // package.
            String uri = pkgName + "/com.qualerix.dianshangbao.chat.service.HostMonitor";
            NativeRuntime.getInstance().startService(uri, RootPathUtil.createRootPath());

        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // 解锁后的 intent

        }
    }
}
