/*
 * Response model with error and tips fields, a top-level group_tid and nested group data.
 */
package com.netease.nim.uikit.x7.bean.im;

public class IMGroupBean {
    public String errormsg;
    public int errorno;
    public int tips_type;
    public String tips_title;
    public String group_tid;
    public IMGroupInfoBean im_group_data;

    /**
     * Non-static inner class, so constructing it needs an enclosing IMGroupBean instance; it
     * repeats group_tid, and every field, join_count included, is a String.
     */
    public class IMGroupInfoBean {
        public String show_name;
        public String format_createtime;

        public String group_tid;
        public String group_id;
        public String group_name;
        public String group_image;
        public String group_explain;
        public String group_introduce;
        public String join_count;
        public String game_name;
        public String group_admin_nickname;
    }
}
