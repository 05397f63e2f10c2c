/*
 * Wraps a has-group flag and the nested group info bean.
 */
package com.weldania.smsdk.bean.im;

public class YunXinBean {
    /**
     * is_have_group : 1
     */
    public String is_have_group;
    public YunXinBaseInfoBean group_info;
}
