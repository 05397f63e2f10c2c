/*
 * Public-field group model in which every value, including counts and flags such as join_count and
 * is_h5, is a String.
 */
package com.netease.nim.uikit.x7.bean.im;

public class GroupInfoBean {
    public String group_id;
    public  String gid;
    public  String is_h5;
    public  String group_tid;
    public  String together_id;
    public  String group_image;
    public  String group_name;
    public  String announcement;
    public  String news;
    public  String gametype;
    public  String join_count;
}
