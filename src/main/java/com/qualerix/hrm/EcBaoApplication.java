/*
 * Starts TalkingData analytics with uncaught-exception reporting, and JPush in debug mode, when
 * the process starts. It also keeps itself in a static field for global access. startTimer
 * schedules one broadcast, with Broadcast_type "show_dialog", after delayMillis.
 */
package com.qualerix.hrm;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.tendcloud.tenddata.TCAgent;

public class EcBaoApplication extends Application {
	private static EcBaoApplication instance = null;
	/**
	 * 15 × 60 × 1000 = 900000 ms.
	 */
	private long delayMillis = 15 * 60 * 1000;
	private boolean timerStarted = false;
	@Override
	public void onCreate() {
		super.onCreate();
		
		TCAgent.init(getApplicationContext());
		// 上报未捕获的异常
		TCAgent.setReportUncaughtExceptions(true);
		
		instance = this;
		
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	// 15分钟后发送体验时间已到的广播
	public void startTimer(){
		// new Handler() binds to the calling thread's Looper, so startTimer must be called on a
		// thread that has one, such as the main thread. Each call schedules its own broadcast.
		new Handler().postDelayed(new Runnable() {
		    public void run() {

				Intent mIntent = new Intent("com.qualerix.ecbao.taste.enough.TIME");
				Bundle bundle = new Bundle();
				bundle.putString("Broadcast_type", "show_dialog");
				mIntent.putExtras(bundle);
				EcBaoApplication.this.sendBroadcast(mIntent);
		    }
		}, delayMillis);
	}
	
	public static synchronized EcBaoApplication getInstance() {
		return instance;
	}

}
