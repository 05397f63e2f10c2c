/*
 * Carries the user's exclusive-activity reward records as a list of ActsRecordsBean. Each record
 * is a flat set of string fields plus one local boolean.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 专属活动 我的消息记录
 */
public class X7ExclusiveActsRecordsBean {

    /**
     * rewardTime : 2021-11-09 14:41:59
     * deliveryType : 1
     * rewardLevel : 100.00
     * rechargeAmount : 100.00
     * rewardContent : 1.2苍之彼端-4400点券
     */

    //isRead:1已查看 -1未查看
    //receiveStatus:  0-未领取，1-已领取

    public List<ActsRecordsBean> roleRewardRecords;

    /**
     * Non-static inner class, so each record belongs to an enclosing X7ExclusiveActsRecordsBean
     * instance.
     */
    public class ActsRecordsBean {
        public String recordId;
        public String activityId;
        public String activityName;
        public String activityTitle;
        public String activityType;
        public String mid;
        public String rewardTime;
        public String guid;
        public String deliveryType;
        public String rewardLevel;
        public String rechargeAmount;
        public String rewardContent;
        public String giftPackCode;
        public String receiveStatus;//0-未领取1-已领取
        public String receivedTime;// 接收时间
        public String deliveryStatus;// -1未发送1已发送2发送中3发送失败
        public String deliveryDesc;//送货描述
        public String isRead;//是否已查阅 1已查阅 -1未查阅
        /**
         * Kept apart from the string isRead above. It starts false on each new record, and nothing
         * in this class keeps the two in step.
         */
        public boolean hasRead;//自定义参数用于本地逻辑处理
    }

}
