// Stand-in for the NetEase IM SDK (NIM): a chat room's robot member (internal com.netease.nimlib.robot.BotMember)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.robot;

import com.netease.nimlib.net.packet.marshal.Property;

public class BotMember {
    private String botId;
    private String name;
    private String avatar;

    /** fields: 1 robot account, 3 name, 4 avatar */
    public static BotMember fromProperty(Property p) {
        BotMember m = new BotMember();
        m.botId = p.getString(1);
        m.name = p.getString(3);
        m.avatar = p.getString(4);
        return m;
    }

    public String getBotId() {
        return botId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
