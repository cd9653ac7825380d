package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.qualerix.dianshangbao.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's update package to external storage on a background thread. Each chunk sends
 * the handler a message with arg1 = bytes so far, arg2 = total bytes and obj = the file path, so the
 * last message has arg1 == arg2.
 */
public class DownloadUtil {

    /** The file the package is saved to, or null when no external storage is mounted. */
    public static String getDownloadUrl() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "dianshangbao/download");
        dir.mkdirs();
        return new File(dir, "update.apk").getPath();
    }

    public static void download(final String url, final String path, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
                    int total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(path);
                    byte[] buf = new byte[8192];
                    int done = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        Message msg = handler.obtainMessage();
                        msg.arg1 = done;
                        msg.arg2 = total > 0 ? total : done;
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
