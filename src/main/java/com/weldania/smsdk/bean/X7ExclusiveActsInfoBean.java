/*
 * Holds the exclusive-activity overview for a game: its icon and intro texts, the user's current
 * role, the roles to choose from, the activity list and an unread-record count.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 专属活动
 */
public class X7ExclusiveActsInfoBean {

    public String gameIcon;
    public String introduction;
    public RoleInfoBean myRoleInfo;
    public List<RoleInfoBean> roles;
    public List<ActivityInfoBean> activities;
    /**
     * Count kept as text, so it must be parsed before any arithmetic.
     */
    public String unreadRecordNum;
    public String roleJoinIntroduction;

    public class RoleInfoBean {
        public String gameRoleId;
        public String gameRoleName;
        public String gameArea;
        /**
         * The only non-string field in RoleInfoBean. It starts false on each new instance and is
         * tied to no other field here.
         */
        public boolean isCheck;
    }

    public class ActivityInfoBean {
        public String activityId;
        public String activityName;
        public String activityTitle;
        public String activityType;
        public String activityDesc;
        public String activityTimeRange;
        public String activityBrief;
        public String activityIntroduction;
        public String startTime;
        public String endTime;
        public String isJoined;
        public String isDaily;
        public String deliveryType;
        public String deliveryDesc;
    }
}
