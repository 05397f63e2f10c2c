/*
 * Holds one record of a past transaction as strings and can be passed between Android components
 * through Parcelable. The protected Parcel constructor reads the eight fields in the exact order
 * writeToParcel writes them, and CREATOR calls that constructor when the framework rebuilds the
 * object. The public no-argument constructor instead leaves every field null for filling through
 * the setters.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseHistoryBean implements Parcelable {

    private String is_recharge;
    private String price;
    private String pay_way;
    private String createtime;
    private String format_time;
    private String info;
    private String recharge_string;
    private String price_string;

    public PurchaseHistoryBean() {

    }

    /**
     * Reads by position, so adding, removing or reordering a field here without the same change in
     * writeToParcel shifts later values into the wrong fields with no error.
     */
    protected PurchaseHistoryBean(Parcel in) {
        is_recharge = in.readString();
        price = in.readString();
        pay_way = in.readString();
        createtime = in.readString();
        format_time = in.readString();
        info = in.readString();
        recharge_string = in.readString();
        price_string = in.readString();
    }

    /**
     * Used by the framework to rebuild single records and typed arrays of them.
     */
    public static final Creator<PurchaseHistoryBean> CREATOR = new Creator<PurchaseHistoryBean>() {
        @Override
        public PurchaseHistoryBean createFromParcel(Parcel in) {
            return new PurchaseHistoryBean(in);
        }

        @Override
        public PurchaseHistoryBean[] newArray(int size) {
            return new PurchaseHistoryBean[size];
        }
    };

    public String getIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(String is_recharge) {
        this.is_recharge = is_recharge;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFormat_time() {
        return format_time;
    }

    public void setFormat_time(String format_time) {
        this.format_time = format_time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRecharge_string() {
        return recharge_string;
    }

    public void setRecharge_string(String recharge_string) {
        this.recharge_string = recharge_string;
    }

    public String getPrice_string() {
        return price_string;
    }

    public void setPrice_string(String price_string) {
        this.price_string = price_string;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null and read back as null, so an unset field survives the round
     * trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(is_recharge);
        dest.writeString(price);
        dest.writeString(pay_way);
        dest.writeString(createtime);
        dest.writeString(format_time);
        dest.writeString(info);
        dest.writeString(recharge_string);
        dest.writeString(price_string);
    }
}
