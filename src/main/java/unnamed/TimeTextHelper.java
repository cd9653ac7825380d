package unnamed;

/**
 * Label of the statistics period shown in the home top bar.
 */
public class TimeTextHelper {

    /**
     * Period label for a tag: "0" today, "1" yesterday, "2" last 7 days, "3" last 30 days; any
     * other tag is a custom period shown as "begin至end" (or the one date given, or "" when
     * neither is given).
     */
    public static String getTimeTextByTag(String tag, String beginTime, String endTime) {
        if ("0".equals(tag)) {
            return "今日";
        } else if ("1".equals(tag)) {
            return "昨日";
        } else if ("2".equals(tag)) {
            return "近7天";
        } else if ("3".equals(tag)) {
            return "近30天";
        }
        boolean hasBegin = beginTime != null && beginTime.trim().length() > 0;
        boolean hasEnd = endTime != null && endTime.trim().length() > 0;
        if (hasBegin && hasEnd) {
            return beginTime + "至" + endTime;
        } else if (hasBegin) {
            return beginTime;
        } else if (hasEnd) {
            return endTime;
        }
        return "";
    }
}
