/*
 * Applies a robot list update. Each entry is parsed into a RobotMessage and all of them are saved
 * to RobotMessageStore. Entries with a bot id are reported as changed, and entries without one are
 * reported as deleted by account. The largest timestamp in the list becomes the stored robot sync
 * time, and one RobotChangedNotify event carries both lists.
 */
package com.netease.nimlib.protocol.handler.robot;

import android.text.TextUtils;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.protocol.response.sync.RobotListResponse;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.robot.RobotMessage;
import com.netease.nimlib.robot.RobotMessageStore;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人更新通知处理器
 */

public final class RobotChangedHandler extends BaseHandler {

    @Override
    public final void handle(Response response) {
        RobotListResponse listResponse = (RobotListResponse) response;
        List<ProtoFieldSet> list = listResponse.getRobots();

        List<RobotMessage> robotList = new ArrayList<>(list.size());
        List<RobotMessage> robotsChanged = new ArrayList<>(list.size());
        List<String> robotsDelete = new ArrayList<>(list.size());

        // Starts at 0, so an empty list stores a sync time of 0 and still sends an event with two
        // empty lists.
        long timestamp = 0;
        for (ProtoFieldSet info : list) {
            RobotMessage robot = RobotMessage.fromProto(info);

            if (robot.getTimestamp() > timestamp) {
                timestamp = robot.getTimestamp();
            }

            robotList.add(robot);

            // An empty or null bot id marks the robot as deleted.
            if (!TextUtils.isEmpty(robot.getBotId())) {
                robotsChanged.add(robot);

            } else {
                robotsDelete.add(robot.getAccount());
            }
        }

        if (robotList.size() > 0) {
            RobotMessageStore.saveAll(robotList);
        }

        SuperTeamSync.setRobotSyncTime(timestamp);

        TeamEventSender.sendEvent(new RobotChangedNotify(robotsChanged, robotsDelete));
    }
}
