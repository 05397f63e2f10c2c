/*
 * Three public strings: a game name, logo and gid, with no behaviour.
 */
package com.weldania.smsdk.bean;

public class GameInfoBean {
    public String game_name;
    public String game_logo;
    public String gid;
}
