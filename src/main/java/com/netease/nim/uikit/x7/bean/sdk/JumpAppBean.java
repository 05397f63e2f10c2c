/*
 * Plain data holder for an app jump target; every value, flags included, is a string.
 */
package com.netease.nim.uikit.x7.bean.sdk;

public class JumpAppBean {

    public String jump_id;
    public String group_id;
    public String jump_type;
    public String together_id;
    public String mid;
    public String is_join;
    public String is_user_im;
    public String group_tid;
}
