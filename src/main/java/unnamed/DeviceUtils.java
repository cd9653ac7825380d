package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Device helpers: the device id sent as "udid" with the statistics requests and copying text to
 * the clipboard.
 */
public class DeviceUtils {

    /**
     * Copies text to the system clipboard as plain text.
     */
    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * The device's ANDROID_ID, or "" when the system gives none.
     */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Id built from the build properties of the device, for when no ANDROID_ID is available. The
     * same device always gives the same id.
     */
    public static String getUdidByMan() {
        String source = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(source.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }
}
