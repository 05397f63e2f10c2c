/*
 * Orders team members by sort letter, with "@" before everything and "#" after everything, and
 * other letters compared as strings. Equal letters compare as 0, so "@" comes before "A" and "Z"
 * comes before "#".
 */
package com.netease.nim.uikit.x7.util;

import com.netease.nim.uikit.business.team.model.X7TeamMemberBean;

import java.util.Comparator;

/**
 * Description: 排序
 */
public class PinyinComparator implements Comparator<X7TeamMemberBean> {

    @Override
    public int compare(X7TeamMemberBean left, X7TeamMemberBean right) {
        // 升序
        if (left.getSortLetters().equals(right.getSortLetters())) {
            return 0;
        }
        if (left.getSortLetters().equals("@") || right.getSortLetters().equals("#")) {
            return -1;
        } else if (left.getSortLetters().equals("#") || right.getSortLetters().equals("@")) {
            return 1;
        } else {
            return left.getSortLetters().compareTo(right.getSortLetters());
        }
    }
}
