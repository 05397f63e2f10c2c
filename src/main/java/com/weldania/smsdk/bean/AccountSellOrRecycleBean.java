/*
 * Holds one account record: private string fields reached through getters and setters, and public
 * fields for a small-account name, type and save time and for a game name and logo, which callers
 * read and write directly. Of the public fields, only saveTimestamp also has a setter. No method
 * checks or converts any value.
 */
package com.weldania.smsdk.bean;

public class AccountSellOrRecycleBean {
    private String gid;
    private String guid;
    private String extra_id_1;
    /**
     * is_open is held as a String rather than a boolean, so callers compare text values.
     */
    private String is_open;
    private String mid;
    private String typename;
    private String extra_id_2; // 寄售的，值为1，则表示有领取赚钱号的资格
    private String jump_type;

    public String smallAccountName; // 小号名称
    public String smallAccountType; // 小号类型
    /**
     * As an int it holds at most 2147483647, which fits a count of seconds but not a count of
     * milliseconds.
     */
    public int saveTimestamp; // 保存时间

    public String game_name;
    public String game_logo;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getExtra_id_1() {
        return extra_id_1;
    }

    public void setExtra_id_1(String extra_id_1) {
        this.extra_id_1 = extra_id_1;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getExtra_id_2() {
        return extra_id_2;
    }

    public void setExtra_id_2(String extra_id_2) {
        this.extra_id_2 = extra_id_2;
    }

    public void setSaveTimestamp(int saveTimestamp) {
        this.saveTimestamp = saveTimestamp;
    }
}
