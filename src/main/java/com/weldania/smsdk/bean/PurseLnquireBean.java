package com.weldania.smsdk.bean;

/**
 * The first fifteen fields match PurseData one to one so changeNumOfData can copy them directly.
 * Add any new shared field to both classes.
 */
public class PurseLnquireBean {

    public String exchange_rate_string;
//    "channel_fee": "0.49",
    public String channel_fee;
//    "show_channel_fee": "1",
    public String show_channel_fee;
//    "all_amount": 106.49,
    public String all_amount;
//    "show_all_amount": "1",
    public String show_all_amount;
//    "currency_name": "元宝",
    public String currency_name;
//    "has_channel_fee": "1",
    public String has_channel_fee;
//    "recharge_extends_status": 0,
    public String recharge_extends_status;
//	"recharge_amount": "95", //元
    public String recharge_amount;
//	"real_recharge_amount": "95.50", //实付
    public String real_recharge_amount;
//	"pay_way": "y",
    public String pay_way;
//	"payment_type": "swk",
    public String payment_type;
//	"virtual_money": "19.70",
    public String virtual_money;
//	"give_virtual_money": "0.50",
    public String give_virtual_money;
//	"currency": "元宝"
    public String currency;
  //"has_channel_details":"1"
    public String has_channel_details;
    /**
     * mid and has_channel_details exist only here and are never copied into PurseData.
     */
    public String mid;

}
