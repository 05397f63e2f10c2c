/*
 * Holds one payment channel option, parsed from JSON by Gson and passed between Android components
 * as a Parcelable. Most values are kept as raw strings, including amounts, fees, rates and yes/no
 * style flags, so callers do any numeric or boolean reading. Two nested Parcelable types hold an
 * error title and content, and a second set of payment fields under direct_recharge; each is
 * written inside the outer parcel. The Parcel constructor and writeToParcel must visit every field
 * in the same order, because a Parcel stores values by position, not by name.
 */
package com.weldania.base.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayWayBean implements Parcelable {
    /**
     * When writing, Gson uses the value key; when parsing, it also accepts the alternate key, so
     * payloads in either naming style fill the same field. The other annotated fields follow the
     * same pattern.
     */
    @SerializedName(value = "pay_way", alternate = "paymentChannel")
    private String pay_way;
    @SerializedName(value = "payment_type", alternate = "paymentSubChannel")
    private String payment_type;
    @SerializedName(value = "payment_type_desc", alternate = "paymentSubChannelDesc")
    private String payment_type_desc;
    /**
     * With no annotation, Gson's default naming matches only a key spelled exactly like the field;
     * the unannotated fields below follow the same rule.
     */
    private String has_channel_details;
    @SerializedName(value = "currency_name", alternate = "currencyName")
    private String currency_name;
    /**
     * Still parsed, parceled and exposed through deprecated accessors, so removing it means
     * dropping it from both the Parcel constructor and writeToParcel at the same position.
     */
    @Deprecated
    @SerializedName(value = "is_last_use", alternate = "isLastUse")
    private String is_last_use;
    private String channel_fee;
    private String has_channel_fee;
    private String all_amount;
    private String recharge_amount;
    private String real_recharge_amount;
    private String recharge_extends_status;
    private String is_effect;
    private String no_effect_title;
    private String no_effect_tips;
    private String show_all_amount;
    private String show_channel_fee;
    private String is_beyond_limit;
    /**
     * Stays null when the JSON omits it; writeParcelable and readParcelable carry that null
     * through a parcel round trip.
     */
    private LimitData limit_error_data;
    private String currency;
    private String is_direct_recharge;
    /**
     * Separate nested set of payment fields under the direct_recharge key; it may be null and is
     * parceled as a nested Parcelable.
     */
    private DirectRechargeBean direct_recharge;
    @SerializedName(value = "channel_rate", alternate = "channelRate")
    private String channel_rate;//手续费率
    @SerializedName(value = "payment_type_subtitle", alternate = "paymentSubChannelTitle")
    private String payment_type_subtitle;
    private String exchange_rate_string;
    private String logo;
    private String badge;
    private String desc;
    /**
     * These four public fields have no accessors and no annotation, so Gson fills them from keys
     * matching their names, and they are written last in the parcel.
     */
    public String tagName;
    public String color;
    public String isShowTag;  //是否展示标签
    public String isShowLastPayway; //是否显示上次支付方式

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them;
     * inserting, removing or reordering one read shifts every later value into the wrong field.
     */
    protected PayWayBean(Parcel in) {
        pay_way = in.readString();
        payment_type = in.readString();
        payment_type_desc = in.readString();
        has_channel_details = in.readString();
        currency_name = in.readString();
        is_last_use = in.readString();
        channel_fee = in.readString();
        has_channel_fee = in.readString();
        all_amount = in.readString();
        recharge_amount = in.readString();
        real_recharge_amount = in.readString();
        recharge_extends_status = in.readString();
        is_effect = in.readString();
        no_effect_title = in.readString();
        no_effect_tips = in.readString();
        show_all_amount = in.readString();
        show_channel_fee = in.readString();
        is_beyond_limit = in.readString();
        // The class loader lets the parcel resolve the nested class named in the stream;
        // readParcelable returns null when a null was written.
        limit_error_data = in.readParcelable(LimitData.class.getClassLoader());
        currency = in.readString();
        is_direct_recharge = in.readString();
        direct_recharge = in.readParcelable(DirectRechargeBean.class.getClassLoader());
        channel_rate = in.readString();
        payment_type_subtitle = in.readString();
        exchange_rate_string = in.readString();
        logo = in.readString();
        badge = in.readString();
        desc = in.readString();
        // The last four reads must stay in step with the last four writes: isShowLastPayway,
        // isShowTag, tagName, then color. This order differs from the order the fields are
        // declared in.
        isShowLastPayway = in.readString();
        isShowTag = in.readString();
        tagName = in.readString();
        color = in.readString();
    }

    /**
     * Android finds this creator through the public static field named CREATOR when unparceling,
     * so the field's name and its public static modifiers cannot change.
     */
    public static final Creator<PayWayBean> CREATOR = new Creator<PayWayBean>() {
        @Override
        public PayWayBean createFromParcel(Parcel in) {
            return new PayWayBean(in);
        }

        @Override
        public PayWayBean[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the parcel then fills when
            // reading typed Parcelable arrays.
            return new PayWayBean[size];
        }
    };

    /**
     * Leaves every field null; used when building an instance directly, and available to Gson for
     * reflective creation.
     */
    public PayWayBean() {

    }

    /**
     * is_direct_recharge and direct_recharge have getters only, so their values come from parsing
     * or a parcel.
     */
    public String getIs_direct_recharge() {
        return is_direct_recharge;
    }

    public DirectRechargeBean getDirect_recharge() {
        return direct_recharge;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Pair of text fields nested under limit_error_data. It has no public constructor, so code
     * outside this class gets it from parsing or a parcel.
     */
    public static class LimitData implements Parcelable {
        private String error_title;
        private String error_content;

        /**
         * Reads error_title then error_content, mirroring writeToParcel below.
         */
        protected LimitData(Parcel in) {
            error_title = in.readString();
            error_content = in.readString();
        }

        public static final Creator<LimitData> CREATOR = new Creator<LimitData>() {
            @Override
            public LimitData createFromParcel(Parcel in) {
                return new LimitData(in);
            }

            @Override
            public LimitData[] newArray(int size) {
                return new LimitData[size];
            }
        };

        public String getError_title() {
            return error_title;
        }

        public void setError_title(String error_title) {
            this.error_title = error_title;
        }

        public String getError_content() {
            return error_content;
        }

        public void setError_content(String error_content) {
            this.error_content = error_content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the title before the content; swapping these would swap the two texts after a
         * round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.error_title);
            dest.writeString(this.error_content);
        }
    }

    /**
     * Flat set of public payment fields whose names repeat some of the outer class's, such as
     * amounts, fee, rate and channel; it has no accessors, so callers use the fields directly.
     */
    public static class DirectRechargeBean implements Parcelable {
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
         * Reads the fourteen strings in the same order writeToParcel writes them, from all_amount
         * through show_channel_fee.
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

        public static final Creator<DirectRechargeBean> CREATOR = new Creator<DirectRechargeBean>() {
            @Override
            public DirectRechargeBean createFromParcel(Parcel in) {
                return new DirectRechargeBean(in);
            }

            @Override
            public DirectRechargeBean[] newArray(int size) {
                return new DirectRechargeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.all_amount);
            dest.writeString(this.channel_fee);
            dest.writeString(this.channel_rate);
            dest.writeString(this.currency);
            dest.writeString(this.currency_name);
            dest.writeString(this.has_channel_fee);
            dest.writeString(this.pay_way);
            dest.writeString(this.payment_type);
            dest.writeString(this.payment_type_desc);
            dest.writeString(this.real_recharge_amount);
            dest.writeString(this.recharge_amount);
            dest.writeString(this.recharge_extends_status);
            dest.writeString(this.show_all_amount);
            dest.writeString(this.show_channel_fee);
        }
    }

    public String getIs_beyond_limit() {
        return is_beyond_limit;
    }

    public void setIs_beyond_limit(String is_beyond_limit) {
        this.is_beyond_limit = is_beyond_limit;
    }

    /**
     * Returns null when the payload lacked limit_error_data, so callers must check it before
     * reading its title or content.
     */
    public LimitData getLimit_error_data() {
        return limit_error_data;
    }

    public void setLimit_error_data(LimitData limit_error_data) {
        this.limit_error_data = limit_error_data;
    }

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

    public String getHas_channel_details() {
        return has_channel_details;
    }

    public void setHas_channel_details(String has_channel_details) {
        this.has_channel_details = has_channel_details;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    @Deprecated
    public String getIs_last_use() {
        return is_last_use;
    }

    @Deprecated
    public void setIs_last_use(String is_last_use) {
        this.is_last_use = is_last_use;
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

    public String getShow_all_amount() {
        return show_all_amount;
    }

    public void setShow_all_amount(String show_all_amount) {
        this.show_all_amount = show_all_amount;
    }

    public String getShow_channel_fee() {
        return show_channel_fee;
    }

    public void setShow_channel_fee(String show_channel_fee) {
        this.show_channel_fee = show_channel_fee;
    }

    public String getChannel_rate() {
        return channel_rate;
    }

    public void setChannel_rate(String channel_rate) {
        this.channel_rate = channel_rate;
    }

    public String getPayment_type_subtitle() {
        return payment_type_subtitle;
    }

    public void setPayment_type_subtitle(String payment_type_subtitle) {
        this.payment_type_subtitle = payment_type_subtitle;
    }

    /**
     * exchange_rate_string, logo, badge and desc have getters but no setters, so their values come
     * only from JSON parsing or a parcel.
     */
    public String getExchange_rate_string() {
        return exchange_rate_string;
    }

    public String getLogo() {
        return logo;
    }

    public String getBadge() {
        return badge;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Zero declares that the parcel carries no file descriptors, which holds because only strings
     * and nested beans are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the order the Parcel constructor reads them; a new field must be added
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pay_way);
        dest.writeString(this.payment_type);
        dest.writeString(this.payment_type_desc);
        dest.writeString(this.has_channel_details);
        dest.writeString(this.currency_name);
        dest.writeString(this.is_last_use);
        dest.writeString(this.channel_fee);
        dest.writeString(this.has_channel_fee);
        dest.writeString(this.all_amount);
        dest.writeString(this.recharge_amount);
        dest.writeString(this.real_recharge_amount);
        dest.writeString(this.recharge_extends_status);
        dest.writeString(this.is_effect);
        dest.writeString(this.no_effect_title);
        dest.writeString(this.no_effect_tips);
        dest.writeString(this.show_all_amount);
        dest.writeString(this.show_channel_fee);
        dest.writeString(this.is_beyond_limit);
        // The flags are passed on to the nested object's writeToParcel; a null reference is
        // written as a marker that reads back as null.
        dest.writeParcelable(this.limit_error_data, flags);
        dest.writeString(this.currency);
        dest.writeString(this.is_direct_recharge);
        dest.writeParcelable(this.direct_recharge, flags);
        dest.writeString(this.channel_rate);
        dest.writeString(this.payment_type_subtitle);
        dest.writeString(this.exchange_rate_string);
        dest.writeString(this.logo);
        dest.writeString(this.badge);
        dest.writeString(this.desc);
        dest.writeString(this.isShowLastPayway);
        dest.writeString(this.isShowTag);
        dest.writeString(this.tagName);
        dest.writeString(this.color);
    }
}
