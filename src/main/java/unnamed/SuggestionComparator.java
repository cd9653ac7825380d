package unnamed;

import com.qualerix.hrm.core.model.SuggestionListModel;

import java.util.Comparator;

/**
 * Orders feedback messages oldest first by gmtModified. Times are compared as numbers when both
 * are numeric (timestamps), otherwise as text, which orders "yyyy-MM-dd HH:mm:ss" times;
 * entries without a time go last.
 */
public class SuggestionComparator implements Comparator<SuggestionListModel> {

    @Override
    public int compare(SuggestionListModel o1, SuggestionListModel o2) {
        String t1 = o1.getGmtModified();
        String t2 = o2.getGmtModified();
        if (t1 == null || t1.length() == 0) {
            return (t2 == null || t2.length() == 0) ? 0 : 1;
        }
        if (t2 == null || t2.length() == 0) {
            return -1;
        }
        try {
            return Long.compare(Long.parseLong(t1.trim()), Long.parseLong(t2.trim()));
        } catch (NumberFormatException e) {
            return t1.compareTo(t2);
        }
    }
}
