package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.my.baselibrary.base.BaseApplication;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Screen helpers and small settings used all over the app: dp/px conversion and screen size from
 * the display metrics saved at start-up (SetDisplayMetrics), the status bar height and colour, the
 * notification sound/vibration switches of the notice settings, the per-room group shield flag and
 * a text store for cached lists.
 */
public class DensityUtil {

    private static final String KEY_GROUP_SHIELD = "chat_group_shield_";

    /**
     * Metrics of the start-up screen's display; until SetDisplayMetrics runs the application's
     * resources are used.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Saves the metrics of the activity's display for the size and dp conversions.
     */
    public static void SetDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayMetrics = metrics;
    }

    private static DisplayMetrics getMetrics() {
        if (displayMetrics != null) {
            return displayMetrics;
        }
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getDisplaywidthPixels() {
        return getMetrics().widthPixels;
    }

    public static int getDisplayheightPixels() {
        return getMetrics().heightPixels;
    }

    /**
     * dp to whole pixels (rounded), e.g. 10 dp at density 3 gives 30.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * getMetrics().density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    /**
     * dp to whole pixels with the density of context's resources.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform does not define it.
     */
    public static int getStautsHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Colours the status bar: directly from Android 5.0, through a tint view on Android 4.4, and
     * not at all below.
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * Whether notifications may vibrate (the shake switch of the notice settings).
     */
    public static boolean getSystemShake() {
        return TopMessage.getShakenNoticeSetting();
    }

    /**
     * Whether notifications may play a sound (the sound switch of the notice settings).
     */
    public static boolean getSystemSound() {
        return TopMessage.getSoundNoticeSetting();
    }

    /**
     * Whether the group room is shielded, so it is not joined; false unless stored as true.
     */
    public static boolean getChatGroupShield(String roomId) {
        return SharedPrefUtils.getBoolean(BaseApplication.getContext(), KEY_GROUP_SHIELD + roomId, false);
    }

    /**
     * Stores text under key in the app's preference file.
     */
    public static void setTagString(String key, String value) {
        SharedPrefUtils.putString(BaseApplication.getContext(), key, value);
    }

    /**
     * Text stored under key, "" when there is none.
     */
    public static String getTagString(String key) {
        return SharedPrefUtils.getString(BaseApplication.getContext(), key, "");
    }
}
