/*
 * Holds a status response: an error number and message, a message type, a flag for the big
 * package, and a new-image flag with a time value each for packages, coupon types and user news.
 * All access goes through plain getters and setters that pass values in and out unchanged.
 */
package com.weldania.smsdk.bean;

public class FloatBean {

    /**
     * errorno : 1
     * errormsg : success
     * msgtype : 1
     * ishas_big_r_package : 1
     * package_new_image : 1
     * package_time : 1531289237
     * coupon_type_new_image : 0
     * coupon_type_time : 1531289237
     * user_news_time : 1531289237
     * user_news_new_image : 0
     */

    private int errorno;
    private String errormsg;
    private String msgtype;
    /**
     * An int here, while the new-image flags are strings, so a check on this flag compares numbers
     * and a check on those flags compares text.
     */
    private int ishas_big_r_package;
    private String package_new_image;
    /**
     * package_time is an int. The sample value 1531289237 fits, because it is below the int
     * maximum of 2147483647.
     */
    private int package_time;
    private String coupon_type_new_image;
    /**
     * Held as a String, unlike package_time, so comparing the two times means parsing this one
     * first.
     */
    private String coupon_type_time;
    /**
     * Also a String, so ordering it against another time by text only works when both have the
     * same number of digits.
     */
    private String user_news_time;
    private String user_news_new_image;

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

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public int getIshas_big_r_package() {
        return ishas_big_r_package;
    }

    public void setIshas_big_r_package(int ishas_big_r_package) {
        this.ishas_big_r_package = ishas_big_r_package;
    }

    public String getPackage_new_image() {
        return package_new_image;
    }

    public void setPackage_new_image(String package_new_image) {
        this.package_new_image = package_new_image;
    }

    public int getPackage_time() {
        return package_time;
    }

    public void setPackage_time(int package_time) {
        this.package_time = package_time;
    }

    public String getCoupon_type_new_image() {
        return coupon_type_new_image;
    }

    public void setCoupon_type_new_image(String coupon_type_new_image) {
        this.coupon_type_new_image = coupon_type_new_image;
    }

    public String getCoupon_type_time() {
        return coupon_type_time;
    }

    public void setCoupon_type_time(String coupon_type_time) {
        this.coupon_type_time = coupon_type_time;
    }

    public String getUser_news_time() {
        return user_news_time;
    }

    public void setUser_news_time(String user_news_time) {
        this.user_news_time = user_news_time;
    }

    public String getUser_news_new_image() {
        return user_news_new_image;
    }

    public void setUser_news_new_image(String user_news_new_image) {
        this.user_news_new_image = user_news_new_image;
    }
}
