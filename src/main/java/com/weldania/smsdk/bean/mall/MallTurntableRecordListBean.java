package com.weldania.smsdk.bean.mall;

import java.util.List;

public class MallTurntableRecordListBean {

    /**
     * "recordId": 70, 记录id
     * "issueId": 16, 期号id
     * "propName": "期望值预测10点", 礼品名称
     * "propQuantity": 1, 礼品数量
     * "drawTime": "05月13 10:45", 抽奖时间
     * "isSpecial": "-1" 是否为特殊礼品 1特殊 -1普通
     */
    public List<MallTurntableRecordBean> recordList;

    /**
     * Static nested, so it can be built without a list bean.
     */
    public static class MallTurntableRecordBean {
        public String recordId;
        public String issueId;
        public String propName;
        public String propQuantity;

        /**
         * Text already formatted for display, like "05月13 10:45", with no year.
         */
        public String drawTime;
        /**
         * "1" matches MallTurnTableResultBean.SPECIAL_REWARD.
         */
        public String isSpecial;// 是否需要设置红色 和 大奖标识  1 代表需要
    }
}
