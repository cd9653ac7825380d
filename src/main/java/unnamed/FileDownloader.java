/*
 * Downloads a url on a new thread into a chat-data folder on external storage, naming the file by
 * StringJoinUtil.md5 of the url, and reports progress, success or failure through
 * DownloadListener. download only prepares the path and starts DownloadThread, so every listener
 * callback runs on that background thread and UI work must be posted back by the caller.
 */
package unnamed;

import com.qualerix.dianshangbao.AppConfig;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载器
 */
public class FileDownloader {

    /**
     * 下载文件
     *
     * @param context
     * @param url     文件路径
     */
    public static void download(final Context context, final String url, final DownloadListener listener) {
        DebugLog.d("download file:" + url);
        // Without mounted external storage nothing is downloaded and the listener is never called;
        // only ToastUtil2.show runs.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String file_path = Environment.getExternalStorageDirectory()
                    + "/dianshangbao/chatdata/";
            File fileDir = new File(file_path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();//创建文件夹
            }
            File file = new File(file_path + StringJoinUtil.md5(url));
            new DownloadThread(url, file, listener).start();
        } else {
            ToastUtil2.show("SD卡状态不可用！");
        }
    }

    static class DownloadThread extends Thread {
        private String url;
        private File file;
        private DownloadListener listener;

        public DownloadThread(String url, File file, DownloadListener listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();
            FileOutputStream fos = null;
            HttpURLConnection connection = null;
            try {
                //1.拿到连接服务器并网络请求的控制类
                URL httpUrl = new URL(AppConfig.url(url));
                connection = (HttpURLConnection) httpUrl.openConnection();
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(20 * 1000);
                //2.获取流对象
                InputStream is = connection.getInputStream();
                //3.开始连接网络
                connection.connect();
                // getContentLength gives -1 when the server sends no length, and the totalSize
                // check below then skips progress.
                double totalSize = connection.getContentLength();
                //4.存在本地
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int len = -1;
                double amount = 0;
                while ((len = is.read(bytes)) != -1) {
                    amount += len;
                    fos.write(bytes, 0, len);
                    //写入后更新下载进度
                    if (totalSize > 0)
                        listener.updownload((int) (amount / totalSize * 100));
                }
                AppLog.d("file_name", file.getParent() + "/" + file
                        .getName());
                // The path passed to success is the file's parent plus its name, the same file
                // written above.
                listener.success(file.getParent() + "/" + file.getName());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed url and any I/O error both report failed(); bytes already written
                // stay in the file.
                listener.failed();
            } catch (IOException e) {
                e.printStackTrace();
                listener.failed();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (connection != null)
                        connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //文件下载监听
    public interface DownloadListener {
        void success(String file_name);

        void failed();

        /**
         * Receives 0 to 100, called after each read of up to 1024 bytes while the total length is
         * known.
         */
        void updownload(int percent);
    }
}
