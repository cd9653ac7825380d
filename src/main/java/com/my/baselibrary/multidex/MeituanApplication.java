package com.my.baselibrary.multidex;

import android.content.Context;
import android.os.Build;

import com.my.baselibrary.base.BaseApplication;

/**
 * Application for builds split into several dex files. It records when the secondary dexes have
 * been installed, so DexWaitInstrumentation and WaitingActivity can hold screens back until then.
 */
public class MeituanApplication extends BaseApplication {

    private static volatile boolean dexInstalled = false;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication installs the secondary dexes here.
        super.attachBaseContext(base);
        dexInstalled = true;
    }

    /**
     * True once the secondary dexes are installed; always true from Android 5.0 on, where the
     * runtime loads every dex of the apk itself.
     */
    public static boolean isDexAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || dexInstalled;
    }
}
