/*
 * Parcelable coupon record carrying seventeen string fields, read and written through accessors.
 * writeToParcel and the Parcel constructor must list the fields in identical order. That order
 * differs from the declaration order: desc_info comes before is_show_rule, and
 * coupon_use_type_show_name is moved after expiry_date. So the constructor, not the field list, is
 * the reference when changing either side. The public no-arg constructor lets callers build an
 * empty coupon and fill it through setters.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MoneyTicketBean implements Parcelable {

    private String coupon_type_id;
    private String coupon_name;
    private String is_receive;
    private String is_have_coupon;
    private String coupon_price;
    /**
     * Kept as raw text; any threshold inside it must be parsed by the reader.
     */
    private String price_ladder;
    private String effective_time;
    private String is_effective_type;
    private String receive_end_time;
    private String effective_date_string;
    private String is_show_rule;
    private String desc_info;
    private String coupon_use_type_show_name;
    private String coupon_color;//red,yellow
    private String coupon_status_msg;//coupon_status_msg:"已领取|通用券"
    private String expiry_date;//expiry_date:"7天后失效"
    /**
     * A string like the rest despite holding a count; parse it before comparing.
     */
    private String foldCount;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit default constructor;
     * every field then starts null.
     */
    public MoneyTicketBean() {
    }

    /**
     * Each readString call consumes the next string written, so position alone decides which field
     * gets which value; a null written by writeString comes back as null.
     */
    protected MoneyTicketBean(Parcel in) {
        coupon_type_id = in.readString();
        coupon_name = in.readString();
        is_receive = in.readString();
        is_have_coupon = in.readString();
        coupon_price = in.readString();
        price_ladder = in.readString();
        effective_time = in.readString();
        is_effective_type = in.readString();
        receive_end_time = in.readString();
        effective_date_string = in.readString();
        // desc_info precedes is_show_rule here and in writeToParcel, unlike the field order above.
        desc_info = in.readString();
        is_show_rule = in.readString();
        coupon_color = in.readString();
        coupon_status_msg = in.readString();
        expiry_date = in.readString();
        // Read after expiry_date to match its write position near the end.
        coupon_use_type_show_name = in.readString();
        foldCount = in.readString();
    }

    /**
     * Static CREATOR used by Android to rebuild MoneyTicketBean objects from a Parcel; newArray
     * returns an array of nulls sized for the caller to fill.
     */
    public static final Creator<MoneyTicketBean> CREATOR = new Creator<MoneyTicketBean>() {
        @Override
        public MoneyTicketBean createFromParcel(Parcel in) {
            return new MoneyTicketBean(in);
        }

        @Override
        public MoneyTicketBean[] newArray(int size) {
            return new MoneyTicketBean[size];
        }
    };

    public String getCoupon_type_id() {
        return coupon_type_id;
    }

    public void setCoupon_type_id(String coupon_type_id) {
        this.coupon_type_id = coupon_type_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getIs_have_coupon() {
        return is_have_coupon;
    }

    public void setIs_have_coupon(String is_have_coupon) {
        this.is_have_coupon = is_have_coupon;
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

    public String getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(String effective_time) {
        this.effective_time = effective_time;
    }

    public String getIs_effective_type() {
        return is_effective_type;
    }

    public void setIs_effective_type(String is_effective_type) {
        this.is_effective_type = is_effective_type;
    }

    public String getReceive_end_time() {
        return receive_end_time;
    }

    public void setReceive_end_time(String receive_end_time) {
        this.receive_end_time = receive_end_time;
    }

    public String getEffective_date_string() {
        return effective_date_string;
    }

    public void setEffective_date_string(String effective_date_string) {
        this.effective_date_string = effective_date_string;
    }

    public String getIs_show_rule() {
        return is_show_rule;
    }

    public void setIs_show_rule(String is_show_rule) {
        this.is_show_rule = is_show_rule;
    }

    public String getDesc_info() {
        return desc_info;
    }

    public void setDesc_info(String desc_info) {
        this.desc_info = desc_info;
    }

    public String getCoupon_use_type_show_name() {
        return coupon_use_type_show_name;
    }

    public void setCoupon_use_type_show_name(String coupon_use_type_show_name) {
        this.coupon_use_type_show_name = coupon_use_type_show_name;
    }

    public String getCoupon_color() {
        return coupon_color;
    }

    public void setCoupon_color(String coupon_color) {
        this.coupon_color = coupon_color;
    }

    public String getCoupon_status_msg() {
        return coupon_status_msg;
    }

    public void setCoupon_status_msg(String coupon_status_msg) {
        this.coupon_status_msg = coupon_status_msg;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getFoldCount() {
        return foldCount;
    }

    public void setFoldCount(String foldCount) {
        this.foldCount = foldCount;
    }

    @Override
    public int describeContents() {
        // Zero: the written data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay line-for-line equal to the Parcel constructor. For example,
        // swapping desc_info and is_show_rule here alone would hand each value to the other field
        // on read.
        dest.writeString(coupon_type_id);
        dest.writeString(coupon_name);
        dest.writeString(is_receive);
        dest.writeString(is_have_coupon);
        dest.writeString(coupon_price);
        dest.writeString(price_ladder);
        dest.writeString(effective_time);
        dest.writeString(is_effective_type);
        dest.writeString(receive_end_time);
        dest.writeString(effective_date_string);
        dest.writeString(desc_info);
        dest.writeString(is_show_rule);
        dest.writeString(coupon_color);
        dest.writeString(coupon_status_msg);
        dest.writeString(expiry_date);
        dest.writeString(coupon_use_type_show_name);
        // foldCount is the last string on both sides; a new field must go at the same position in
        // this method and in the constructor.
        dest.writeString(foldCount);
    }
}
