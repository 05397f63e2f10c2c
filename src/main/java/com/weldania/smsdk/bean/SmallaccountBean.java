/*
 * Sub-account model passed between Android components as a Parcelable, with the two OS type codes
 * as constants. A Parcel carries no field names. So the Parcel constructor and writeToParcel must
 * read and write the same fields in the same order.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小号传输模型
 */
public class SmallaccountBean implements Parcelable {
    public static final String OS_TYPE_IOS = "1";
    public static final String OS_TYPE_ANDROID = "2";
    public String guid;
    public String smallaccount_name;//小号名字
    public String game_area;//游戏区服
    public String gid;//游戏id
    public String os_type;//小号平台

    public String is_sell;//是否出售小号

    public String is_allow_recovery;//是否允许小号回收
    public String is_allow_sell;//是否允许小号出售


    public String recovery_errormsg;//小号回收提示
    public String sell_errormsg;//小号出售提示

    public String defaultLoginSmallaccountGuid;//默认登录小号guid
    public String isCanSetDefaultLoginGuid;//是否可以设置默认登录小号guid
    public String appkey;//小号appkey

    public SmallaccountBean() {
    }

    /**
     * Reads the eight fields in the same order writeToParcel wrote them. Fields outside these
     * eight are not in the parcel, so a copy rebuilt from it has them null.
     */
    protected SmallaccountBean(Parcel in) {
        guid = in.readString();
        smallaccount_name = in.readString();
        is_sell = in.readString();
        game_area = in.readString();
        is_allow_recovery = in.readString();
        is_allow_sell = in.readString();
        recovery_errormsg = in.readString();
        sell_errormsg = in.readString();
    }

    public static final Creator<SmallaccountBean> CREATOR = new Creator<SmallaccountBean>() {
        @Override
        public SmallaccountBean createFromParcel(Parcel in) {
            return new SmallaccountBean(in);
        }

        @Override
        public SmallaccountBean[] newArray(int size) {
            return new SmallaccountBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position. Otherwise every later read picks up the wrong value.
        dest.writeString(guid);
        dest.writeString(smallaccount_name);
        dest.writeString(is_sell);
        dest.writeString(game_area);
        dest.writeString(is_allow_recovery);
        dest.writeString(is_allow_sell);
        dest.writeString(recovery_errormsg);
        dest.writeString(sell_errormsg);
    }
}
