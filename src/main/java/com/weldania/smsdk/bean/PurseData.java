/*
 * Holds the purse (recharge) page state: amount, fee and currency strings, the payment channel
 * list, the preset amount options and the custom-input hint. changeNumOfData refreshes the amount
 * fields from a PurseLnquireBean and leaves the lists and input texts as they were.
 */
package com.weldania.smsdk.bean;

import com.weldania.base.pay.PayWayBean;

import java.util.List;

public class PurseData {


   public String exchange_rate_string;
    public String channel_fee;
    public String show_channel_fee;
    public String all_amount;
    public String show_all_amount;
    public String currency_name;
    public String has_channel_fee;
    public String recharge_extends_status;//recharge_extends_status	是	int	0	充值赠送是否激活，0,没激活  1,激活
    public String recharge_amount;//"recharge_amount": "95",
    public String real_recharge_amount;//"real_recharge_amount": "95.50",
    public String pay_way;//"pay_way": "y",
    public String payment_type;//"payment_type": "swk",
    public String virtual_money;//"virtual_money": "19.70",
    public String give_virtual_money;//"give_virtual_money": "0.50",
    public String currency;
    public String show_input_text;


    public List<PayWayBean>pay_channel_list;//充值列表
    public List<PayNumData> money_option_arr;//默认充值金额、列表

    public String input_text;//自定义充值=自定义充值金额显示提示


    /**
     * Overwrites the fifteen amount, fee and currency fields with the bean's values, nulls
     * included. pay_channel_list, money_option_arr, input_text and show_input_text are not
     * touched. The bean's has_channel_details and mid are not copied. A null bean throws
     * NullPointerException.
     */
    public void changeNumOfData(PurseLnquireBean bean){

        exchange_rate_string = bean.exchange_rate_string;
        channel_fee = bean.channel_fee;
        show_channel_fee = bean.show_channel_fee;
        all_amount = bean.all_amount;
        show_all_amount = bean.show_all_amount;
        currency_name = bean.currency_name;
        has_channel_fee = bean.has_channel_fee;
        recharge_extends_status = bean.recharge_extends_status;
        recharge_amount = bean.recharge_amount;
        real_recharge_amount = bean.real_recharge_amount;
        pay_way = bean.pay_way;
        payment_type = bean.payment_type;
        virtual_money = bean.virtual_money;
        give_virtual_money = bean.give_virtual_money;
        currency = bean.currency;
    }

}
