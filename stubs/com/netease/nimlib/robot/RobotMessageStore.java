// Stand-in for the NetEase IM SDK (NIM): the client's robot records (internal com.netease.nimlib.robot.RobotMessageStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.robot;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RobotMessageStore {
    private static final Map<String, RobotMessage> robots = new LinkedHashMap<>();

    private RobotMessageStore() {
    }

    /** Keeps changed robots; a record without a robot id removes the account's robot. */
    public static synchronized void saveAll(List<RobotMessage> list) {
        for (RobotMessage r : list) {
            if (TextUtils.isEmpty(r.getBotId())) {
                robots.remove(r.getAccount());
            } else {
                robots.put(r.getAccount(), r);
            }
        }
    }

    public static synchronized RobotMessage get(String account) {
        return robots.get(account);
    }
}
