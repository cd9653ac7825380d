package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.my.baselibrary.base.BaseApplication;

/**
 * Screen size and dp/sp to pixel conversion with the system display metrics, and a small store
 * for push registration ids.
 */
public class ScreenUtil {

    private static final String PUSH_PREFS = "push_ids";

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int getDisplaywidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayheightPixels() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Stores the push registration id under the given channel key (e.g. "getui_push").
     */
    public static void setPushId(String key, String pushId) {
        BaseApplication.getContext().getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE)
                .edit().putString(key, pushId).apply();
    }
}
