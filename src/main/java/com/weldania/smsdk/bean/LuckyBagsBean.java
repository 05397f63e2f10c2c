/*
 * Mutable record of one lucky-bag message, holding its ids, group ids, timing values, state,
 * message type and error number. Integer fields read 0 and string fields read null until set, so a
 * caller cannot tell an unset state or error number from a received 0.
 */
package com.weldania.smsdk.bean;

/**
 * 口令红包实体类
 */
public class LuckyBagsBean {
    private int luckyBagId;//红包领取标识
    private String isOpen;//pc手动点击红包打开状态1.已打开

    private String groupTid;
    /**
     * Has a getter but no setter, so other classes can read this field but not assign it.
     */
    private String groupId;
    private int luckyBagSendTime;// 红包发送时间
    private int msgSendTime;
    private int state;//标识，1:红包未开启，2:红包已被领取
    /**
     * Readable from outside only, because no setter exists for the countdown.
     */
    private int countdown;
    private int msgtype;//领取标识+活动类型
    private int errorno;
    /**
     * As a long, this field can hold values above the int limit of 2147483647, which the int-typed
     * time fields here cannot.
     */
    private long receiveTime;//领取红包时间（秒)后台返回的时间毫秒
    private int passedTime;//红包拆开的剩余时间(ms)
    public int getLuckyBagId() {
        return luckyBagId;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setLuckyBagId(int luckyBagId) {
        this.luckyBagId = luckyBagId;
    }

    public String getGroupTid() {
        return groupTid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupTid(String groupTid) {
        this.groupTid = groupTid;
    }


    public int getLuckyBagSendTime() {
        return luckyBagSendTime;
    }

    public void setLuckyBagSendTime(int luckyBagSendTime) {
        this.luckyBagSendTime = luckyBagSendTime;
    }

    public int getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(int msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setPassedTime(int passedTime) {
        this.passedTime = passedTime;
    }

    public int getPassedTime() {
        return passedTime;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
