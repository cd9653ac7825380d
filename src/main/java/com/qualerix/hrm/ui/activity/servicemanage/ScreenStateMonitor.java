/*
 * Forwards screen-on and screen-off broadcasts to one callback supplied by the caller. The
 * constructor keeps the application context and creates the receiver. registerListener stores the
 * callback before registering the receiver for the two screen actions, so broadcasts arrive only
 * after a listener is set.
 */
package com.qualerix.hrm.ui.activity.servicemanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.AppLog;

public class ScreenStateMonitor {
    private Context context;
    private ScreenStateCallback listener;
    private ScreenReceiver screenReceiver;
    public ScreenStateMonitor(Context context){
        // The application context outlives any activity, so holding it here does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        screenReceiver = new ScreenReceiver();
    }
    public void registerListener(ScreenStateCallback l){
        // Set before registration so the receiver never sees a null listener on its first
        // broadcast.
        this.listener = l;
        registerScreenReceiver();
    }
    //注册广播接收器
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }



    /**
     * Only the two screen actions in the filter reach it, and it ignores any other action.
     */
    private class ScreenReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                AppLog.w("live","111");
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                AppLog.w("live","222");

                listener.onScreenOff();

            }
        }
    }
    public interface ScreenStateCallback{
        void onScreenOn();
        void onScreenOff();
    }
}
