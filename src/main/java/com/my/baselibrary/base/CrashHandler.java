/*
 * Records an uncaught exception and ends the process. The stack trace, a millisecond timestamp and
 * each public Build field, written as name=value, go to a fixed file. A short toast is then shown
 * from a helper thread that runs its own Looper, and after two seconds System.exit(0) stops the
 * process. The single instance keeps the context from the first getInstance call.
 */
package com.my.baselibrary.base;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static Context appContext;
	private static CrashHandler instance;

	private CrashHandler() {

	}


	/**
	 * Only the first call stores its context; later calls return the same instance and ignore
	 * their argument.
	 */
	public synchronized static CrashHandler getInstance(Context mContext) {
		if (instance == null) {
			instance = new CrashHandler();
			appContext = mContext;
		}
		return instance;
	}


	@SuppressWarnings("deprecation")
	public void uncaughtException(Thread thread, Throwable ex) {

		try {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			File file = new File("/sdcard/hrmerr.txt");
			// Opened without append, so each crash overwrites the previous report.
			FileOutputStream os = new FileOutputStream(file);
			try {
			os.write(("time:" + System.currentTimeMillis() + "\n").getBytes());
			os.flush();
			os.write(writer.toString().getBytes());
			os.flush();

			Field[] fields = android.os.Build.class.getFields();
			for (Field field : fields) {
				field.setAccessible(true);
				os.write((field.getName() + "=" + field.get(null).toString() + "\n").getBytes());
				os.flush();
			}
			} finally {
				os.close();
			}

			Thread t = new Thread() {
				public void run() {
					Looper.prepare();
					try {
						Toast.makeText(appContext, "程序有点小任性，即将重启~", Toast.LENGTH_SHORT).show();
					} catch (Exception ignored) {

					}
					Looper.loop();
				}
			};
			t.start();
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException ignored) {
			}
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
}
