/*
 * Pairs a formatted time string with a message string through accessors, with no parsing or
 * validation of either value.
 */
package com.weldania.smsdk.bean;

public class KaifuBean {
    private String format_time;
    private String case_msg;

    public String getFormat_time() {
        return format_time;
    }

    public void setFormat_time(String format_time) {
        this.format_time = format_time;
    }

    public String getCase_msg() {
        return case_msg;
    }

    public void setCase_msg(String case_msg) {
        this.case_msg = case_msg;
    }
}
