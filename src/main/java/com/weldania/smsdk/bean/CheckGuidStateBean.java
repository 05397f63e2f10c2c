/*
 * Public string fields only: a titled message with a type, an offline flag, a guid and a JWT
 * string.
 */
package com.weldania.smsdk.bean;

public class CheckGuidStateBean {
    public String title;
    public String msg;
    public String msgtype;

    public String msgtype5_body_msg;
    public String is_offline;
    public String guid;
    public String jwt_string;
}
