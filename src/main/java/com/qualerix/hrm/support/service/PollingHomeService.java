/*
 * Runs visit polling for a bound client: binding with a non-blank "visit_id" extra starts a
 * PollingThread that asks the shared VolleyHttpManager for that visit's state about once per
 * second. Clients reach the service through PollingHomeBinder and then drive the thread with
 * pausePolling, resumePolling and finishPolling, which assume a bind with a visit id has already
 * created it. Unbinding calls cancelAll on the manager, and destroying the service ends the
 * thread's loop.
 */
package com.qualerix.hrm.support.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import unnamed.AppLog;
import unnamed.StringUtil;
import unnamed.VolleyHttpManager;

/**
 * Service for HomeActivity
 */
public class PollingHomeService extends Service {

    /**
     * Single binder returned from every bind; its getService hands clients this instance so they
     * can call the polling controls directly.
     */
    private final IBinder binder = new PollingHomeBinder();
    public VolleyHttpManager volleyHttpManager;
    private PollingThread pollingThread;
    //>>>>>>>>>>>>>>>>External Parameters<<<<<<<<<<<<<<<<<<
    private String visitId = null;

    public PollingHomeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fetched in onCreate, which the system runs before onBind, so the thread built in onBind
        // receives whatever instance getInstance returned here.
        volleyHttpManager = VolleyHttpManager.getInstance(this);
    }


    public VolleyHttpManager getVolleyHttpManager() {
        return volleyHttpManager;
    }

    public void setVolleyHttpManager(VolleyHttpManager volleyHttpManager) {
        this.volleyHttpManager = volleyHttpManager;
    }

    public class PollingHomeBinder extends Binder {
        public VolleyHttpManager getVolleyManager() {
            return getVolleyHttpManager();
        }

        public PollingHomeService getService() {
            return PollingHomeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.e("PollingHomeService", "onBind++++++++++++");
        // Without the extra, or with a blank value, no thread is started and pollingThread keeps
        // its earlier value, which is null on a first bind.
        if (intent != null && intent.getExtras() != null
                && StringUtil.isNotBlank(intent.getExtras().getString("visit_id"))) {
            visitId = intent.getExtras().getString("visit_id");
            pollingThread = new PollingThread(volleyHttpManager, visitId);
            pollingThread.start();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.e("PollingHomeService", "onUnbind++++++++++++");
        volleyHttpManager.cancelAll(this);
        return super.onUnbind(intent);
    }


    public void pausePolling() {
        pollingThread.pauseThread();
    }

    public void resumePolling() {
        pollingThread.resumeThread();
    }

    public void finishPolling() {
        AppLog.e("PollingHomeService", "finishPolling++++++++++++");
        pollingThread.overSync();
    }

    @Override
    public void onDestroy() {
        AppLog.e("PollingHomeService", "onDestroy++++++++++++");
        // the thread only exists if a visit_id was passed when binding
        if (pollingThread != null) {
            // The loop sees the cleared flag only after its current one-second sleep; the thread
            // is neither interrupted nor joined here.
            pollingThread.overSync();
            pollingThread.pauseThread();
        }

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        AppLog.e("PollingHomeService", "onRebind---------------------");
        if (intent != null && intent.getExtras() != null
                && StringUtil.isNotBlank(intent.getExtras().getString("visit_id"))) {
            visitId = intent.getExtras().getString("visit_id");
            pollingThread = new PollingThread(volleyHttpManager, visitId);
            pollingThread.start();
        }
    }
}
