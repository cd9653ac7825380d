/*
 * Holding screen that shows a wait layout while a Timer thread polls every 100 ms until the
 * multidex application class reports the dex available. It then starts the class named in the
 * "target" extra inside this package and finishes itself. onDestroy stops the polling through the
 * shared destroyed flag.
 */
package com.my.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.my.baselibrary.R;
import com.my.baselibrary.multidex.MeituanApplication;

import java.util.Timer;
import java.util.TimerTask;

public class WaitingActivity extends BaseActivity {


    private Timer timer;
    /**
     * Volatile because onDestroy writes it on the main thread while the timer thread reads it in
     * its loop.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        scheduleLaunch();
    }

    private void scheduleLaunch() {
        final Intent intent = getIntent();
        // Read from the intent that launched this screen; that same intent, with all its extras,
        // is then sent on to the target.
        final String target = intent.getStringExtra("target");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {

                // Each pass sleeps 100 ms, so a dex load taking one second is polled about ten
                // times; an interrupt only cuts one sleep short.
                while (!destroyed && !MeituanApplication.isDexAvailable()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("TAG", "waiting");
                }
                if (destroyed) {
                    return;
                }
                intent.setClassName(WaitingActivity.this.getPackageName(), target);
                // This goes through BaseActivity's startActivity override, which puts the target
                // class name under TAG_TARGET again.
                WaitingActivity.this.startActivity(intent);
                WaitingActivity.this.finish();

            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a task that has not started; a task already polling sees the flag and returns.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
    }
}
