/*
 * Carries one gift card's details, counts, state, group and delivery settings as strings, with
 * plain getters and setters. It implements Parcelable so a card can travel between Android
 * components. writeToParcel writes 22 fields and the Parcel constructor reads them back in the
 * same order, which differs from declaration order. CREATOR rebuilds single cards and arrays from
 * a Parcel.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardBean implements Parcelable {
    /**
     * cardname : test
     * card_type : 1
     * description : <li>5分钟内无法充值成功</li>
     * gid : 456
     * instruction : 1
     * use_range : 1
     * card_count : 5
     * card_use : 1
     * is_receive_big_r : 1
     * card_state : 2
     * surplus_num : 1
     * card_sn : 1
     * cardid : 7
     * expire_time : 2019-11-30
     * is_vip : 1、2、3、4、5
     */

    private String cardname;
    /**
     * Every field is a String, including counts such as card_count and surplus_num. Arithmetic on
     * them needs parsing first, and parsing fails on non-numeric text.
     */
    private String card_type;
    private String description;
    private String gid;
    private String instruction;
    private String use_range;
    private String card_count;
    private String card_use;
    private String is_receive_big_r;

    /**
     * Declared before card_state but placed in the parcel after expire_time. Parcel order follows
     * writeToParcel, not declaration order.
     */
    private String is_vip;

    private String card_state;
    private String surplus_num;
    private String card_sn;
    private String cardid;
    private String expire_time;
    /**
     * surplus_percentage is the last value written to and read from the parcel.
     */
    private String surplus_percentage;

    /**
     * This field has a getter but no setter. Within this class, only the Parcel constructor
     * assigns it.
     */
    public String getSurplus_percentage() {
        return surplus_percentage;
    }

    private String found_state;
    private String is_join;
    private String is_have_group;
    private String group_id;
    private String group_tid;
    private String lb_send_type;// 发送分区  0,小号一筛选。  1,主号二筛选
    private String lb_email_type;// 渠道限制  0,本渠道。 1,本游戏所有渠道


    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getUse_range() {
        return use_range;
    }

    public void setUse_range(String use_range) {
        this.use_range = use_range;
    }

    public String getCard_count() {
        return card_count;
    }

    public void setCard_count(String card_count) {
        this.card_count = card_count;
    }

    public String getCard_use() {
        return card_use;
    }

    public void setCard_use(String card_use) {
        this.card_use = card_use;
    }

    public String getIs_receive_big_r() {
        return is_receive_big_r;
    }

    public void setIs_receive_big_r(String is_receive_big_r) {
        this.is_receive_big_r = is_receive_big_r;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getCard_state() {
        return card_state;
    }

    public void setCard_state(String card_state) {
        this.card_state = card_state;
    }

    public String getSurplus_num() {
        return surplus_num;
    }

    public void setSurplus_num(String surplus_num) {
        this.surplus_num = surplus_num;
    }

    public String getCard_sn() {
        return card_sn;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * The group-related getters are declared apart from their setters. Both pass values through
     * unchanged.
     */
    public String getIs_join() {
        return is_join;
    }

    public String getIs_have_group() {
        return is_have_group;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_tid() {
        return group_tid;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public void setIs_have_group(String is_have_group) {
        this.is_have_group = is_have_group;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_tid(String group_tid) {
        this.group_tid = group_tid;
    }

    /**
     * Returns the stored text as is; nothing here checks it against the values listed in the field
     * comment.
     */
    public String getLb_send_type() {
        return lb_send_type;
    }

    public String getLb_email_type() {
        return lb_email_type;
    }

    public void setLb_send_type(String lb_send_type) {
        this.lb_send_type = lb_send_type;
    }

    public void setLb_email_type(String lb_email_type) {
        this.lb_email_type = lb_email_type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used, since every field is written as a plain string.
        // writeString accepts null, so unset fields come back as null.
        dest.writeString(this.cardname);
        dest.writeString(this.card_type);
        dest.writeString(this.description);
        dest.writeString(this.gid);
        dest.writeString(this.instruction);
        dest.writeString(this.use_range);
        dest.writeString(this.card_count);
        dest.writeString(this.card_use);
        dest.writeString(this.is_receive_big_r);
        dest.writeString(this.card_state);
        dest.writeString(this.surplus_num);
        dest.writeString(this.card_sn);
        dest.writeString(this.cardid);
        dest.writeString(this.expire_time);
        // is_vip is written here, after expire_time, and the constructor reads it at the same
        // position.
        dest.writeString(this.is_vip);
        dest.writeString(this.is_join);
        dest.writeString(this.is_have_group);
        dest.writeString(this.group_id);
        dest.writeString(this.group_tid);
        dest.writeString(this.lb_send_type);
        dest.writeString(this.lb_email_type);
        // Written last to match the constructor's last read. A new field should be added at the
        // same position in both methods.
        dest.writeString(this.surplus_percentage);
    }

    /**
     * Must read the 22 strings in exactly the order writeToParcel writes them. A field added,
     * dropped or moved in only one of the two shifts every later value into the wrong field.
     */
    protected GiftCardBean(Parcel in) {
        this.cardname = in.readString();
        this.card_type = in.readString();
        this.description = in.readString();
        this.gid = in.readString();
        this.instruction = in.readString();
        this.use_range = in.readString();
        this.card_count = in.readString();
        this.card_use = in.readString();
        this.is_receive_big_r = in.readString();
        this.card_state = in.readString();
        this.surplus_num = in.readString();
        this.card_sn = in.readString();
        this.cardid = in.readString();
        this.expire_time = in.readString();
        // Read at this position because that is where writeToParcel puts it, not where the field
        // is declared.
        this.is_vip = in.readString();
        this.is_join = in.readString();
        this.is_have_group = in.readString();
        this.group_id = in.readString();
        this.group_tid = in.readString();
        this.lb_send_type = in.readString();
        this.lb_email_type = in.readString();
        this.surplus_percentage = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels a card, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<GiftCardBean> CREATOR = new Creator<GiftCardBean>() {
        @Override
        public GiftCardBean createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which CREATOR can reach because it is
            // declared inside the class.
            return new GiftCardBean(source);
        }

        @Override
        public GiftCardBean[] newArray(int size) {
            // Returns an array of nulls that the caller fills.
            return new GiftCardBean[size];
        }
    };
}
