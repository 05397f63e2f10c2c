/*
 * Carries the amounts, fee, rate, currency and payment-way text for a direct recharge, all as
 * public strings, and implements Parcelable so it can move between Android components.
 * writeToParcel writes the fourteen fields in declaration order, and the Parcel constructor reads
 * them back in that same order. CREATOR is what Android uses to rebuild single instances and
 * arrays.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直接支付
 */
public class DirectRechargeBean implements Parcelable {
    public String all_amount;
    public String channel_fee;
    public String channel_rate;
    public String currency;
    public String currency_name;
    public String has_channel_fee;
    public String pay_way;
    public String payment_type;
    public String payment_type_desc;
    public String real_recharge_amount;
    public String recharge_amount;
    public String recharge_extends_status;
    public String show_all_amount;
    public String show_channel_fee;

    /**
     * This is the only constructor. Outside this package and its subclasses, instances therefore
     * come only from a Parcel through CREATOR.
     */
    protected DirectRechargeBean(Parcel in) {
        all_amount = in.readString();
        channel_fee = in.readString();
        channel_rate = in.readString();
        currency = in.readString();
        currency_name = in.readString();
        has_channel_fee = in.readString();
        pay_way = in.readString();
        payment_type = in.readString();
        payment_type_desc = in.readString();
        real_recharge_amount = in.readString();
        recharge_amount = in.readString();
        recharge_extends_status = in.readString();
        show_all_amount = in.readString();
        show_channel_fee = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor's reads exactly; moving one line shifts every later
        // value into the wrong field. writeString accepts null, so unset fields come back as null.
        dest.writeString(all_amount);
        dest.writeString(channel_fee);
        dest.writeString(channel_rate);
        dest.writeString(currency);
        dest.writeString(currency_name);
        dest.writeString(has_channel_fee);
        dest.writeString(pay_way);
        dest.writeString(payment_type);
        dest.writeString(payment_type_desc);
        dest.writeString(real_recharge_amount);
        dest.writeString(recharge_amount);
        dest.writeString(recharge_extends_status);
        dest.writeString(show_all_amount);
        dest.writeString(show_channel_fee);
    }

    public static final Creator<DirectRechargeBean> CREATOR = new Creator<DirectRechargeBean>() {
        @Override
        public DirectRechargeBean createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which CREATOR can reach because it is
            // declared inside the class.
            return new DirectRechargeBean(in);
        }

        @Override
        public DirectRechargeBean[] newArray(int size) {
            // Returns an array of nulls that the caller fills.
            return new DirectRechargeBean[size];
        }
    };
}
