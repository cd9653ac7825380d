/*
 * Writes messages to the Android log or standard output, but only while a marker file exists at
 * the root of external storage. Every method checks isDebug() on each call, so creating or
 * deleting that file turns output on or off without a restart, and most variants skip null or
 * empty messages.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class DebugLog {
    public static void d(String msg) {
        if (isDebug()) {
            if (!TextUtils.isEmpty(msg)) {
                Log.d("dianshangbao", msg);
            }
        }
    }

    public static void w(String msgTag, String msg) {
        if (isDebug()) {
            if (!TextUtils.isEmpty(msg)) {
                Log.w(msgTag, msg);
            }
        }
    }

    public static void i(String msg) {
        if (isDebug()) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i("dianshangbao", msg);
            }
        }
    }

    /**
     * Unlike the one-argument form, this overload logs empty messages too, and appends logTag to
     * the fixed tag after a dot.
     */
    public static void d(String msg, String logTag) {
        if (isDebug()) {
            Log.d("dianshangbao." + logTag, msg);
        }
    }
    
    public static void e(String msg) {
        if (isDebug()) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e("dianshangbao", msg);
            }
        }
    }

    /**
     * This touches the file system on every call. A directory with the marker's name does not
     * enable logging.
     */
    public static boolean isDebug() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/dianshangbao.debug");
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Long-named forms of d(msg) and e(msg).
     */
    public static void logDebug(String msg) {
        d(msg);
    }

    public static void logError(String msg) {
        e(msg);
    }

    /**
     * output info
     * 
     * @param msg
     */
    public static void systemOut(String msg) {
        // There is no empty check here.
        if (isDebug()) {
            System.out.println(msg);
        }
    }

}
