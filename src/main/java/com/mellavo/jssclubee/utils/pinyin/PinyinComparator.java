/*
 * Orders companies by their sort-letter string, placing every "#" entry after all the letters and
 * treating two "#" entries as equal.
 */
package com.mellavo.jssclubee.utils.pinyin;

import com.mellavo.jssclubee.bean.Company;

import java.util.Comparator;

/**
 * 按首字母（sortLetters）A-Z 排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<Company> {

    @Override
    public int compare(Company o1, Company o2) {
        boolean other1 = o1.getSortLetters().equals("#");
        boolean other2 = o2.getSortLetters().equals("#");
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
