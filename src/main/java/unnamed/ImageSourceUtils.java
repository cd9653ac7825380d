package unnamed;

import com.qualerix.dianshangbao.AppConfig;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.my.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Local copies of the gift and sticker pictures named in chat messages. A picture is downloaded
 * once into the app's cache folder (file name = MD5 of its url) and read from there afterwards.
 */
public class ImageSourceUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Urls being downloaded now, so one picture is fetched only once at a time. */
    private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    /** Url each view was last asked to show; used on the main thread only. */
    private static final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

    /**
     * Path of the local copy of url, or "" when there is none yet.
     */
    public static String getLocalImageFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file = getCacheFile(url);
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : "";
    }

    /**
     * Shows the picture of url in imageView: at once from the local copy, or after downloading it.
     */
    public static void setImageSrc(final ImageView imageView, final String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        viewUrls.put(imageView, url);
        String local = getLocalImageFile(url);
        if (!TextUtils.isEmpty(local)) {
            Bitmap bitmap = decodeCached(local);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        loadImage(url, new ImageLoader.Listener() {
            @Override
            public void imageLoaded(Drawable drawable, String loadedUrl) {
                if (drawable != null && url.equals(viewUrls.get(imageView))) {
                    imageView.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * Makes sure url has a local copy (downloading it when needed) and then gives the picture to
     * listener on the main thread.
     */
    public static void loadImage(final String url, final ImageLoader.Listener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ExecutorManager.getIns().getMoreThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String path = getLocalImageFile(url);
                if (TextUtils.isEmpty(path)) {
                    path = download(url);
                }
                final Bitmap bitmap = TextUtils.isEmpty(path) ? null : decodeCached(path);
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = bitmap == null ? null
                                    : new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap);
                            listener.imageLoaded(drawable, url);
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads url in the background when it has no local copy yet; nobody is told when it is
     * done.
     */
    public static void loadImage2(final String url) {
        if (TextUtils.isEmpty(url) || !TextUtils.isEmpty(getLocalImageFile(url))) {
            return;
        }
        ExecutorManager.getIns().getMoreThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
    }

    private static Bitmap decodeCached(String path) {
        BitmapCache cache = BitmapCache.getIns(BaseApplication.getContext());
        Bitmap bitmap = cache.getBitmap(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            cache.putBitmap(path, bitmap);
        }
        return bitmap;
    }

    /**
     * Fetches url into its cache file (through a temporary file, so a broken download leaves no
     * partial picture). Returns the file path, or "" on failure. When another thread is already
     * fetching it, waits for that fetch and returns its result.
     */
    private static String download(String url) {
        if (!loading.add(url)) {
            synchronized (loading) {
                while (loading.contains(url)) {
                    try {
                        loading.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return "";
                    }
                }
            }
            return getLocalImageFile(url);
        }
        File target = getCacheFile(url);
        File temp = new File(target.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            if (temp.renameTo(target)) {
                return target.getAbsolutePath();
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
            synchronized (loading) {
                loading.remove(url);
                loading.notifyAll();
            }
        }
    }

    private static File getCacheFile(String url) {
        File dir = new File(BaseApplication.getContext().getCacheDir(), "chat_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
