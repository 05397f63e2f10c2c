/*
 * Parcelable record of a coupon the player holds, with twenty public string fields that any code
 * can read or change directly. writeToParcel writes the fields to a Parcel, and CREATOR hands that
 * Parcel to the protected constructor, which reads them back. Unlike MoneyTicketBean, the parcel
 * order here follows the declaration order.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 玩家代金券实体类
 */
public class MoneyVoucherBean implements Parcelable {
    public String coupon_type_id;
    public String coupon_id;
    public String is_selected;
    public String coupon_show_type;
    public String game_areas;
    public String format_start_time;
    public String format_end_time;
    public String coupon_price;
    public String price_ladder;
    public String desc_info;
    public String is_effective_type;
    public String effective_date_string;
    public String is_month_card_guide_coupon;
    public String coupon_use_type_show_name;
    public String format_used_time;
    public String used_time;
    public String is_show_rule;
    public String is_limit_prohibit;//判断该代金券是否存在限制理由
    public String limit_prohibit_reason;//限制理由
    /**
     * Count held as text; parse it before arithmetic.
     */
    public String foldCount;

    /**
     * Public no-arg constructor for building an empty voucher field by field; declaring only the
     * Parcel constructor would remove the implicit one.
     */
    public MoneyVoucherBean() {
    }

    /**
     * Reads the same 20 strings in the same order writeToParcel writes them; the two sides must
     * change together.
     */
    protected MoneyVoucherBean(Parcel in) {
        coupon_type_id = in.readString();
        coupon_id = in.readString();
        is_selected = in.readString();
        coupon_show_type = in.readString();
        game_areas = in.readString();
        format_start_time = in.readString();
        format_end_time = in.readString();
        coupon_price = in.readString();
        price_ladder = in.readString();
        desc_info = in.readString();
        is_effective_type = in.readString();
        effective_date_string = in.readString();
        is_month_card_guide_coupon = in.readString();
        coupon_use_type_show_name = in.readString();
        format_used_time = in.readString();
        used_time = in.readString();
        is_show_rule = in.readString();
        is_limit_prohibit = in.readString();
        limit_prohibit_reason = in.readString();
        foldCount = in.readString();
    }

    /**
     * Android rebuilds vouchers through this field; newArray returns an array of null slots.
     */
    public static final Creator<MoneyVoucherBean> CREATOR = new Creator<MoneyVoucherBean>() {
        @Override
        public MoneyVoucherBean createFromParcel(Parcel in) {
            return new MoneyVoucherBean(in);
        }

        @Override
        public MoneyVoucherBean[] newArray(int size) {
            return new MoneyVoucherBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because the fields are public, their values can change between construction and this
        // call; the parcel captures whatever they hold at write time, with null strings written as
        // null.
        dest.writeString(coupon_type_id);
        dest.writeString(coupon_id);
        dest.writeString(is_selected);
        dest.writeString(coupon_show_type);
        dest.writeString(game_areas);
        dest.writeString(format_start_time);
        dest.writeString(format_end_time);
        dest.writeString(coupon_price);
        dest.writeString(price_ladder);
        dest.writeString(desc_info);
        dest.writeString(is_effective_type);
        dest.writeString(effective_date_string);
        dest.writeString(is_month_card_guide_coupon);
        dest.writeString(coupon_use_type_show_name);
        dest.writeString(format_used_time);
        dest.writeString(used_time);
        dest.writeString(is_show_rule);
        dest.writeString(is_limit_prohibit);
        dest.writeString(limit_prohibit_reason);
        // Last write, matching the final read of foldCount in the constructor.
        dest.writeString(foldCount);
    }
}
