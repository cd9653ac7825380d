/*
 * Static helpers that turn Date objects and date strings into formatted text and back, split
 * millisecond durations into days, hours and minutes, compare or subtract date strings, and set a
 * right-side icon on a TextView. Each formatting or parsing method builds a new SimpleDateFormat
 * in the device's default locale and time zone, so the calls share no formatter state. The only
 * shared state is lastBackTime, which Back() reads and rewrites on every call. daysToNext chains
 * getAppointTime, getCurentYearofDay and daysBetween to count the days until a recurring
 * month-day.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.my.baselibrary.base.BaseApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Class: 日期格式化工具
 */

public class DateFormatUtils {

    /**
     * Wall-clock time in milliseconds of the last Back() call. It starts at 0, so in practice the
     * first call is always more than 5 s after it.
     */
    private static long lastBackTime = 0;

    /**
     * millis is a duration in milliseconds and the result is whole days: 90,000,000 ms is 25 h,
     * which gives 1. Zero or negative input gives -1.
     */
    public static int getDay(long millis) {
        if (millis > 0) {
            // Each step is a truncating integer division (ms to s, to min, to h, then to days), so
            // every remainder is dropped.
            long days = millis / 1000;
            days = days / 60;
            days = days / 60;
            return (int) (days / 24);
        } else {
            return -1;
        }
    }

    /**
     * Hour part left after whole days are taken out, 0 to 23: 90,000,000 ms is 25 total hours, and
     * subtracting 24 × getDay's 1 gives 1. Zero or negative input gives -1.
     */
    public static int getHour(long millis) {
        if (millis > 0) {
            long hours = millis / 1000;
            hours = hours / 60;
            int hour = (int) (hours / 60);

            hour = hour - 24 * getDay(millis);
            return hour;
        } else {
            return -1;
        }
    }

    /**
     * Minute part left after whole days and hours are removed, 0 to 59: 90,060,000 ms is 1501
     * total minutes, and subtracting 1440 for one day and 60 for one hour gives 1. Zero or
     * negative input gives -1.
     */
    public static int getMinutes(long millis) {
        if (millis > 0) {
            long totalMinutes = millis / 1000;
            totalMinutes = totalMinutes / 60;
            return (int) totalMinutes - 24 * 60 * getDay(millis) - 60 * getHour(millis);
        } else {
            return -1;
        }
    }


    /**
     * Whole days back to milliseconds. The long cast applies to day before any multiplication, so
     * the product is computed in long arithmetic and does not overflow int (30 days gives
     * 2,592,000,000). Negative input gives -1.
     */
    public static long getMills(int day) {
        if (day >= 0) {
            return (long) day * 24 * 60 * 60 * 1000;
        } else {
            return -1;
        }
    }

    /**
     * Whole hours to milliseconds in long arithmetic, so 1 gives 3,600,000. Negative input gives
     * -1.
     */
    public static long getMillsByHour(int hour) {
        if (hour >= 0) {
            return (long) hour * 60 * 60 * 1000;
        } else {
            return -1;
        }
    }

    /**
     * @param date
     *
     * @return yyyy-MM-dd格式的dateStr
     */
    public static String dateFormatYYYYmmdd(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return yyyy-MM格式的dateStr
     */
    public static String dateFormatYYYYmm(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return yyyy格式的dateStr
     */
    public static String dateFormatYYYY(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return dd格式的dateStr
     */
    public static String dateFormatDD(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return yyyy-M格式的dateStr
     */
    public static String dateFormatYYYYmms(Date date) {
        // A single M leaves the month unpadded, so month 3 prints as 3 rather than 03, unlike
        // dateFormatYYYYmm.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return HH:mm:ss格式的dateStr
     */
    public static String dateFormatHHmmss(Date date) {
        // HH is the 24-hour clock, so a time at 3 pm prints as 15:00:00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return yyyy-MM-dd HH:mm格式的dateStr
     */
    public static String dateFormatYYYYMMDDHHMM(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return yyyy-MM-dd HH格式的dateStr
     */
    public static String dateFormatYYYYMMDDHH(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return yyyy-MM-dd HH:mm:ss格式的dateStr
     */
    public static String dateFormatAll(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * @param date
     *
     * @return 将yyyy-MM-dd HH:mm:ss格式的字符串解析为Date
     * @throws ParseException
     */
    public static Date stringFormatDate(String date) throws ParseException {
        // The text must match the pattern from its start or ParseException is thrown.
        // DateFormat.parse(String) reads from the start and may leave trailing text unread.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(date);
    }

    public static Date stringFormatYYYYMMdd(String date) {
        // Returns null instead of throwing when the text cannot be parsed, because every exception
        // is caught and dropped. Callers must check for null.
        Date parsedDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (Exception e) {
        }
        return parsedDate;

    }

    public static Date stringFormatYYYYMM(String date) {
        // Same null-on-failure rule as stringFormatYYYYMMdd. Only year and month are read, so the
        // Date falls on the first day of that month at local midnight.
        Date parsedDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (Exception e) {
        }
        return parsedDate;

    }
    /*
     * 将日期字符串从旧格式转换为新格式
     */

    public static final String StringPattern(String date,
            String oldPattern, String newPattern) {
        // Parses with oldPattern and formats with newPattern. With yyyy-MM-dd and M月d日, a string
        // for day 5 of month 3 becomes 3月5日. Any null argument, or a parse failure, gives an empty
        // string instead of an exception.
        if (date == null || oldPattern == null || newPattern == null)
            return "";
        SimpleDateFormat sdf1 = new SimpleDateFormat(oldPattern);
        SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern);
        Date d = null;
        try {
            d = sdf1.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return sdf2.format(d);
    }

    public static final boolean compare(String dateStr1, String dateStr2) {
        // Starts as true and changes only in the comparison branch, so a parse failure prints the
        // stack trace and still returns true.
        boolean b = true;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = df.parse(dateStr1);
            date2 = df.parse(dateStr2);

            long l = date1.getTime() - date2.getTime();
            long day = l / (24 * 60 * 60 * 1000);

            // True only when the first time is strictly later. Equal or earlier times set false.
            if (l > 0) {
            } else {
                b = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 判断连续两次点击有没有超过5s   通过给Back上一次的返回时间
     *
     * @return flag  true   back  false  not back
     */
    public static boolean Back() {
        // Every call resets lastBackTime to now, whichever branch runs. A call more than 5,000 ms
        // after the previous one returns true. Calls closer together return false, and repeated
        // quick presses keep returning false.
        boolean flag;
        //    超过5s  继续执行
        if (System.currentTimeMillis() - lastBackTime > 5000) {
            lastBackTime = System.currentTimeMillis();
            flag = true;
        } else {
            lastBackTime = System.currentTimeMillis();
            flag = false;
        }
        return flag;
    }


    /**
     * 设置Drawable Right 图标
     */
    public static void setDrable(int resourceIds, View targetView, int showImage) {
        // The drawable is given bounds equal to its minimum size because setCompoundDrawables
        // draws a drawable at its existing bounds. showImage 0 removes the right drawable and any
        // other value shows it. targetView must be a TextView or the casts throw
        // ClassCastException.
        Drawable img = BaseApplication.getContext().getResources().getDrawable(resourceIds);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        ((TextView) targetView).setCompoundDrawablePadding(ScreenUtil.dip2px(5.0F));
        ((TextView) targetView).setCompoundDrawables(null, null, showImage == 0 ? null : img, null);

    }


    public static String getOurSelData(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
        String data = "";
        return data;
    }

    /**
     * 将yyyy-MM-dd 格式的date转化为 MM月dd日
     *
     * @param date
     *
     * @return
     */
    public static String StringToDate(String date) {
        // Null or empty input gives the label 未设置. Text that does not parse as yyyy-MM-dd comes
        // back unchanged. Otherwise month and day are zero-padded, so month 3 day 5 gives 03月05日.
        if (TextUtils.isEmpty(date)) {
            return "未设置";
        }

        try {
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = newFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return date;
            }
            SimpleDateFormat sdf = null;
            try {
                sdf = new SimpleDateFormat("MM月dd日");
                return sdf.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return date;
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * 将yyyy-MM-dd 格式的date转化为 M月d日
     *
     * @param date
     *
     * @return
     */
    public static String StringToDateNoZero(String date) {
        // Same rules as StringToDate, but M and d drop the leading zero, so month 3 day 5 gives
        // 3月5日.
        if (TextUtils.isEmpty(date)) {
            return "未设置";
        }

        try {
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = newFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return date;
            }
            SimpleDateFormat sdf = null;
            try {
                sdf = new SimpleDateFormat("M月d日");
                return sdf.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return date;
        } catch (Exception e) {
            return date;
        }
    }

    /*
     *获取当前时间的某个字段（年、月、日
     */
    public static int getAppointTime(String lable) {
        // A label other than "y", "m" or "d" matches no case and returns 0. A null label makes the
        // string switch throw NullPointerException.
        int time = 0;
        Calendar c = Calendar.getInstance();
        switch (lable) {
            case "y":
                time = c.get(Calendar.YEAR);
                break;
            case "m":
                // Calendar.MONTH counts from 0 for January, so 1 is added to give 1 to 12.
                time = c.get(Calendar.MONTH) + 1;
                break;
            case "d":
                time = c.get(Calendar.DATE);
                break;
        }
        return time;
    }

    /*
     * 获取特定格式的当前日期 yyyy-MM
     */
    public static String getCurentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /*
     * 获取特定格式的当前日期 yyyy-MM-dd
     */
    public static String getCurentYearofDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /*
     * 比较两个日期的大小
     */
    public static int compare_date(String DATE1, String DATE2) {

        // Returns 1 when DATE1 is later, -1 when it is earlier and 0 when the two are equal. A
        // parse failure also ends at 0 after the stack trace.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 获得两个时间的相差天数
     *
     * @param DATE1
     * @param DATE2
     *
     * @return
     */
    public static int daysBetween(String DATE1, String DATE2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        long time1 = 0;
        long time2 = 0;
        try {
            cal.setTime(sdf.parse(DATE1));
            // Each date parses to local midnight. Adding the zone and daylight-saving offsets
            // moves the value onto the matching UTC midnight, so the gap is a whole multiple of
            // 86,400,000 even across a clock change. Two days apart gives 172,800,000 / 86,400,000
            // = 2, positive when DATE2 is later.
            time1 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            cal.setTime(sdf.parse(DATE2));
            time2 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        } catch (Exception e) {
            // If either parse fails, that time stays 0 and the division below still runs on
            // whatever values were set.
            e.printStackTrace();
        }
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // Integer.parseInt on the long's text throws NumberFormatException when the day count
        // falls outside the int range.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Days from today to the next time a month-day ("MM-dd", as a birthday or join date) comes
     * round: this year's, or next year's once this year's has passed. 0 means today.
     */
    public static int daysToNext(String monthDay) {
        int year = getAppointTime("y");
        int days = daysBetween(getCurentYearofDay(), year + "-" + monthDay);
        // A negative count means this year's month-day has already passed, so the same month-day
        // in the following year is measured instead. Today itself gives 0, which is kept.
        return days < 0 ? daysBetween(getCurentYearofDay(), (year + 1) + "-" + monthDay) : days;
    }

    /**
     * 获得两个时间的相差小时数
     *
     * @param DATE1
     * @param DATE2
     *
     * @return
     */
    public static int daysBetween2(String DATE1, String DATE2) {

        // Parses to the hour and divides the millisecond gap by 3,600,000, truncating toward zero.
        // No zone offset is added, so the result is elapsed hours, and a daylight-saving change
        // between the two times shifts it by one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        Calendar cal = Calendar.getInstance();
        long time1 = 0;
        long time2 = 0;
        try {
            cal.setTime(sdf.parse(DATE1));
            time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(DATE2));
            time2 = cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long between_days = (time2 - time1) / (1000 * 3600);
        return Integer.parseInt(String.valueOf(between_days));

    }

    /*
     *找到在已知时间内交集时间
     */
    public static Map<String, Object> comparisonRQ(String startdate1,
                                                   String enddate1, String startdate2, String enddate2)
            throws Exception {
        // Returns a map whose keys startdate and enddate hold the overlap of two yyyy-MM-dd
        // ranges, taken from the original strings. For ranges 1–10 and 5–20 of one month, only the
        // first branch matches, giving start 5 and end 10.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1s = null;
        Date date1e = null;
        Date date2s = null;
        Date date2e = null;
        try {
            String newStartDate = "";
            String newEndDate = "";

            date1s = sdf.parse(startdate1);
            date1e = sdf.parse(enddate1);
            date2s = sdf.parse(startdate2);
            date2e = sdf.parse(enddate2);

            // The four checks run in order, and a later match overwrites an earlier one. When none
            // matches, as for ranges 1–3 and 5–20, both values stay empty strings.
            if (date1s.getTime() <= date2s.getTime()
                    && date2s.getTime() <= date1e.getTime()
                    && date1e.getTime() <= date2e.getTime()) {
                newEndDate = enddate1;
                newStartDate = startdate2;
            }
            if (date1s.getTime() >= date2s.getTime()
                    && date2s.getTime() <= date1e.getTime()
                    && date1e.getTime() <= date2e.getTime()) {
                newEndDate = enddate1;
                newStartDate = startdate1;

            }
            if (date2s.getTime() <= date1s.getTime()
                    && date1s.getTime() <= date2e.getTime()
                    && date2e.getTime() <= date1e.getTime()) {
                newEndDate = enddate2;
                newStartDate = startdate1;
            }
            if (date2s.getTime() >= date1s.getTime()
                    && date1s.getTime() <= date2e.getTime()
                    && date2e.getTime() <= date1e.getTime()) {
                newEndDate = enddate2;
                newStartDate = startdate2;
            }
            startdate2 = newStartDate;
            enddate2 = newEndDate;


            System.out.println(startdate2 + "----" + enddate2);

        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure is rethrown as a new ParseException with error offset 0. Any other
            // exception is wrapped in a plain Exception.
            throw new ParseException(e.getMessage(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }

        Map<String, Object> strout = new HashMap<>();
        strout.put("startdate", startdate2);
        strout.put("enddate", enddate2);

        return strout;
    }


    /*
     * 将时间转换为时间戳
     */
    public static String dateToStamp(String s) throws ParseException {

        // Returns epoch milliseconds as decimal text. The input is read in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        return String.valueOf(date.getTime());
    }


    /*
     * 将时间戳转换为时间
     */
    public static String stampToDate(String s) {
        // Takes epoch milliseconds as text and keeps only the time of day, so the date part is
        // lost. Non-numeric text makes the Long constructor throw NumberFormatException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);

    }

    public static String getStrTime(String timeStampSecond) {
        //为什么要乘以1000，因为Timestamp实际使用的毫秒数，
        //传递过来的时间戳是秒
        Long lt = Long.valueOf(timeStampSecond);
        Date d = new Date(lt * 1000);
        // Each field is zero-padded and followed by its unit character, from 年 after the year to 秒
        // after the seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        return sdf.format(d);
    }

}
