/*
 * Holds the mall list response: the first active activity, a draw-count string and the list of
 * active activities. Each EffectiveActivityDetail ties its activityType to the five type constants
 * through MallActivityType, and carries a receive-button flag described by the two button
 * constants.
 */
package com.weldania.smsdk.bean.mall;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

//商城接口返回的内容
public class MallListBean {

   public MallActivityBean firstEffectiveActivity;
   /**
    *  addDrawTime : 累计游戏通行证中有的参数 game_pass
    */
   public String addDrawTimes;
    public List<EffectiveActivityDetail> effectiveActivityList;

    /**
     * Static nested class, so entries can be created without a MallListBean instance.
     */
    public static class EffectiveActivityDetail{
        public static final String MALL_ACTIVITY_TYPE_CUSTOM = "1";//自定义活动
        public static final String MALL_ACTIVITY_TYPE_FUND = "2";//和平精英、三国基金
        public static final String MALL_ACTIVITY_TYPE_GAME_PASS = "3";// 游戏通行证
        public static final String MALL_ACTIVITY_TYPE_MONTH_CARD = "4";// 游戏月卡
        public static final String MALL_ACTIVITY_TRUNTABLE_LOTTERY = "5";// 游戏转盘抽奖
        /**
         * SOURCE retention means the annotation only drives build-time lint checks. Nothing stops
         * a response from putting another value in activityType at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({MALL_ACTIVITY_TYPE_CUSTOM, MALL_ACTIVITY_TYPE_FUND, MALL_ACTIVITY_TYPE_GAME_PASS,MALL_ACTIVITY_TYPE_MONTH_CARD,MALL_ACTIVITY_TRUNTABLE_LOTTERY})
        public @interface MallActivityType {

        }

        /**
         * activityId : 1
         * activityType : 1
         * tagName : 自定义活动
         */
        public String activityId;
        @MallActivityType
        public String activityType;
        public String tagName;
        public static final String SHOW_RECEIVE_TYPE = "1";// 显示领取按钮
        public static final String HIDE_RECEIVE_TYPE = "-1";// 隐藏领取按钮
        public String isCanReceiveReward;// 1显示领取 -1不显示
    }
}
