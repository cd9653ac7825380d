package com.qualerix.dianshangbao.dictionarysorting;

import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;

import java.util.Comparator;

/**
 * Orders colleagues by their index letter (A-Z), with "@" entries first and "#" (names not
 * starting with a letter) last.
 */
public class PinyinComparatorSort implements Comparator<DepartMentUserVo> {

    @Override
    public int compare(DepartMentUserVo o1, DepartMentUserVo o2) {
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
