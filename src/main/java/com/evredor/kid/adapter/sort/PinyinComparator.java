/*
 * Comparator that sorts language entries by their sort letters.
 */
package com.evredor.kid.adapter.sort;

import com.evredor.kid.bean.SortLanguageBean;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortLanguageBean> {

    @Override
    public int compare(SortLanguageBean o1, SortLanguageBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        // When both are "#" or neither is, plain String order applies; it is case-sensitive, so
        // "B" precedes "a", and two "#" compare equal.
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
