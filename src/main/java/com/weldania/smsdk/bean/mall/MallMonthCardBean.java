/*
 * Holds the month-card detail response: a mall id plus an ActivityDeal with dates, price and stage
 * list. The ActivityDeal's ExtendBean adds purchase state, daily receive time and draw counts.
 * Stage lists reuse StageBean, and privilege entries use the static McPrivilege.
 */
package com.weldania.smsdk.bean.mall;

import java.util.List;

//商城-月卡详情 接口返回的内容
public class MallMonthCardBean {
    public static final String BUY_GIFT="1";// 购买礼包
    public String mallId;

    public ActivityDeal activityDetail;

    /**
     * ActivityDeal and ExtendBean are non-static inner classes, so each instance belongs to an
     * enclosing object. McPrivilege is static and stands alone.
     */
    public class ActivityDeal {
        public String activityId;
        public String activityName;
        public String activityType;
        public String tagName;
        public String activityIntroduce;
        public String activityRule;//活动规则描述
        public String startTime;
        public String endTime;
        public String lastReceiveTime;
        public String price;
        public List<StageBean> stageList;
        /**
         * totalDrawTimes : 1 leftDrawTime: 上限总次数 remainDrawTimes 剩余次数 领取多少次了
         * buyActivityStatus : 1
         * remainDrawTimes : 1
         */
        public String requireType;
        public String subsidiaryActivityId;

        public ExtendBean activityExtendsInfo;//扩展信息

        public class ExtendBean {
            public List<McPrivilege> welfareInfo;//福利特权 特权文案
            /**
             * Status and count fields are strings, so compare them with equals and parse the
             * counts before any arithmetic.
             */
            public String buyActivityStatus;//购买状态1 未购买 2过时 3已经购买
            public String receiveTime;//每日领取时间
            public String remainDrawTimes;//剩余可以领取的次数
            public String totalDrawTimes;// 总的领取次数
            public String leftDrawTimes;// 最大领取次数
            public List<StageBean> subsidiaryStageList;//装备购买列表
        }
    }

    public static class McPrivilege {
        /**
         * title : 面向全体用户购买开启
         */
        public String img;
        public String title;
    }
}
