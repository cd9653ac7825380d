package unnamed;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug log that also keeps a file: while the debug marker of {@link DebugLog} exists, each line
 * goes to logcat and is appended to dianshangbao/log/yyyy-MM-dd.log on external storage. The file
 * is written on a single background thread, in call order.
 */
public class LogFileUtil {

    public static void w(final String tag, final String msg) {
        if (!DebugLog.isDebug() || TextUtils.isEmpty(msg)) {
            return;
        }
        Log.w(tag, msg);
        final Date time = new Date();
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
            @Override
            public void run() {
                append(time, tag, msg);
            }
        });
    }

    private static void append(Date time, String tag, String msg) {
        File dir = new File(Environment.getExternalStorageDirectory(), "dianshangbao/log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(time) + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS").format(time) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
