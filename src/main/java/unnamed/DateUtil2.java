package unnamed;

import java.util.Date;

/**
 * Date formatting of the hrm screens: the patterns of {@link DateFormatUtils} plus the name the
 * offline notice uses for "yyyy-MM-dd HH:mm".
 */
public class DateUtil2 extends DateFormatUtils {

    /**
     * @return yyyy-MM-dd HH:mm格式的dateStr
     */
    public static String dateFormatYYYYMMDDHHmm(Date date) {
        return dateFormatYYYYMMDDHHMM(date);
    }
}
