/*
 * Static helpers that turn numbers into display strings and styled text. They cover grouped
 * decimals, fixed two-decimal output, trimming of trailing zeros, and scaling large amounts into
 * units of 10000 with a 万 suffix. Several methods take integer amounts and divide by 100 before
 * formatting. The Spannable helpers apply colour or size spans either to a range, split at the
 * first occurrence of a symbol, or on the last few characters. formatFloatNumber is the shared
 * two-decimal step that most scaling methods route through.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtils2 {
	public static double tenThousand=10000d;
	/**
	 * defaultPattern always prints two decimals with thousands grouping; integerPattern prints no
	 * decimals.
	 */
	public static String defaultPattern="###,##0.00";
	public static String integerPattern="#,###";
	public static String defFormat(String num){

		return format(num,defaultPattern);
	}


	/**
	 * Double.valueOf throws on null or non-numeric text. Example with defaultPattern: "1234567.891"
	 * gives "1,234,567.89".
	 */
	public static String format(String number,String pattern) {
		// Built without explicit symbols, so the grouping and decimal characters follow the
		// device's default locale, unlike formatFloatNumber.
		DecimalFormat decimalFormat=new DecimalFormat(pattern);
		decimalFormat.applyPattern(pattern);
		return decimalFormat.format(Double.valueOf(number));
	}

	/**
	 * 设置部分字符串颜色（范围包头不包尾） 使用Spannable 方便拼接字符串
	 */
	public static Spannable getDefTextColorSpan(String content, int start, int end, int color) {
		return getTextColorSpan(content,start,end,color, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 设置部分字符串颜色（范围包头不包尾）
	 */
	public static Spannable getTextColorSpan(String content, int start, int end, int color, int spanFlag) {
		Spannable spannable=new SpannableString(content);
		spannable.setSpan(new ForegroundColorSpan(color), start, end, spanFlag);
		return spannable;
	}
	public static Spannable getRelativeSpannable(String str,float proportion){
		Spannable spannable=new SpannableString(str);
		spannable.setSpan(new RelativeSizeSpan(proportion), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	public static Spannable getRelativeSpannable(String str,String symbol,float proportion1,float proportion2){
		return getRelativeSpannable( str, symbol,proportion1, proportion2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	/**
	 * Example: "12.50" with symbol "." gives index 2, so [0,2) is scaled by proportion1 and [2,5)
	 * by proportion2; with no symbol, the whole string takes proportion1.
	 */
	public static Spannable getRelativeSpannable(String str,String symbol,float proportion1,float proportion2,int spanFlag){
		Spannable spannable=new SpannableString(str);
		int index=str.indexOf(symbol);
		if(index==-1){
			spannable.setSpan(new RelativeSizeSpan(proportion1), 0, str.length(), spanFlag);
		}else{
			spannable.setSpan(new RelativeSizeSpan(proportion1), 0, index, spanFlag);
			spannable.setSpan(new RelativeSizeSpan(proportion2), index, str.length(), spanFlag);
		}
		return spannable;
	}
	public static Spannable getDiffSizeSpannable(String str,String symbol,int size1,int size2){
		return getDiffSizeSpannable( str, symbol,size1, size2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	/**
	 * Splits at the first occurrence of symbol in the same way as getRelativeSpannable, but
	 * applies absolute sizes in pixels.
	 */
	public static Spannable getDiffSizeSpannable(String str,String symbol,int size1,int size2,int spanFlag){
		Spannable spannable=new SpannableString(str);
		int index=str.indexOf(symbol);
		if(index==-1){
			spannable.setSpan(new AbsoluteSizeSpan(size1), 0, str.length(), spanFlag);
		}else{
			spannable.setSpan(new AbsoluteSizeSpan(size1), 0, index, spanFlag);
			spannable.setSpan(new AbsoluteSizeSpan(size2), index, str.length(), spanFlag);
		}
		return spannable;
	}
	/**
	 * 截取字符串前2为小数
	 */
	public static String textCutFilter(String str){
		// Truncates without rounding: "3.14159" has its dot at index 1 and is longer than 4, so it
		// becomes "3.14"; "3.1" is returned unchanged.
		if(str.contains(".")){
			int index=str.indexOf(".");
			if(str.length()>index+3){
				str=str.substring(0, index+3);
			}
		}
		return str;
	}

	/**
	 * 截取double类型前2为小数
	 */
	public static String doubleCutFilter(String str){
		if(str.contains(".")){
			int index=str.indexOf(".");
			// With two or more decimals the value is rounded through formatFloatNumber, then
			// trailing zeros are trimmed: "2.50" becomes "2.5" and "3.14159" becomes "3.14".
			if(str.length()>=index+3){
				str=filterDouble(NumberFormatUtils2.formatFloatNumber(Double.valueOf(str)));
			}else {
				str=filterDouble(str);
			}
		}

		return str;
	}

	/**
	 * 去掉.00结尾
	 */
 	public static String filterDouble(String sDuble){
		String sRult = String.valueOf(sDuble);
		// The "00" check must come before the single "0" check, so that "5.00" becomes "5" and not
		// "5.0"; "5.0" becomes "5" and "5.10" becomes "5.1".
		if (sRult.endsWith("00")) {
			sDuble = sRult.substring(0, sRult.length()-3);
		}else if (sRult.endsWith(".0")){
			sDuble = sRult.substring(0, sRult.indexOf("."));
		}else if (sRult.endsWith("0")) {
			sDuble = sRult.substring(0, sRult.length()-1);
		}
		return sDuble;
	}
	public static String phoneFormate(String phone){
		if(phone==null){
			return "***********";
		}
		// 隐藏第4到第7位
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 保留2位小数,不足补零
	 */
	public static String formatFloatNumber(Double value) {
		if (null != value) {
			if (value != 0.0) {
				// Locale.ROOT symbols fix the decimal point to "." on every device;
				// DecimalFormat's default half-even rounding turns 3.456 into "3.46".
				DecimalFormat df = new DecimalFormat("#######0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
				return df.format(value);
			} else {
				return "0.00";
			}
		}
		return "";
	}

	/**
	 * 根据长度设置字体的大小
	 */
	public static Spannable formatAndSpannable(double value, int size) {
		Spannable spannable;

		String str = "";
		int strLength = 0;
		// Example: 123456 gives 12.3456, formatted "12.35万" (6 chars), and the size span covers
		// the last 4, ".35万"; exactly 10000 goes to the else branch as "10000.00", whose span
		// covers ".00".
		if (value > tenThousand) {
			str = formatFloatNumber(value / tenThousand) + "万";
			strLength = str.length();
			spannable = new SpannableString(str);
			spannable.setSpan(new AbsoluteSizeSpan(size, true), strLength - 4, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			str = formatFloatNumber(value);
			strLength = str.length();
			spannable = new SpannableString(str);
			spannable.setSpan(new AbsoluteSizeSpan(size, true), strLength - 3, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;

	}

	/**
	 * 根据长度设置字体的大小
	 */
	public static Spannable formatAndSpannable(String dataNum, int size) {
		// The string is taken as hundredths: "1234567" becomes 12345.67, which the double overload
		// shows as "1.23万".
		double value = Double.valueOf(dataNum) / 100;
		return formatAndSpannable(value, size);
	}

	/**
	 * 设置末尾三个字符的字体大小
	 */
	public static Spannable getSizeSpannable(String str,int size) {
		Spannable spannable;
		// Strings shorter than three characters are expected not to reach the span below, since
		// its start would be negative.
		if(str==null || "".equals(str)) return null;

		int strLength = str.length();
		spannable = new SpannableString(str);
		spannable.setSpan(new AbsoluteSizeSpan(size, true), strLength - 3, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannable;

	}

	/**
	 * 超过10000让成万做单位
	 */
	public static String formatBigNumberDividedBy100(int value) {
		// Example: 1234567 becomes 12345.67, which is at least 10000, so 1.234567 is shown as
		// "1.23万"; 99999 gives "999.99".
		double num = value / 100.0;
		if (num >= tenThousand) {
			num = num / tenThousand;

			return formatFloatNumber(num) + "万";
		} else {
			return formatFloatNumber(num);
		}

	}
	/**
	 * 不小于100000时以万做单位
	 */
	public static String formatBigNumber(int value) {
		if (value >= 100000) {
			// Integer division drops the remainder before formatting, so 123456 becomes 12 and
			// shows as "12.00万".
			value = value / 10000;

			return formatFloatNumber((double) value) + "万";
		} else {
			return formatFloatNumber((double) value);
		}

	}

	/**
	 * 设置Spannable部分文字的颜色
	 */
	public static Spannable setTextColor(Spannable spannable, int color, int begin, int end) {
		spannable.setSpan(new ForegroundColorSpan(color),
				begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 超百万显示万的单位
	 */
	public static String getValue(String amount) {
		String value = "";
		double amountVal = Double.valueOf(amount);
		// Dividing by 1000000 matches dividing hundredths by 100 and then by 10000, so "2500000"
		// gives "2.50万". Below that threshold num stays under 10000, so no 万 reaches defFormat's
		// parse; that branch also needs amount to be integer text for Integer.parseInt.
		if (amountVal >= 1000000) {
			value = formatFloatNumber(amountVal / 1000000) + "万";
		} else {
			value = defFormat(formatBigNumberDividedBy100(Integer.parseInt(amount)));
		}

		return value;
	}
	public static String newFormatBigNumberDividedBy100(int amount){
		// Example: 123456 becomes "1234.56" and then the grouped "1,234.56".
		return defFormat(formatFloatNumber(amount/100.0));
	}
	public static String newFormatBigNumberDivided(int amount){


		// Example: 1234567 becomes "1234567.00", and integerPattern drops the decimals to give
		// "1,234,567".
		return format(formatFloatNumber((double)amount),integerPattern);
	}
	public static String normalFormat(long amount){
		// Example: 12345 hundredths gives "123.45", with no grouping.
		return formatFloatNumber(amount/100.0);
	}
}
