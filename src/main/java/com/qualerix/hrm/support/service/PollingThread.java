/*
 * Background loop that requests the polling state for one visit through VolleyHttpManager roughly
 * every second. It skips a tick while a previous request is still marked unfinished or while
 * paused. The three volatile flags are written by callers on other threads and read by the loop.
 */
package com.qualerix.hrm.support.service;

import unnamed.AppLog;
import unnamed.VolleyHttpManager;

/**
 * 开启轮询的线程
 */
public class PollingThread extends Thread {

    private volatile boolean running = true;
    private volatile boolean httpFinished = true;
    private volatile boolean pause = false;

    private VolleyHttpManager volleyHttpManager;
    private String visitId;

    public PollingThread(VolleyHttpManager volleyHttpManager, String visitId) {
        this.volleyHttpManager = volleyHttpManager;
        this.visitId = visitId;
    }

    public PollingThread(String visitId) {
        this.visitId = visitId;
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            // httpFinished is cleared before each request and only set back by
            // setHttpFinished(true), resumeThread or a paused tick, so a slow response delays the
            // next request instead of stacking them.
            if (httpFinished) {//轮询HTTP是否已经完成，没有完成则不发起新的请求
                httpFinished = false;
                getPollingStatus();
            }
            try {
                sleep(1000l);

            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; the loop keeps going until running is
                // false.
                e.printStackTrace();
            }
        }
    }

    public void pauseThread() {
        AppLog.e("StatusThread", "暂停线程");
        this.pause = true;
    }

    public void resumeThread() {
        AppLog.v("StatusThread", "恢复线程");
        this.pause = false;
        this.httpFinished = true;
    }

    public void overSync() {
        AppLog.v("StatusThread", "结束线程");
        this.running = false;
    }

    public void getPollingStatus() {
        if (pause) {
            // While paused, the flag is set back so each tick rechecks pause without sending a
            // request.
            httpFinished = true;
        } else {
            volleyHttpManager.getStateByPolling(visitId);
        }
    }

    public boolean isSync() {
        return running;
    }

    public void setSync(boolean sync) {
        this.running = sync;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isHttpFinished() {
        return httpFinished;
    }

    public void setHttpFinished(boolean httpFinished) {
        this.httpFinished = httpFinished;
    }
}
