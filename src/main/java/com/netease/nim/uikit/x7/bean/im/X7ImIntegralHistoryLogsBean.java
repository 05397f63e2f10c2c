/*
 * Model holding a list of score log entries; each UserScoreLogArrBean records an event detail,
 * score, event type and name, and creation time, all as private Strings with plain accessors.
 */
package com.netease.nim.uikit.x7.bean.im;

import java.util.List;

public class X7ImIntegralHistoryLogsBean {
    /**
     * Starts null until set; the getter hands back the stored list itself, so changes made through
     * it affect this object.
     */
    private List<UserScoreLogArrBean> userScoreLogArr;

    public List<UserScoreLogArrBean> getUserScoreLogArr() {
        return userScoreLogArr;
    }

    public void setUserScoreLogArr(List<UserScoreLogArrBean> userScoreLogArr) {
        this.userScoreLogArr = userScoreLogArr;
    }

    /**
     * Static nested class, so entries can be created without an enclosing
     * X7ImIntegralHistoryLogsBean.
     */
    public static class UserScoreLogArrBean {
        private String event_detail;
        /**
         * Held as text, so any sign or number format comes straight from whatever was set.
         */
        private String score;
        private String event_type;
        private String event_type_name;
        private String create_time;

        public String getEvent_detail() {
            return event_detail;
        }

        public void setEvent_detail(String event_detail) {
            this.event_detail = event_detail;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getEvent_type() {
            return event_type;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public String getEvent_type_name() {
            return event_type_name;
        }

        public void setEvent_type_name(String event_type_name) {
            this.event_type_name = event_type_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
