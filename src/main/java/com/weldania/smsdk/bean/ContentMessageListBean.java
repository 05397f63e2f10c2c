/*
 * Wraps a response that carries an error number and message, a tips type and title, and a list of
 * content messages. Each message has an id, a title, a description, jump data and a start time.
 * The message class also defines three type codes as string constants.
 */
package com.weldania.smsdk.bean;

import java.util.List;

public class ContentMessageListBean {
    public int errorno;
    public String errormsg;
    public int tips_type;
    public String tips_title;
    public List<ContentMessage> contentMessageList;

    /**
     * Because this is a non-static inner class, each ContentMessage needs an enclosing
     * ContentMessageListBean instance when it is created.
     */
    public class ContentMessage {
        // 小窗公告中弹窗消息和游戏公告的key
        public String content_message_id;
        public String content_message_title;
        public String description_info;
        public String jump_type;
        public String jump_id;
        public String start_time;
        /**
         * 每日好礼
         */
        public static final String TYPE_DAILY_BOON = "22";
        /**
         * 游戏公告
         */
        public static final String TYPE_GAME_NOTICE = "33";
        /**
         * sdk公告
         */
        public static final String TYPE_SDK_NOTICE = "34";
    }
}
