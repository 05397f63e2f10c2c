/*
 * Aggregates two IMUserPKInfoBean sides, the PK rule data, a score rule list and per-user score
 * entries.
 */
package com.netease.nim.uikit.x7.bean.im;

import java.util.List;

public class IMPKBean {

    public IMUserPKInfoBean group_user_info;
    public IMUserPKInfoBean pk_group_user_info;
    public IMPKRuleBean group_rule_data;
    public List<IMUserGoupScoreRuleBean> groupScoreRule;
    public List<IMScoreInfoBean> user_score;
}
