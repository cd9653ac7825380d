package unnamed;

import com.qualerix.dianshangbao.oawork.attence.bean.WorkDays;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers of the attendance rule editor: work-day text and picker list, reminder seconds as
 * minute text, and shortening of long labels.
 */
public class AttenceStringUtil {

    /** Picker order Monday to Sunday with the day codes the server uses (0 is Sunday). */
    private static final String[] PICKER_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] PICKER_CODES = {"1", "2", "3", "4", "5", "6", "0"};
    /** Day characters indexed by day code. */
    private static final String DAY_CHARS = "日一二三四五六";

    /** Labels longer than this are cut. */
    private static final int MAX_LABEL_LENGTH = 10;

    /**
     * The seven days for the work-day picker, marked as selected when the display text names them.
     * Both "周一、周二、周五" and "每周一、二、五" are understood; "天" counts as Sunday too.
     */
    public static List<WorkDays> transString2List(String text) {
        boolean[] selected = new boolean[7];
        if (text != null) {
            for (String part : text.split("、")) {
                String day = part.trim().replace("每", "").replace("周", "").replace("星期", "");
                if (day.length() == 1) {
                    int code = "天".equals(day) ? 0 : DAY_CHARS.indexOf(day);
                    if (code >= 0) {
                        selected[code] = true;
                    }
                }
            }
        }
        List<WorkDays> days = new ArrayList<WorkDays>();
        for (int i = 0; i < PICKER_NAMES.length; i++) {
            int code = Integer.parseInt(PICKER_CODES[i]);
            days.add(new WorkDays(PICKER_NAMES[i], PICKER_CODES[i], selected[code]));
        }
        return days;
    }

    /**
     * Display text of the rule's day codes, e.g. "1,2,3" gives "周一、周二、周三".
     */
    public static String getWorkDaysStringByString(String weekDays) {
        return WorkDaysUtil.getWorkDaysStringByString(weekDays);
    }

    /**
     * Reminder time in seconds as the option text of the editor, e.g. "900" gives "15分钟". Text
     * that is not a number is returned unchanged.
     */
    public static String second2Minute(String seconds) {
        if (seconds == null) {
            return "";
        }
        try {
            long value = Long.parseLong(seconds.trim());
            return (value / 60) + "分钟";
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * Text longer than 10 characters becomes its first 9 characters plus "...".
     */
    public static String StringShort(String text) {
        if (text == null) {
            return "";
        }
        if (text.length() > MAX_LABEL_LENGTH) {
            return text.substring(0, MAX_LABEL_LENGTH - 1) + "...";
        }
        return text;
    }
}
