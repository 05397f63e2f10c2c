/*
 * Holds a feedback ticket's status, id, content and second-level replies as Serializable strings.
 * Each Reply is built from its comment text alone.
 */
package com.weldania.x7market.component_base.bean;

import java.io.Serializable;
import java.util.List;

public class WorkSheetBean implements Serializable {
    /**
     * 回复列表，二级回复用
     */
    public List<Reply> reply;
    /**
     * 状态
     */
    public String status;
    /**
     * ticket_id
     */
    public String ticketId;
    /**
     * 反馈内容
     */
    public String content;


    public static class Reply implements Serializable {
        /**
         * 回复内容
         */
        public String comment;

        public Reply(String comment) {
            this.comment = comment;
        }
    }
}
