package unnamed;

import com.qualerix.dianshangbao.oawork.attence.bean.WorkDays;

import java.util.List;

/**
 * Converts the attendance work days between the picker list, the rule string sent to the
 * server ("1,2,3,4,5"; 0 is Sunday, 6 Saturday) and the display text ("周一、周二、周三、周四、周五").
 */
public class WorkDaysUtil {

    private static final String[] DAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Day codes of the selected entries, comma separated in list order ("" when none).
     */
    public static String getStringByList(List<WorkDays> workDays) {
        StringBuilder builder = new StringBuilder();
        if (workDays != null) {
            for (WorkDays day : workDays) {
                if (day != null && day.isSelected()) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(day.getDay());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Display text of a rule string: the day names joined with "、"; codes outside 0-6 are
     * skipped.
     */
    public static String getWorkDaysStringByString(String days) {
        if (days == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String code : days.split(",")) {
            String c = code.trim();
            if (c.length() == 1 && c.charAt(0) >= '0' && c.charAt(0) <= '6') {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(DAY_NAMES[c.charAt(0) - '0']);
            }
        }
        return builder.toString();
    }
}
