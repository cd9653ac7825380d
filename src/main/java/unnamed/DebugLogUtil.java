package unnamed;

import android.text.TextUtils;
import android.util.Log;

/**
 * Debug logging with a caller tag. Like {@link DebugLog}, it prints only while the debug marker
 * file exists.
 */
public class DebugLogUtil extends DebugLog {

    public static void e(String tag, String msg) {
        if (isDebug() && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }
}
