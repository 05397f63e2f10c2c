/*
 * Holds a gift bag hint message: its type, content, user guid and error text.
 */
package com.weldania.smsdk.bean.giftbaghint;

public class GiftBagHintBean {

    /**
     * errormsg : 登录成功
     */

    public String errormsg;
    public String guid;
    public String msgtype;
    public String msg_content;

}
