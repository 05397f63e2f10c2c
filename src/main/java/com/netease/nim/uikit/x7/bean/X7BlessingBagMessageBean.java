/*
 * Serializable lucky-bag payload. It holds the bag type as a string ("1" user, "2" official) and
 * the threshold kind as an int (0 normal, 1 super, 2 command), plus owner fields, bag id, command
 * word and custom nickname.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;

public class X7BlessingBagMessageBean implements Serializable {

    public static String LUCKY_BAG_TYPE_USER = "1";
    public static String LUCKY_BAG_TYPE_OFFICIAL = "2";


    public static int LUCKY_BAG_TYPE_NORMAL = 0;  //普通红包
    public static int LUCKY_BAG_TYPE_SUPER = 1;  //超级红包
    public static int LUCKY_BAG_TYPE_COMMAND = 2;//指令口令红包


    public String luckyBagType;

    public int luckyBagThresholdType;


    public String luckyBagOwnerMid;
    public String luckyBagOwnerName;
    public String luckyBagOwnerAvatar;

    public String luckyBagId;

    public String word;

    public String customNickname;

}
