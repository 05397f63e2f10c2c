/*
 * Plain mutable holder for one message's fields: an error number and text, a numeric type, a body
 * text, a count kept as a string, and a list of ids; it has no logic beyond paired getters and
 * setters, so every field stays at its Java default (zero or null) until set.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 功能作用：Mqtt消息实体类
 */
public class MqttBean {
    /**
     * 错误码
     */
    private int errorno;
    /**
     * 错误信息
     */
    private String errormsg;
    /**
     * 消息类型
     */
    private int msgtype;
    /**
     * 消息内容
     */
    private String body_msg;
    /**
     * 数量
     */
    private String body_num;
    /**
     * 消息id集合
     */
    private List<String> mid_list;

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getBody_msg() {
        return body_msg;
    }

    public void setBody_msg(String body_msg) {
        this.body_msg = body_msg;
    }

    public String getBody_num() {
        return body_num;
    }

    public void setBody_num(String body_num) {
        this.body_num = body_num;
    }

    public List<String> getMid_list() {
        return mid_list;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and getMid_list hands back that same
     * reference, so a change made through either side is seen by both.
     */
    public void setMid_list(List<String> mid_list) {
        this.mid_list = mid_list;
    }
}
