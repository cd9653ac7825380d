package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Helpers of the chat and work screens: joining, MD5, image compression, dp conversion, screen
 * size, asset text, app version / meta-data and money formatting.
 */
public class StringJoinUtil {

    /**
     * Joins the items with the separator, e.g. join(",", {"1","2"}) gives "1,2".
     */
    public static String join(String separator, String[] items) {
        return StringUtil.join(separator, items);
    }

    /**
     * MD5 of the text as 32 upper-case hex digits.
     */
    public static String md5(String text) {
        return StringUtil.md5(text);
    }

    /**
     * Writes a scaled JPEG copy of srcPath to destPath, at most maxSizeKb kilobytes where the
     * quality allows (see {@link StringUtil#compressImageNew}).
     */
    public static boolean compressImageNew(String srcPath, String destPath, int maxSizeKb) {
        return StringUtil.compressImageNew(srcPath, destPath, maxSizeKb);
    }

    public static String getImeiCode(Context context) {
        return StringUtil.getImeiCode(context);
    }

    /**
     * dp to whole pixels with the system display density (rounded).
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidthPixelsByDisplay(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeightPixelsByDisplay(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Whole text of an asset file read as UTF-8; "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * versionCode of this app, 0 when it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * versionName of this app, "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Value of an application &lt;meta-data&gt; entry of the manifest, null when absent.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Amount with two decimals, e.g. 1.5 gives "1.50".
     */
    public static String moneyFormat(float amount) {
        return new DecimalFormat("0.00").format(amount);
    }
}
