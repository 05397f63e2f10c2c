package com.weldania.smsdk.bean.mall;

import java.util.ArrayList;
import java.util.List;

//商城接口返回的内容
public class StageBean {
    /**
     * These string codes are the values compared against ButtonInfoBean.mainState.
     */
    public static final String TYPE_BUTTON_CAN_BUY = "1";// 可购买
    public static final String TYPE_BUTTON_TO_GET = "2";// 待领取
    public static final String TYPE_BUTTON_SENDING = "3";// 发货中
    public static final String TYPE_BUTTON_HAS_RECEIVE = "4";// 已领取
    public static final String TYPE_BUTTON_NOT_TO_GET = "5";// 不可领取
    /**
     * Any rewardType other than "1" is treated as the custom kind.
     */
    public static final String REWARD_TYPE_FUND = "1";//动态礼包
    public static final String REWARD_TYPE_CUSTOM = "3";//!REWARD_TYPE_FUND 静态客制化
    public static final String TYPE_PROP_BOX = "2"; //不需要选择的货物 显示的是文字 而且是一个
    public static final String TYPE_GET_GIFT_REQUIRE_DAY = "4";// 礼包游戏日历显示形式
    public static final int CENTER_MAX_NUMBER = 2;
    /**
     * Static, so one list is shared by every StageBean and keeps its items until someone clears
     * it.
     */
    public static  List<FixedBean> notBuyCheckedPropList =  new ArrayList<>();// 未购买的状态下 选中的物品数组
    /**
     * stageId : 1
     * activityId : 1
     * price : 130.00
     * receiveTimes : 6
     * chooseTimes : 2
     * currentBuyTimes : 0
     * requireValue : 0
     * requireType : 1
     * buttonInfo : {"mainState":1,"regularPropsState":1,"customizedPropsState":1}
     * userChooseStagePropIdList : [1,102,103]
     * stageName : 68or65?
     */


    //购买基金的数据

    public String stageId;
    public String activityId;
    public String price;
    public String receiveTimes;
    public PropBean propList;
    /**
     * chooseTimes: 接口文档写死了 固定位两个, 带的数据列表长度就是可选物品的数量
     */
    public String chooseTimes;
    /**
     * Numbers arrive as strings, as in the sample "0". Parse them before doing arithmetic.
     */
    public String currentBuyTimes;
    public String requireValue;
    public String requireType;
    public String stageName;
    public ButtonInfoBean buttonInfo;
    /**
     * 用户选择的提供给后台的id
     */
    public List<FixedBean> userChooseStagePropIdList;

    /**
     * A non-static inner class, so instances are tied to an outer StageBean.
     */
    public class ButtonInfoBean {
        /**
         * mainState : 1
         * regularPropsState : 1
         * customizedPropsState : 1
         */

        public String mainState;// 可购买 待领取 发货中 已领取
        public String regularPropsState;//默认的
        public String customizedPropsState;// 可选的状态
    }

    public class PropBean {
        //不能选择的 固定物品
        public List<FixedBean> regularPropsList;
        /**
         * Selection is tracked per item in FixedBean.checked.
         */
        public List<FixedBean> customizedPropsList;// 可选物品

    }

    /**
     * Being an inner class, creating one outside StageBean requires stageBean.new FixedBean().
     */
    public class FixedBean {

        /**
         * propId : 1
         * propType : 1
         * rewardType : 1
         * propName : 300钻石
         * propNum : 1000.00
         * propDesc : 基金固定
         * stageId : 1
         */

        public String propId;// 可选物品的时候 使用物品id 带到下次领取商品已选择里面有用 还有就是特权的的物品id
        /**
         * The value is a String, so compare "0" or "1" with equals.
         */
        public String propType; // 礼品码自定义需要 0 道具   1 礼包码
        public String rewardType; // 是否为自带的名字
        public String propName;
        public String propNum;
        public String propDesc;
        public String propIcon;
        public String stageId;
        /**
         * Use this id when receiving. propId is the id carried into the next selection.
         */
        public String stagePropId; //物品id 领取的时候用

        //是否选中 非服务器的字段
        public boolean checked = false;
    }
}
