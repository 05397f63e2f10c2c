/*
 * Carries the values of one payment screen: prices before and after discount, channel fee and
 * total, currency, the pay channel list, an error code and message, coupon and game discount
 * items, tip text and type, and return data. Most fields are private with getters and setters, but
 * several are public and are read and written directly, with no accessors. Nothing is computed or
 * validated. Every String, list and nested object starts null, and the two int fields start at 0
 * until set.
 */
package com.weldania.base.pay;

import java.util.List;

// 支付方式实体
public class PayDataBean {
    private String  recharge_amount;        // 支付金额
    /**
     * Held as a String, so the flag must be compared as text, not as a boolean.
     */
    private String is_only_consumption;     //是否支持 后币支付
    private String  real_recharge_amount;    //用户优惠价（优惠折扣后的实际价格）
    private String game_price;  // 原价
    private String exchange_rate_string; //兑换规则
    private String channel_fee; //渠道费用
    private String all_amount;  //总金额
    private String currency_name;   //货币名称
    private String has_channel_fee; //是否有渠道费用
    private List<PayWayBean> pay_channel_list;  //支付方式列表

    /**
     * An int, so a bean whose code was never set reads as 0, alongside a null errormsg.
     */
    private int errorno;
    private String errormsg;
    /**
     * Separate from recharge_amount, real_recharge_amount and all_amount; no method here ties
     * these amounts together.
     */
    private String amount;
    /**
     * Both nested items stay null until set, so callers check them before reading their fields.
     */
    private GameDiscountItemBean game_discount_item;
    private CouponItemBean coupon_item;

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getAmount() {return amount;}

    public void setAmount(String amount) {this.amount = amount;}
    public String getGame_price() {return game_price;}

    public GameDiscountItemBean getGame_discount_item() {
        return game_discount_item;
    }

    public void setGame_discount_item(GameDiscountItemBean game_discount_item) {
        this.game_discount_item = game_discount_item;
    }

    public CouponItemBean getCoupon_item() {
        return coupon_item;
    }

    public void setCoupon_item(CouponItemBean coupon_item) {
        this.coupon_item = coupon_item;
    }

    public String getIs_only_consumption() {
        return is_only_consumption;
    }

    public void setIs_only_consumption(String is_only_consumption) {
        this.is_only_consumption = is_only_consumption;
    }
    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(String recharge_amount) {this.recharge_amount = recharge_amount;}

    public void setGame_price(String game_price) {this.game_price = game_price;}
    public String getExchange_rate_string() {
        return exchange_rate_string;
    }

    public void setExchange_rate_string(String exchange_rate_string) {
        this.exchange_rate_string = exchange_rate_string;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }
    public String getChannel_fee() {return channel_fee;}

    public void setChannel_fee(String channel_fee) {this.channel_fee = channel_fee;}

    public String getAll_amount() {
        return all_amount;
    }

    public void setAll_amount(String all_amount) {
        this.all_amount = all_amount;
    }

    public List<PayWayBean> getPay_channel_list() {
        return pay_channel_list;
    }

    public void setPay_channel_list(List<PayWayBean> pay_channel_list) {
        this.pay_channel_list = pay_channel_list;
    }

    /**
     * coupon_game_price is declared further down. Java lets methods use a field declared later, so
     * the order of members has no effect here.
     */
    public String getCoupon_game_price() {return coupon_game_price;}

    public void setCoupon_game_price(String coupon_game_price) {this.coupon_game_price = coupon_game_price;}
    public String getReal_recharge_amount() {return real_recharge_amount;}

    public void setReal_recharge_amount(String real_recharge_amount) {this.real_recharge_amount = real_recharge_amount;}
    /**
     * Held as a String like the other flags, so its meaning depends on the text the caller stores.
     */
    public String getHas_channel_fee() {
        return has_channel_fee;
    }

    public void setHas_channel_fee(String has_channel_fee) {
        this.has_channel_fee = has_channel_fee;
    }

    private String coupon_count;
    private String coupon_game_price;

    public String getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(String coupon_count) {
        this.coupon_count = coupon_count;
    }
    /**
     * Public with no accessors, unlike the private same-named fields in
     * PayChannelDetailBean.ShowDataBean, so code reaches these by direct field access.
     */
    public String show_channel_fee;
    public String show_all_amount;

    private String tips_title;
    /**
     * A plain int, so an unset tip type reads as 0, not as missing.
     */
    private int tips_type;

    public String getTips_title() {
        return tips_title;
    }

    public void setTips_title(String tips_title) {
        this.tips_title = tips_title;
    }

    public int getTips_type() {
        return tips_type;
    }

    public void setTips_type(int tips_type) {
        this.tips_type = tips_type;
    }


    /**
     * Returns the field declared just below; it stays null until the setter runs.
     */
    public String getDiscount_return_price() {
        return discount_return_price;
    }

    public void setDiscount_return_price(String discount_return_price) {
        this.discount_return_price = discount_return_price;
    }

    private String discount_return_price;

    // BTB挖矿信息
    private String return_money;   //返还（回馈）数量
    /**
     * A public String flag with no accessor, set and read directly, like the reason field below
     * it.
     */
    public String is_give_vmoney_prohibited;  //用户（是否禁止）挖矿


    public String getReturn_money() {
        return return_money;
    }

    public void setReturn_money(String return_money) {
        this.return_money = return_money;
    }


    public String give_vmoney_prohibited_reason;

    /**
     * This and the following public fields have no accessors and no logic, so every value comes
     * straight from whoever assigns them.
     */
    public String showCouponDiscount;

    public String showGameDiscount;

    public String showWalletPayMoney;

    public String isLimitCouponUseType;

    public String memberBalanceLeft;

    public String gid;

    public String is_limit_discount;

    public String game_props_code;

    /**
     * Static nested bean whose fields are all Strings, price_ladder and coupon_price included.
     * Nothing here parses them or checks them against the outer prices.
     */
    public static class CouponItemBean {
        private String coupon_id;
        private String coupon_price;
        private String price_ladder;
        private String coupon_type_id;


        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(String coupon_price) {
            this.coupon_price = coupon_price;
        }

        public String getPrice_ladder() {
            return price_ladder;
        }

        public void setPrice_ladder(String price_ladder) {
            this.price_ladder = price_ladder;
        }


        public String getCoupon_type_id() {
            return coupon_type_id;
        }

        public void setCoupon_type_id(String coupon_type_id) {
            this.coupon_type_id = coupon_type_id;
        }
    }

    /**
     * Static nested bean with discount, return rate and type stored as text. Any arithmetic on
     * them has to parse them first, since this class does none.
     */
    public static class GameDiscountItemBean {
        private String discount;
        private String return_rate;
        private String discount_type;

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getReturn_rate() {
            return return_rate;
        }

        public void setReturn_rate(String return_rate) {
            this.return_rate = return_rate;
        }

        public String getDiscount_type() {
            return discount_type;
        }

        public void setDiscount_type(String discount_type) {
            this.discount_type = discount_type;
        }
    }
}
