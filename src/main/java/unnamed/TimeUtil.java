package unnamed;

/**
 * Time unit conversion of the attendance settings.
 */
public class TimeUtil {

    /**
     * Turns a minute count, as shown in the settings (e.g. "15分钟" or "15"), into seconds
     * ("900"). The leading digits are the minutes; text without digits gives "".
     */
    public static String minute2Second(String minuteText) {
        if (minuteText == null) {
            return "";
        }
        String text = minuteText.trim();
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return "";
        }
        long minutes = Long.parseLong(text.substring(0, end));
        return String.valueOf(minutes * 60);
    }
}
