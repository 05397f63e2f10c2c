/*
 * Holds a gift code's serial and remaining-count text as strings through accessors, plus two
 * public instruction fields that callers read and write directly.
 */
package com.weldania.smsdk.bean;

public class GiftCodeBean {
    private String card_surplus;
    private String sn;
    public String cardInstruction;
    public String cardInstructionLink;
    public String getCard_surplus() {
        return card_surplus;
    }

    public void setCard_surplus(String card_surplus) {
        this.card_surplus = card_surplus;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
