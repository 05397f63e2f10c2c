package com.weldania.smsdk.bean.mall;

import java.util.List;

//商城接口返回的内容
public class MallStageBean {

    /**
     * stageId : 1
     * activityId : 1
     * price : 130.00
     * receiveTimes : 6
     * chooseTimes : 2
     * propList : {} fprop 固有物品列表 , cprop 可选物品列表
     * currentBuyTimes : 0
     * buttonInfo : {"mainState":1,"regularPropsState":1,"customizedPropsState":1}
     */


    //购买基金的数据

    public String stageId;
    public String activityId;
    public String price;
    public String receiveTimes;

    /**
     * The sample shows chooseTimes as a count string, e.g. "2".
     */
    public String chooseTimes;
    public StageBean.PropBean propList;
    public String currentBuyTimes;
    /**
     * propList and buttonInfo use StageBean's nested types, so both beans share one shape for
     * these.
     */
    public StageBean.ButtonInfoBean buttonInfo;

    public class ButtonInfo{
        /**
         * mainState : 1
         * regularPropsState : 1
         * customizedPropsState : 1
         */

        public String mainState;// 可购买的状态
        public String regularPropsState;//默认的
        public String customizedPropsState;// 可选的状态
    }

    public class PropBean{
        public List<StageBean.FixedBean> regularPropsList;

    }

    public class FixedBean{

        /**
         * propId : 1
         * propType : 1
         * rewardType : 1
         * propName : 300钻石
         * propNum : 1000.00
         * propDesc : 基金固定
         * stageId : 1
         */

        public String propId;
        /**
         * "0" means an item and "1" means a gift code, both as strings.
         */
        public String propType;// 0 道具   1 礼包码
        public String rewardType;
        public String propName;
        public String propNum;
        public String propDesc;
        public String propIcon;

        public String stageId;
    }
}
