package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.qualerix.dianshangbao.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's update package to external storage on a background thread. Each chunk sends
 * the handler a message with arg1 = bytes so far, arg2 = total bytes and obj = the file path, so
 * only the last message, once the whole package is saved, has arg1 == arg2. A failed download
 * deletes the partial file and sends a message whose what is {@link #FAILED}.
 */
public class DownloadUtil {

    public static final int FAILED = -1;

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
                        // Without a length the total is known only at the end.
                        msg.arg2 = total > 0 ? total : done + 1;
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                    out.close();
                    in.close();
                    if (done == 0 || (total > 0 && done != total)) {
                        throw new IOException("incomplete download: " + done + " of " + total);
                    }
                    if (total <= 0) {
                        handler.sendMessage(handler.obtainMessage(0, done, done, path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(path).delete();
                    handler.sendEmptyMessage(FAILED);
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
