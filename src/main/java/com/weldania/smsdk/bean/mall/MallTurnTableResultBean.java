package com.weldania.smsdk.bean.mall;

//商城转盘 获奖单个道具信息
public class MallTurnTableResultBean {
    /**
     * isSpecial is compared against these string values, not parsed as a number.
     */
    public static final String SPECIAL_REWARD = "1";// 上一次是特殊 幸运或大奖
    public static final String COMMON_REWARD = "-1";// 上一次非特殊奖 普通奖励

    public String propIcon;
    public String propNum;
    public String propName;
    public String isSpecial;// -1普通奖励 1特殊奖励 string类型
}
