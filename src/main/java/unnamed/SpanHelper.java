/*
 * Returns a copy of text in which every literal occurrence of target is drawn in the app's blue
 * text color.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanHelper {
    public static SpannableStringBuilder highlight(String text, String target) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        CharacterStyle span = null;

        // target is matched literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(target));
        Matcher m = p.matcher(text);
        // Matches do not overlap: for text "aaa" and target "aa", only 0 to 2 is colored. Each
        // match gets a new span object, because setting an existing span again would only move it.
        while (m.find()) {
            span = new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.blue_text_color));
            spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
