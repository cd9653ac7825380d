/*
 * Singleton uncaught-exception handler that reports a crash and then restarts the app. It writes
 * the crash time in milliseconds, the stack trace and every public Build field to a file. It then
 * shows a toast from a helper thread, waits two seconds, schedules WelcomeActivity to start one
 * second later, finishes the app's activities and kills the process. Writing and restarting sit in
 * separate try blocks, so a failed write still leads to the restart.
 */
package com.qualerix.dianshangbao.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.qualerix.hrm.ui.activity.WelcomeActivity;
import com.my.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;

	private CrashHandler() {
	}

	// 获取唯一实例
	public static synchronized CrashHandler getInstance(Context context) {
		// The context is stored only on the first call; contexts passed on later calls are
		// ignored.
		if (instance == null) {
			instance = new CrashHandler();
			appContext = context;
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// 打印异常信息
			StringWriter stackTrace = new StringWriter();
            PrintWriter pw = new PrintWriter(stackTrace);
			ex.printStackTrace(pw);

			String lineBreak = "\n";
			File file = new File("/sdcard/dsberr.txt");
			// Opened without append, so each crash overwrites the previous report.
			FileOutputStream out = new FileOutputStream(file);
			try {
			out.write(("time:" +  System.currentTimeMillis() + lineBreak).getBytes());
			out.flush();// 刷新输出流
			out.write(stackTrace.toString().getBytes());
			out.flush();
			Field[] fields = Build.class.getFields();
			for(Field field : fields) {
				field.setAccessible(true);
				// Build's fields are static, so get(null) reads them.
				out.write((field.getName() + "=" + field.get(null).toString() + lineBreak).getBytes());
				out.flush();// 刷新输出流
			}

			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 显示一个Toast
			new Thread() {
		           public void run() {
		            // A Toast needs a Looper on its thread, and loop keeps the thread alive to
		            // show it.
		            Looper.prepare();
		            try {

					Toast.makeText(appContext, "程序有点小任性，即将重启~",
							Toast.LENGTH_SHORT).show();
		            } catch (Exception e) {
		            }
		            Looper.loop();
		          }
		         }.start();
            try {
                // Gives the toast time to appear before the process is killed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
			Intent intent = new Intent(appContext,WelcomeActivity.class);
		    PendingIntent restartIntent = PendingIntent.getActivity(appContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		    AlarmManager mgr = (AlarmManager)BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
		    // RTC is wall-clock time, so the restart fires 1000 ms after now, after this process
		    // has died.
		    mgr.set(AlarmManager.RTC,System.currentTimeMillis() + 1000, restartIntent);
		    BaseApplication.getInstance().finishActivity();
		} catch (Exception e) {
			e.printStackTrace();
        }
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	private static Context appContext;

}
