/*
 * Groups the detail of one exclusive activity: the activity's own info, the user's reward progress
 * as X7ExclusiveActUserRewardInfoBean, and the reward tiers as X7ExclusiveActRewardBean. All
 * fields are public strings or nested beans, with no logic.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 专属活动详情
 */
public class X7ExclusiveActsDetailBean {

    public ActivityInfoBean activity;
    public X7ExclusiveActUserRewardInfoBean gameRoleAwardInfo;
    public List<X7ExclusiveActRewardBean> rewardLevelConfigs;

    /**
     * Has the same fields as X7ExclusiveActsInfoBean.ActivityInfoBean but is a separate non-static
     * inner type, so one cannot be passed where the other is expected.
     */
    public class ActivityInfoBean {
        /**
         * activityId : 198
         * activityName : 大富大贵
         * activityDesc : 超多奖品哟
         * startTime : 2021-10-27 10:00:00
         * endTime : 2021-11-27 20:00:00
         * activityIntroduction : 活动介绍
         * activityType : 1
         * deliveryType : 1
         * deliveryDesc :
         * activityTitle :
         * activityBrief :
         * isDaily : 1
         * activityTimeRange : 2021-10-27 10:00:00~2021-11-27 10:00:00
         * isJoined : 1
         */

        public String activityId;
        public String activityName;
        public String activityTitle;
        public String activityType;
        public String activityDesc;
        /**
         * Holds start and end joined by "~", as in the sample above.
         */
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
