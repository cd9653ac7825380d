/*
 * Returns the input unchanged, or a fixed placeholder string when it is null or empty.
 */
package unnamed;

import android.text.TextUtils;

public class DefaultTextHelper {
    public static String verificationString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "未设置";
        } else {
            return string;
        }
    }
}
