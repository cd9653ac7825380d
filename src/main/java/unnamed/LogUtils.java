/*
 * Wraps android.util.Log behind one threshold: a message is written only when logLevel is greater
 * than that level's number. The default of 6 passes every level from error (1) to verbose (5), and
 * setting it to 1 silences them all. w also drops empty input, and logWarn forwards to w.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log 工具类
 **/
public class LogUtils {
    /**
     * Example: with a value of 3, e and w still log (1 and 2 are below 3), but i, d and v do not.
     */
    public static int logLevel = 6;
    public static int errorLevel = 1;
    public static int warnLevel = 2;
    public static int infoLevel = 3;
    public static int debugLevel = 4;
    public static int verboseLevel = 5;

    /**
     * 错误
     **/
    public static void e(String TAG, String msg) {
        if (logLevel > errorLevel) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 警告
     **/
    public static void w(String TAG, String msg) {
        // TextUtils.isEmpty treats null and "" alike, so either one drops the warning.
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(msg)) {
            if (logLevel > warnLevel) {
                Log.w(TAG, msg);
            }
        }
    }

    /**
     * 信息
     **/
    public static void i(String TAG, String msg) {
        if (logLevel > infoLevel) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 调试
     **/
    public static void d(String TAG, String msg) {
        if (logLevel > debugLevel) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 详细
     **/
    public static void v(String TAG, String msg) {
        if (logLevel > verboseLevel) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 警告（同 w）
     **/
    public static void logWarn(String TAG, String msg) {
        w(TAG, msg);
    }

}
