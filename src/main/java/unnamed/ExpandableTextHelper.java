/*
 * Shows a TextView's text cut to a width-based number of characters, followed by a person-count
 * suffix and a tappable expand label, and toggles between that short form and the full text with a
 * collapse label. setTextShow builds the short text and installs the first span. Each tap on
 * ExpandToggleSpan rebuilds the view's text through setClickableSpanForTextView with a fresh span.
 * The remaining methods measure text widths in pixels.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;

public class ExpandableTextHelper{
    private TextView textView;
    private String fullText = "123456789abcdefg";
    private String expandSuffix = "  展开";//展开
    private String collapseSuffix = "  收起";//收起
    /**
     * Starts equal to the given text; after setTextShow it holds the cut text plus the count
     * suffix, which the collapsed state shows.
     */
    private String shortText = "";
    private int prefixWidth = 0;
    /**
     * Read once when the helper is created, so a later change in screen width is not picked up.
     */
    private int displayWidth = ScreenUtil.getDisplaywidthPixels();
    private int spareWidth = 0;

    public ExpandableTextHelper(TextView textView, String text) {
        this.textView = textView;
        shortText = text;
        fullText = text;
    }
    /**
     * Replaces the view's whole text with one span over [startSelection, endSelection);
     * LinkMovementMethod is what routes taps on the view to the ClickableSpan.
     */
    public void setClickableSpanForTextView(final TextView textView, final ClickableSpan clickableSpan, String text, int startSelection, int endSelection) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(clickableSpan, startSelection, endSelection, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setLinkTextColor(BaseApplication.getContext().getResources().getColor(R.color.color_28b4f4));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod makes the view focusable and clickable, so these calls must come after
        // it to turn that back off while the span itself stays tappable.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }
    /**
     * Estimates how many characters fit by treating every character as one 12sp square, then cuts
     * shortText to that many and appends the count suffix and expand label.
     */
    public void setTextShow(int prefixHolder, int spareWidth, int personCount, int tipSizeMore, int lines) {
        String countSuffix = "..." + "共" + personCount + "人";
        prefixWidth = prefixHolder;
        int nameSize=ScreenUtil.sp2px(BaseApplication.getContext(),12.0F);
        int tipSize;//tipSizeMore为最后一行末尾加的提示
        if(lines>1){
            tipSize=nameSize*lines;
        }
        else {
            tipSize=nameSize;
        }
        int showNum = (displayWidth - ScreenUtil.dip2px(15)*2 - ScreenUtil.dip2px(12) - prefixWidth - (tipSize+ (nameSize*2+ tipSizeMore)) )/nameSize;
        // Clamps to [0, text length] so substring cannot fail on a narrow screen or a short text.
        showNum = Math.max(0, Math.min(showNum, shortText.length()));
        shortText = shortText.substring(0, showNum) + countSuffix;

        setClickableSpanForTextView(textView, new ExpandToggleSpan(), shortText + expandSuffix, shortText.length(),
                shortText.length() + expandSuffix.length());
    }
    /**
     * Measures with a fresh anti-aliased 12sp paint rather than the view's paint, then truncates
     * the float width to whole pixels.
     */
    public int getTextViewWidth(String prefix)
    {
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        int textSize = ScreenUtil.sp2px(BaseApplication.getContext(),12.0F);
        paint.setTextSize(textSize);
        float lengthS=paint.measureText(prefix);
        Log.w("textw", lengthS+"------------sss");
        return (int)lengthS;
    }

    /**
     * Only the view's text size is copied to the new Paint, so the view's typeface does not enter
     * the measurement.
     */
    public int getRadioButtonTextWidth(TextView mRadioButton){
        int length = 0;
        try{
            Paint paint=new Paint();
            paint.setTextSize(mRadioButton.getTextSize());
            // Styled text is measured by its characters, and any exception leaves the
            // width at 0.
            length=(int)paint.measureText(mRadioButton.getText().toString());

        } catch(Exception ex){
        }
        return length;
    }
    public String getDefaultText() {
        return expandSuffix;
    }
    /**
     * Uses the view's own paint, so the typeface and size match what the view draws.
     */
    public static float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        return paint.measureText(text);
    }

    /**
     * 切换文字
     */
    class ExpandToggleSpan extends ClickableSpan {
        public ExpandToggleSpan() {}

        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                // A text that wraps past one line is treated as expanded and collapses to
                // shortText; a single-line text expands to fullText with the collapse label.
                if(textView.getLineCount() > 1){
                    setClickableSpanForTextView(textView, new ExpandToggleSpan(), shortText+expandSuffix, shortText.length(),
                            shortText.length() + expandSuffix.length());
                }
                else {
                    setClickableSpanForTextView(textView, new ExpandToggleSpan(), fullText + collapseSuffix, fullText.length(),
                            fullText.length() + collapseSuffix.length());
                }

            }
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // ClickableSpan draws an underline by default; this keeps the link colour but removes
            // the underline.
            ds.setUnderlineText(false);
        }
    }
}
