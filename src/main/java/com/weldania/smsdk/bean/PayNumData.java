/*
 * Mutable holder for one option's fee and amount fields, kept entirely as strings so values pass
 * through unchanged with no parsing or rounding. The only constructor takes the name up front;
 * every other field starts null until a setter fills it. It implements neither Parcelable nor
 * Serializable, so unlike the Parcelable holders in this package it cannot be put into an Intent
 * or Bundle as it is.
 */
package com.weldania.smsdk.bean;

public class PayNumData {

    private String name;
    private String pay_way;
    private String is_selected;
    private String currency_name;
    private String channel_fee;
    private String all_amount;
    private String show_channel_fee;
    private String show_all_amount;
    private String has_channel_fee;
    private String recharge_amount;
    private String real_recharge_amount;
    private String channel_rate;
    private String recharge_extends_status;
    private String has_channel_details;
    private String payment_type;

    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * getCurrency and setCurrency, and both routes touch the same value.
     */
    public String currency;

    /**
     * Sets only name, storing whatever is passed, including null.
     */
    public PayNumData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    /**
     * Stored as text rather than a boolean, so its unset state is null instead of false.
     */
    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getChannel_fee() {
        return channel_fee;
    }

    public void setChannel_fee(String channel_fee) {
        this.channel_fee = channel_fee;
    }

    public String getAll_amount() {
        return all_amount;
    }

    public void setAll_amount(String all_amount) {
        this.all_amount = all_amount;
    }

    public String getShow_channel_fee() {
        return show_channel_fee;
    }

    public void setShow_channel_fee(String show_channel_fee) {
        this.show_channel_fee = show_channel_fee;
    }

    public String getShow_all_amount() {
        return show_all_amount;
    }

    public void setShow_all_amount(String show_all_amount) {
        this.show_all_amount = show_all_amount;
    }

    public String getHas_channel_fee() {
        return has_channel_fee;
    }

    public void setHas_channel_fee(String has_channel_fee) {
        this.has_channel_fee = has_channel_fee;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getReal_recharge_amount() {
        return real_recharge_amount;
    }

    public void setReal_recharge_amount(String real_recharge_amount) {
        this.real_recharge_amount = real_recharge_amount;
    }

    /**
     * No method in this class derives channel_fee or all_amount from channel_rate; each of these
     * fields is set independently and none is kept consistent with the others here.
     */
    public String getChannel_rate() {
        return channel_rate;
    }

    public void setChannel_rate(String channel_rate) {
        this.channel_rate = channel_rate;
    }

    public String getRecharge_extends_status() {
        return recharge_extends_status;
    }

    public void setRecharge_extends_status(String recharge_extends_status) {
        this.recharge_extends_status = recharge_extends_status;
    }

    public String getHas_channel_details() {
        return has_channel_details;
    }

    public void setHas_channel_details(String has_channel_details) {
        this.has_channel_details = has_channel_details;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
