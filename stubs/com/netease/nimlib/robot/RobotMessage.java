// Stand-in for the NetEase IM SDK (NIM): a robot account's record (internal com.netease.nimlib.robot.RobotMessage)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.robot;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

/** fields: 1 account, 2 robot id (empty: the robot was removed), 3 name, 4 avatar, 5 time */
public class RobotMessage {
    private String account;
    private String botId;
    private String name;
    private String avatar;
    private long timestamp;

    public static RobotMessage fromProto(ProtoFieldSet f) {
        RobotMessage r = new RobotMessage();
        r.account = f.getString(1);
        r.botId = f.getString(2);
        r.name = f.getString(3);
        r.avatar = f.getString(4);
        r.timestamp = f.getLong(5);
        return r;
    }

    public String getAccount() {
        return account;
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

    public long getTimestamp() {
        return timestamp;
    }
}
