/*
 * Shows a title in a TextView with a drawable resource in front of it. A placeholder prefix is
 * covered by a span built from the drawable, and the imgUrl argument is not read.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

public class ImageTextHelper {
    public static void setTextWithIcon(final TextView textView, final String title, String imgUrl, final int iconResId, final Context applicationContext) {
        try {
            final Drawable drawable = applicationContext.getResources().getDrawable(iconResId);
            // Without bounds the drawable would draw at zero size, so its intrinsic size is used.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            SpannableStringBuilder ssb = new SpannableStringBuilder("[img]" + " " + title);
            // The span covers only the five placeholder characters (0 to 5), so the space and the
            // title stay plain text.
            ssb.setSpan(new DrawableSpan(drawable), 0, "[img]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(ssb);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
