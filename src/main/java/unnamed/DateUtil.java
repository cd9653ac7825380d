package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting of the attendance and task screens: the patterns of {@link DateFormatUtils}
 * plus parsing with a caller-given pattern.
 */
public class DateUtil extends DateFormatUtils {

    /**
     * Parses date with the given pattern, for example "HH:mm" or "yyyy-MM-dd HH:mm:ss".
     *
     * @throws ParseException when the text does not start with the pattern
     */
    public static Date stringFormatDateWithPattern(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.parse(date);
    }
}
