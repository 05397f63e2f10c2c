/*
 * Carries one option's payment, fee and amount fields as strings, plus an optional nested
 * DirectRechargeBean, and lets it be passed between Android components through Parcelable. The
 * protected Parcel constructor and writeToParcel form a pair: writeToParcel emits nineteen strings
 * and then the nested object in a fixed order, and the constructor reads them back in that same
 * order when CREATOR rebuilds the object. Most fields have a getter and a setter;
 * is_direct_recharge and direct_recharge have only getters, so this class offers no way to change
 * them after construction.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCardBean implements Parcelable {

    private String pay_way;
    private String payment_type;
    private String payment_type_desc;
    private String currency_name;
    private String is_last_use;
    private String has_channel_details;
    private String channel_fee;
    private String has_channel_fee = "-1";
    private String all_amount;
    private String recharge_amount;
    private String real_recharge_amount;
    private String recharge_extends_status;
    private String show_channel_fee;
    private String show_all_amount;
    private String is_effect;
    private String no_effect_title;
    private String no_effect_tips;

    private String currency;

    private String is_direct_recharge;
    private DirectRechargeBean direct_recharge;

    /**
     * The only constructor in the class; it reads fields by position, so the read order here must
     * stay identical to the write order in writeToParcel, and adding a field in one place but not
     * the other, or swapping two lines, shifts every later value into the wrong field without any
     * error.
     */
    protected MyCardBean(Parcel in) {
        pay_way = in.readString();
        payment_type = in.readString();
        payment_type_desc = in.readString();
        currency_name = in.readString();
        is_last_use = in.readString();
        has_channel_details = in.readString();
        channel_fee = in.readString();
        has_channel_fee = in.readString();
        all_amount = in.readString();
        recharge_amount = in.readString();
        real_recharge_amount = in.readString();
        recharge_extends_status = in.readString();
        show_channel_fee = in.readString();
        show_all_amount = in.readString();
        is_effect = in.readString();
        no_effect_title = in.readString();
        no_effect_tips = in.readString();
        currency = in.readString();
        is_direct_recharge = in.readString();
        // The nested object is read last because it is written last; passing DirectRechargeBean's
        // class loader lets the parcel resolve that class while unmarshalling, and a null that was
        // written comes back as null.
        direct_recharge = in.readParcelable(DirectRechargeBean.class.getClassLoader());
    }

    public String getIs_direct_recharge() {
        return is_direct_recharge;
    }

    public DirectRechargeBean getDirect_recharge() {
        return direct_recharge;
    }

    /**
     * Entry point the Android framework uses to rebuild instances: createFromParcel delegates to
     * the positional constructor, and newArray supplies a typed array of the requested size with
     * every slot null.
     */
    public static final Creator<MyCardBean> CREATOR = new Creator<MyCardBean>() {
        @Override
        public MyCardBean createFromParcel(Parcel in) {
            return new MyCardBean(in);
        }

        @Override
        public MyCardBean[] newArray(int size) {
            return new MyCardBean[size];
        }
    };

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getPayment_type_desc() {
        return payment_type_desc;
    }

    public void setPayment_type_desc(String payment_type_desc) {
        this.payment_type_desc = payment_type_desc;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getIs_last_use() {
        return is_last_use;
    }

    public void setIs_last_use(String is_last_use) {
        this.is_last_use = is_last_use;
    }

    public String getHas_channel_details() {
        return has_channel_details;
    }

    public void setHas_channel_details(String has_channel_details) {
        this.has_channel_details = has_channel_details;
    }

    public String getChannel_fee() {
        return channel_fee;
    }

    public void setChannel_fee(String channel_fee) {
        this.channel_fee = channel_fee;
    }

    public String getHas_channel_fee() {
        return has_channel_fee;
    }

    public void setHas_channel_fee(String has_channel_fee) {
        this.has_channel_fee = has_channel_fee;
    }

    public String getAll_amount() {
        return all_amount;
    }

    public void setAll_amount(String all_amount) {
        this.all_amount = all_amount;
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

    public String getRecharge_extends_status() {
        return recharge_extends_status;
    }

    public void setRecharge_extends_status(String recharge_extends_status) {
        this.recharge_extends_status = recharge_extends_status;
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

    public String getIs_effect() {
        return is_effect;
    }

    public void setIs_effect(String is_effect) {
        this.is_effect = is_effect;
    }

    public String getNo_effect_title() {
        return no_effect_title;
    }

    public void setNo_effect_title(String no_effect_title) {
        this.no_effect_title = no_effect_title;
    }

    public String getNo_effect_tips() {
        return no_effect_tips;
    }

    public void setNo_effect_tips(String no_effect_tips) {
        this.no_effect_tips = no_effect_tips;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same nineteen strings in constructor order; writeString accepts null, so an unset
     * field travels as null and comes back as null rather than as an empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pay_way);
        dest.writeString(payment_type);
        dest.writeString(payment_type_desc);
        dest.writeString(currency_name);
        dest.writeString(is_last_use);
        dest.writeString(has_channel_details);
        dest.writeString(channel_fee);
        dest.writeString(has_channel_fee);
        dest.writeString(all_amount);
        dest.writeString(recharge_amount);
        dest.writeString(real_recharge_amount);
        dest.writeString(recharge_extends_status);
        dest.writeString(show_channel_fee);
        dest.writeString(show_all_amount);
        dest.writeString(is_effect);
        dest.writeString(no_effect_title);
        dest.writeString(no_effect_tips);
        dest.writeString(currency);
        dest.writeString(is_direct_recharge);
        // The caller's flags are passed on so the nested object is written under the same
        // conditions as this one, for example when returned from a call.
        dest.writeParcelable(direct_recharge, flags);
    }
}
