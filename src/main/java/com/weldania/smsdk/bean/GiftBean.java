/*
 * Holds a gift's amount, expiry time and URL as strings. They can be set through the all-field
 * constructor or through the setters; the no-argument constructor leaves all three null.
 */
package com.weldania.smsdk.bean;

public class GiftBean {

    /**
     * 邮件礼包数量，0和1
     */
    private String giftAmount;
    /**
     * 礼包过期时间
     */
    private String giftExpiration;

    /**
     * 提取的HTTP路径
     */
    private String url;

    public GiftBean() {
    }

    public GiftBean(String giftAmount, String giftExpiration, String url) {
        // Calls Object's constructor, which Java would do implicitly anyway.
        super();
        this.giftAmount = giftAmount;
        this.giftExpiration = giftExpiration;
        this.url = url;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getGiftExpiration() {
        return giftExpiration;
    }

    public void setGiftExpiration(String giftExpiration) {
        this.giftExpiration = giftExpiration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // A null field prints as the text null, and the URL is printed in full.
        return "GiftBean [giftAmount=" + giftAmount + ", giftExpiration=" + giftExpiration + ", url=" + url + "]";
    }


}
