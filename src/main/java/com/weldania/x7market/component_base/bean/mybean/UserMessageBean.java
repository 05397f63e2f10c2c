/*
 * Models a page of user messages: counters and a paging marker kept as strings, a list of
 * MessageDetailBean entries, and a TaskDataBean. Each MessageDetailBean may carry a
 * GameDownLoadInfoBean in add_info, so the data nests three levels deep. None of these classes has
 * behaviour, and every field is public and starts null or false.
 */
package com.weldania.x7market.component_base.bean.mybean;

import com.weldania.x7market.component_base.bean.task.TaskDataBean;

import java.io.Serializable;
import java.util.List;

public class UserMessageBean {

    /**
     * Counts such as un_read and message_num are strings, so callers must parse them before doing
     * arithmetic and must expect null.
     */
    public String un_read;
    public String last_id;
    public String message_num;
    /**
     * Starts null, so iterate it only after a null check.
     */
    public List<MessageDetailBean> message_notice;
    public TaskDataBean task_data;

    public String reply_num;
    public String reply_praise_num;
    public String praise_num;

    /**
     * This is a static nested class, so instances hold no reference to an enclosing
     * UserMessageBean.
     */
    public static class MessageDetailBean {

        public String id;
        public String message_url;
        public String message_type;
        public String message_notice;
        public String mid;
        public String reward_vmoney;
        public String message_time;
        public String message_title;
        public String message_id;
        public String is_read;
        public String gid;
        public String smallaccount_type;
        public String osType;
        public GameDownLoadInfoBean add_info;
        public String internalTestSubTitle;
        public String show_name;
        public String gametype;

        public String comment_base_reward;
        public String comment_extra_reward;

        /**
         * isShowDetele and isSelect start false and, with add_info, are the only fields of this
         * class that are not Strings.
         */
        public boolean isShowDetele;

        public boolean isSelect;


        /**
         * This is also static, so instances hold no reference to an enclosing
         * MessageDetailBean.
         */
        public static class GameDownLoadInfoBean implements Serializable {
            /**
             * Only this innermost class implements Serializable; all its fields are Strings, but
             * the beans that contain it do not implement the interface.
             */
            public String label_name;
            public String guid;
            public String group_id;
            public String game_name;
            public String gamesize;
            public String package_name;
            public String game_versionCode;
            public String download_url;
            public String return_rate;
            public String discount_type;
            public String discount;
            public String gid;
            public String gamediscount;
            public String game_logo;
            public String show_name;
            public String typename;
            public String one_game_info;
            public String gametype;
            public String atlas_direction_type;
            public String publicity_video;
            public String is_user_im;
            public String is_video;
            public String is_join;
            public String together_id;
            public String group_tid;
            public String jump_id;

            public String comment_id;

            public String gameOsType;
        }
    }
}
