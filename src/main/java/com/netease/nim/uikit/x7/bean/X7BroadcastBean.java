/*
 * Serializable bundle of an IMMessage with groupTgid, an isTop value held as a long, team id,
 * account, a state string and a kick-out flag.
 */
package com.netease.nim.uikit.x7.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class X7BroadcastBean implements Serializable {
    public IMMessage message;
    public String groupTgid;
    public long isTop;
    public String teamId;
    public String account;

    public String state;

    public boolean isKickOut;
}
