/*
 * Rule model with a title and rule lines in two parallel string lists, simple and traditional.
 */
package com.netease.nim.uikit.x7.bean.im;

import java.util.List;

public class IMPKRuleBean {

    public String group_id;
    public String title;
    public List<String> score_rule_simple;
    public List<String> score_rule_traditional;
}
