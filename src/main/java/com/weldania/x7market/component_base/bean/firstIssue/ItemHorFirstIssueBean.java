/*
 * Holds one comment snippet shown on a launch card, as an avatar reference and its text.
 */
package com.weldania.x7market.component_base.bean.firstIssue;

public class ItemHorFirstIssueBean {

    public String avatar;
    public String content;
}
