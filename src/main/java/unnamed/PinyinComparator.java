package unnamed;

import com.qualerix.dianshangbao.oawork.attence.bean.DepartMentChooseModel;

import java.util.Comparator;

/**
 * Orders departments by their pinyin sort letter (A-Z), with "@" entries first and "#" (names
 * not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<DepartMentChooseModel> {

    @Override
    public int compare(DepartMentChooseModel o1, DepartMentChooseModel o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (l1.equals(l2)) {
            return 0;
        }
        if ("@".equals(l1) || "#".equals(l2)) {
            return -1;
        }
        if ("#".equals(l1) || "@".equals(l2)) {
            return 1;
        }
        return l1.compareTo(l2);
    }
}
