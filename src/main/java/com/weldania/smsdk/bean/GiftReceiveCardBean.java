/*
 * Parcelable record of a received gift card, carrying ten string fields between Android
 * components. The Parcel constructor reads the strings back in exactly the order writeToParcel
 * writes them, starting with the serial and card state. Both sides must keep that shared order,
 * which is not the field declaration order. Since the only declared constructor takes a Parcel and
 * is protected, instances come through CREATOR, the same package or a subclass, and the setters
 * then adjust fields.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftReceiveCardBean implements Parcelable {
    private String cardname;//礼包名称
    private String is_vip;//是否vip  0 不是 1是
    private String card_state;//卡状态 提交 0 领取 1 需要开通VIP2
    private String sn;//卡号
    private String cardid;//卡ID
    private String expire_time;//过期时间
    private String lb_send_type;
    private String lb_email_type;
    private String found_state;
    private String pid;


    /**
     * If one side gained a field the other lacks, every later string would land in the wrong
     * field. For example, adding a string before found_state only in writeToParcel would make
     * found_state read that new string and pid read the old found_state value.
     */
    protected GiftReceiveCardBean(Parcel in) {
        sn = in.readString();
        card_state = in.readString();
        cardid = in.readString();
        cardname = in.readString();
        is_vip = in.readString();
        expire_time = in.readString();
        lb_send_type = in.readString();
        lb_email_type = in.readString();
        found_state = in.readString();
        pid = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<GiftReceiveCardBean> CREATOR = new Creator<GiftReceiveCardBean>() {
        @Override
        public GiftReceiveCardBean createFromParcel(Parcel in) {
            return new GiftReceiveCardBean(in);
        }

        @Override
        public GiftReceiveCardBean[] newArray(int size) {
            return new GiftReceiveCardBean[size];
        }
    };

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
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

    /**
     * Reads and writes the sn field despite the card_sn name.
     */
    public String getCard_sn() {
        return sn;
    }

    public void setCard_sn(String sn) {
        this.sn = sn;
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

    public String getLb_send_type() {
        return lb_send_type;
    }

    public String getLb_email_type() {
        return lb_email_type;
    }

    public String getFound_state() {
        return found_state;
    }

    public void setLb_send_type(String lb_send_type) {
        this.lb_send_type = lb_send_type;
    }

    public void setLb_email_type(String lb_email_type) {
        this.lb_email_type = lb_email_type;
    }

    public void setFound_state(String found_state) {
        this.found_state = found_state;
    }

    /**
     * pid has no setter, so its value comes only from the Parcel the instance was read from.
     */
    public String getPid() {
        return pid;
    }

    @Override
    public int describeContents() {
        // Zero means the written data holds no file descriptors needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serial first; keep this sequence identical to the constructor's reads.
        dest.writeString(sn);
        dest.writeString(card_state);
        dest.writeString(cardid);
        dest.writeString(cardname);
        dest.writeString(is_vip);
        dest.writeString(expire_time);
        dest.writeString(lb_send_type);
        dest.writeString(lb_email_type);
        dest.writeString(found_state);
        dest.writeString(pid);
    }
}
