/*
 * Wraps android.util.Log with a static level gate: each call logs only when level is greater than
 * that method's threshold, so with level 6 all five priorities print and lowering level silences
 * the verbose end first. The long-named methods just forward to e, w and d.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public class AppLog {
    /**
     * The test is strict: level 4 prints error, warn and info but not debug, because 4 > 4 fails.
     */
    public static int level = 6;// 允许打印日志的级别
    public static int levelError = 1;
    public static int levelWarn = 2;
    public static int levelInfo = 3;
    public static int levelDebug = 4;
    public static int levelVerbose = 5;
    public static void e(String tag, String str){
        if(level>levelError)
            Log.e(tag, str);
    }
    public static void w(String tag,String str){
        // Only warn drops an empty tag or message; the other methods pass them to Log as given.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(str)) {
            return;
        }
        if(level>levelWarn)
            Log .w(tag, str);
    }
    public static void i(String tag,String str){
        if(level>levelInfo)
            Log.i(tag, str);
    }
    public static void d(String tag,String str) {
        if (level>levelDebug)
            Log.d(tag, str);
    }
    public static void v(String tag,String str){
        if(level>levelVerbose)
            Log.v(tag, str);
    }

    /**
     * Long-named forms of e, w and d, with the same level rules.
     */
    public static void error(String tag, String str) {
        e(tag, str);
    }

    public static void warn(String tag, String str) {
        w(tag, str);
    }

    public static void debug(String tag, String str) {
        d(tag, str);
    }

}
