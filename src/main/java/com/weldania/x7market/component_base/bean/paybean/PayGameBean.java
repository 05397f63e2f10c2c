package com.weldania.x7market.component_base.bean.paybean;

/**
 * 免密下单
 */
public class PayGameBean {
    //判断是否极简状态
    public String isOnlyConsumption;
    //账户余额
    public String balance;
    //支付后余额
    public String rechargeAmount;
    //所需支付金额
    public String needPayPrice;
    //订单编号
    public String xqsy_order_id;
    //游戏id
    public String gid;
    //充值金额
    public String gamePrice;

}
