/*
 * Serializable set of strings for a shared deal: game avatar and name, os_type, info, role_id,
 * share text, one_desc and price. X7ReplyMessageBean embeds it as repliedSmallAccountShareInfo.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;

public class X7DealShareMessageBean implements Serializable {
    public String gameAvatar;
    public String gameName;
    public String os_type;
    public String info;
    public String role_id;
    public String share_text;
    public String one_desc;
    public String price;
}
