/*
 * Wraps an optional string with a one-byte flag that tells whether the value was set, so that it
 * can cross processes as a Parcelable or be Java-serialized.
 */
package com.netease.nimlib.ipc.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 带标志位的String
 */
public final class FlaggedText implements Parcelable, Serializable {

    private byte flag;    // 0：未设置  1：已设置
    private String text;  // 文字内容


    /**
     * Text stays null here, even when set is true.
     */
    public FlaggedText(boolean set) {
        this.flag = (byte) (set ? 1 : 0);
    }

    public FlaggedText(String text) {
        this.flag = 1;
        this.text = text;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, flag byte first and then the
     * string; changing one side without the other breaks decoding.
     */
    private FlaggedText(Parcel source) {
        this.flag = source.readByte();
        this.text = source.readString();
    }

    /**
     * Only a flag of 1 counts as set. The String constructor sets flag to 1, so an instance
     * built from text reports true.
     */
    public boolean isSet() {
        return flag == 1;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(flag);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<FlaggedText> CREATOR = new Parcelable.Creator<FlaggedText>() {
        @Override
        public FlaggedText createFromParcel(Parcel source) {
            return new FlaggedText(source);
        }

        @Override
        public FlaggedText[] newArray(int size) {
            return new FlaggedText[size];
        }
    };
}
