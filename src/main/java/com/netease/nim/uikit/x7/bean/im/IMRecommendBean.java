/*
 * Recommendation model: a title plus two lists of GroupInfoBean entries.
 */
package com.netease.nim.uikit.x7.bean.im;

import java.util.List;

public class IMRecommendBean {

    public String hot_group_title;
    public List<GroupInfoBean> hot_group_list;
    public List<GroupInfoBean> game_groups_played_list;
}
