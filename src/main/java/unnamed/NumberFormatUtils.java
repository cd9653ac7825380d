/*
 * Static helpers that format numeric strings and numbers as display text, mostly amounts held in
 * hundredths, and wrap text in Spannables that recolor or resize parts of it. Many methods chain:
 * formatFloatNumber produces a plain two-decimal string, format or defFormat then regroup it with
 * thousands separators, and filterDouble trims trailing zeros. Larger amounts can be scaled down
 * and given the suffix 万. The pattern fields and tenThousand are public, static and not final, so
 * assigning them changes every later call.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.my.baselibrary.base.BaseApplication;

import java.text.DecimalFormat;

public class NumberFormatUtils {
    /**
     * 数字格式化 　 0 代表必须 # 代表可以有可无
     */
    public static String defaultPattern = "###,##0.00";// 格式化模式 默认保留两位小数  有千分位
    /**
     * Grouping with no decimals: 1234567 gives 1,234,567. DecimalFormat rounds any fraction
     * half-even.
     */
    public static String integerPattern = "#,###";//没有小数点 有千分位

    public static double tenThousand = 10000;

    /**
     * 按默认pattern格式化
     *
     * @param number
     * @return
     */
    public static String defFormat(String number) {
        return format(number, defaultPattern);
    }

    /**
     * 格式化
     *
     * @param number
     * @param pattern 自定义pattern
     * @return
     */
    public static String format(String number, String pattern) {
        // number must parse as a double or new Double throws NumberFormatException. applyPattern
        // repeats the constructor's pattern. Symbols come from the default locale, unlike
        // formatFloatNumber, which uses Locale.ROOT.
        DecimalFormat format = new DecimalFormat(pattern);
        format.applyPattern(pattern);
        return format.format(new Double(number));
    }

    /**
     * 改变中间数字的颜色   start开始位置  end 结束位置   color 颜色
     */
    public static Spannable getDefTextColorSpan(String number, int start, int end, int color) {
        return getTextColorSpan(number, start, end, color, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 改变中间数字的颜色   start开始位置  end 结束位置   color 颜色
     */
    public static Spannable getTextColorSpan(String number, int start, int end, int color, int flags) {
        // start and end are character indexes with end exclusive. setSpan throws if they fall
        // outside the text.
        Spannable spanText = new SpannableString(number);
        spanText.setSpan(new ForegroundColorSpan(color), start, end, flags);
        return spanText;
    }


    /**
     * 根据百分比   调整字体大小    proportion  当前字体的百分比   例如0.5f
     */
    public static Spannable getRelativeSpannable(String number, float proportion) {
        Spannable spanText = new SpannableString(number);
        spanText.setSpan(new RelativeSizeSpan(proportion), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }


    /**
     * 根据字符     调整字体大小
     */
    public static Spannable getRelativeSpannable(String number, String symbol, float proportion1, float proportion2) {
        return getRelativeSpannable(number, symbol, proportion1, proportion2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 根据字符     调整字体大小
     */
    public static Spannable getRelativeSpannable(String number, String symbol, float proportion1, float proportion2, int flags) {
        Spannable spanText = new SpannableString(number);
        // Text before the first occurrence of symbol gets proportion1, and the rest, symbol
        // included, gets proportion2. For "12.50" with ".", the 12 is scaled by proportion1 and
        // .50 by proportion2. If symbol is absent, all the text gets proportion1.
        int indexOf = number.indexOf(symbol);
        if (indexOf == -1) {
            spanText.setSpan(new RelativeSizeSpan(proportion1), 0, number.length(), flags);
        } else {
            spanText.setSpan(new RelativeSizeSpan(proportion1), 0, indexOf, flags);
            spanText.setSpan(new RelativeSizeSpan(proportion2), indexOf, number.length(), flags);
        }
        return spanText;
    }

    /**
     * 根据字符     调整字体大小
     */
    public static Spannable getDiffSizeSpannable(String number, String symbol, int size1, int size2) {
        return getDiffSizeSpannable(number, symbol, size1, size2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 根据字符     调整字体大小
     */
    public static Spannable getDiffSizeSpannable(String number, String symbol, int size1, int size2, int flags) {
        Spannable spanText = new SpannableString(number);
        // Same split as getRelativeSpannable, but with absolute sizes, which this AbsoluteSizeSpan
        // constructor reads as pixels.
        int indexOf = number.indexOf(symbol);
        if (indexOf == -1) {
            spanText.setSpan(new AbsoluteSizeSpan(size1), 0, number.length(), flags);
        } else {
            spanText.setSpan(new AbsoluteSizeSpan(size1), 0, indexOf, flags);
            spanText.setSpan(new AbsoluteSizeSpan(size2), indexOf, number.length(), flags);
        }
        return spanText;
    }


    /**
     * 自动保留小数点后两位
     *
     * @param m
     *
     * @return
     */
    public static String textCutFilter(String m) {
        // Truncates rather than rounds to at most two decimals, so 3.456 becomes 3.45. Text
        // without a point, or with two or fewer decimals, comes back unchanged.
        if (m.contains(".")) {//String类型的参数m
            int i = m.indexOf(".");
            if (m.length() > i + 3) {//判断是否有效数
                //如果不需要四舍五入，可以使用字符串截取的方法
                m = m.substring(0, i + 3);
            }
        }
        return m;
    }


    /**
     * 自动保留小数点后两位
     *
     * @param m
     *
     * @return
     */
    public static String doubleCutFilter(String m) {
        if (m.contains(".")) {//String类型的参数m
            int i = m.indexOf(".");
            if (m.length() >= i + 3) {//判断是否有效数
                // With two or more decimal digits, the value is rounded to two places and trailing
                // zeros are then stripped: "3.456" gives "3.46" and "2.50" gives "2.5".
                //这里没有对四舍五入的结果进行有效性验证
                //大多数时间都是只有一个小数点，就没有进行非空验证
                m = filterDouble(formatFloatNumber(Double.valueOf(m)));//四舍五入
            } else {
                // Fewer than two decimal digits go straight to filterDouble: 2.0 becomes 2 and 2.5
                // stays 2.5.
                m = filterDouble(m);
            }

        }
        return m;
    }

    /**
     * 金额截取 如果x.00 去掉.00
     *
     * @param m
     *
     * @return
     */
    public static String filterDouble(String m) {
        // The checks are ordered. A trailing 00 drops the last three characters, so 5.00 gives 5.
        // A trailing .0 drops everything from the point, so 5.0 gives 5. Otherwise one trailing 0
        // is dropped, so 2.50 gives 2.5.
        String d = String.valueOf(m);
        if (d.endsWith("00")) {
            m = d.substring(0, d.length() - 3);
        } else if(d.endsWith(".0")){
            m=d.substring(0,d.indexOf("."));
        } else if (d.endsWith("0")) {
            m = d.substring(0, d.length() - 1);
        }
        return m;
    }

    /**
     * 手机号格式化处理
     *
     * @param m
     *
     * @return
     */
    public static String phoneFormate(String m) {
        // Null gives eleven asterisks. Otherwise characters 3 to 6 become four asterisks, so an
        // 11-digit number keeps its first three and last four digits. Input shorter than 7
        // characters throws StringIndexOutOfBoundsException.
        if (m == null) {
            return "***********";
        }
        m = m.substring(0, 3) + "****" + m.substring(7);
        return m;
    }

    /**
     * 格式化数字
     */
    public static String formatFloatNumber(Double value) {

        // Null gives an empty string. Other values are rounded half-even to exactly two decimals
        // with a point and no grouping, whatever the device locale, because Locale.ROOT symbols
        // are used: 3.456 gives 3.46.
        if (value != null) {
            if (value != 0.00) {
                java.text.DecimalFormat df = new java.text.DecimalFormat("#######0.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));
                return df.format(value);
            } else {
                return "0.00";
            }
        } else {
            return "";
        }
    }

    /**
     * 根据数据减小末尾"万"的size
     */
    public static Spannable formatAndSpannable(double number, int size) {

        // Above 10,000, the value is divided by 10,000 and given 万, and the last four characters
        // (point, two decimals and 万) are resized, so 123456 gives 12.35万 with .35万 resized.
        // Otherwise the last three characters are resized. The true argument makes size a dp
        // value.
        if (number > tenThousand) {
            String balance = formatFloatNumber(number / tenThousand) + "万";
            int length = balance.length();
            Spannable spannable = new SpannableString(balance);
            spannable.setSpan(new AbsoluteSizeSpan(size, true), length - 4, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } else {
            String balance = formatFloatNumber(number);
            int length = balance.length();
            Spannable spannable = new SpannableString(balance);
            spannable.setSpan(new AbsoluteSizeSpan(size, true), length - 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }

    /**
     * 根据数据减小末尾"万"的size
     *
     * @param number
     * @param size
     *
     * @return
     */
    public static Spannable formatAndSpannable(String number, int size) {
        // number is in hundredths: "1234567" becomes 12345.67, which is over 10,000 and shows as
        // 1.23万.
        double balanceD = Double.valueOf(number);

        return formatAndSpannable(balanceD / 100, size);
    }

    public static Spannable getSizeSpannable(String money, int size) {
        if (money == null || "".equals(money)) {
            return null;
        }
        // Null or empty input gives null. Otherwise the last three characters are resized in dp,
        // and text shorter than three characters makes setSpan throw.
        int length = money.length();
        Spannable spannable = new SpannableString(money);
        spannable.setSpan(new AbsoluteSizeSpan(size, true), length - 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * 1059654688-->1059.65万
     */
    public static String formatBigNumberDividedBy100(int number) {
        // number is in hundredths. From 10,000.00 upward the value is shown in units of 万, so
        // 1234567 gives 1.23万, while 99900 gives 999.00.
        double balanceD = number / 100.0;
        if (balanceD >= tenThousand) {
            return formatFloatNumber(balanceD / tenThousand) + "万";
        } else {
            return formatFloatNumber(balanceD);
        }
    }

    /**
     * 123456-->12.00万
     */
    public static String formatBigNumber(int number) {
        if (number >= 100000) {
            // number / 10000 is integer division done before the Double is made, so the remainder
            // is dropped and the decimals always print as .00.
            return formatFloatNumber(Double.valueOf(number / 10000)) + "万";
        } else {
            return formatFloatNumber(Double.valueOf(number));
        }

    }

    /**
     * 设置文字的颜色
     *
     * @return
     */
    public static Spannable setTextColor(Spannable spanable, int color, int start, int end) {
        // Adds the span to the Spannable passed in and returns that same object.
        spanable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanable;
    }

    /**
     * 场景  :   value  值     优化逻辑   1.如果   >=100万  写法：100.00万
     * 2.如果   小于100万 但是大于0  写法  10.00
     * 3.其他
     *
     * @return
     */
    public static String getValue(String value) {
        double val = Double.valueOf(value);
        //  单位为万
        if (val >= 100 * 10000) {
            return formatFloatNumber(val / 1000000) + "万";

        }

        // Below the cutoff, value must also parse as an int. It is divided by 100 and regrouped,
        // so 123456 gives 1,234.56.
        return defFormat(formatBigNumberDividedBy100(Integer.parseInt(value)));
    }

    /**
     * 除以100后按默认格式（有千分位）
     * @param number
     * @return
     */
    public static String newFormatBigNumberDividedBy100(int number) {
        // Hundredths to a grouped two-decimal string: 123456 gives 1,234.56.
        return defFormat(formatFloatNumber(number / 100.0));
    }

    /**
     * 没有小数位 有千分位
     * @param number
     * @return
     */
    public static String newFormatBigNumberDivided(int number) {
        // Whole number with grouping and no decimals: 1234567 gives 1,234,567.
        return format(formatFloatNumber(number+0.0),integerPattern);
    }

    /**
     * 不格式化（除以100
     * @param number
     * @return
     */
    public static String normalFormat(long number){
        // Hundredths to a plain two-decimal string without grouping: 123456 gives 1234.56.
        return formatFloatNumber(number/100.0);
    }

    /**
     * 设置Drawable Right 图标
     */
    public static void setDrable(int resourceIds, View targetView, int showImage) {
        // Same steps as DateFormatUtils.setDrable, except the padding 5 goes straight to
        // setCompoundDrawablePadding as pixels.
        Drawable img = BaseApplication.getContext().getResources().getDrawable(resourceIds);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        ((TextView) targetView).setCompoundDrawablePadding(5);
        ((TextView) targetView).setCompoundDrawables(null, null, showImage == 0 ? null : img, null);

    }

}
