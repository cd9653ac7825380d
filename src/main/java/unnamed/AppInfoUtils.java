package unnamed;

import android.content.Context;

/**
 * App and screen information: the version name shown on the login and about screens, dp to pixel
 * conversion with the context's density and the screen size of an activity's display.
 */
public class AppInfoUtils extends StringJoinUtil {

    /**
     * versionName of this app, "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        return getAppVersionName(context);
    }

    /**
     * dp to whole pixels with the density of context's resources (rounded).
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
