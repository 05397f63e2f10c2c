package com.netease.nim.uikit.x7.util;

import com.netease.nim.uikit.business.team.model.X7TeamMemberBean;

import java.util.Comparator;

/**
 * Description: 排序
 */
public class PinyinComparator implements Comparator<X7TeamMemberBean> {

    /**
     * "@" entries sort before all others and "#" entries after all others. Everything else sorts
     * by plain string order.
     */
    @Override
    public int compare(X7TeamMemberBean x7TeamMemberBean, X7TeamMemberBean t1) {
        // 升序
        if (x7TeamMemberBean.getSortLetters().equals(t1.getSortLetters())) {
            return 0;
        }
        if (x7TeamMemberBean.getSortLetters().equals("@") || t1.getSortLetters().equals("#")) {
            return -1;
        } else if (x7TeamMemberBean.getSortLetters().equals("#") || t1.getSortLetters().equals("@")) {
            return 1;
        } else {
            return x7TeamMemberBean.getSortLetters().compareTo(t1.getSortLetters());
        }
    }
}
