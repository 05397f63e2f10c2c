/*
 * Public-field holder for a user's progress in an exclusive activity, with a per-role award list.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 专属活动-用户奖励信息
 */
public class X7ExclusiveActUserRewardInfoBean {

    public String rechargedAmount;
    public String nextLevelTip;
    public String reachedLevelTip;
    public List<GameRoleAwardBean> gameRoleAwards;

    /**
     * Non-static inner class, so each award instance belongs to an enclosing object.
     */
    public class GameRoleAwardBean {
        public String receivedTimes;
        public String receiveStatus;
        public String reachedLevel;

    }
}
