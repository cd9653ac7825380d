/*
 * Stand-in for the Xiaomi push SDK's Logger (not on Maven Central): keeps the logger the app
 * installs. Since the stand-in push client logs nothing, the logger is never called by it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface logger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }
}
