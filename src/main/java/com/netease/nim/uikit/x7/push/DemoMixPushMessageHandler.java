package com.netease.nim.uikit.x7.push;

import android.content.Context;

import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * A tap on a vendor push notification opens the team chat named in its payload (see
 * DemoPushContentProvider); other notifications are left to the IM client.
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        if (payload == null || !SessionTypeEnum.Team.name().equals(payload.get("sessionType"))) {
            return false;
        }
        String sessionId = payload.get("sessionID");
        if (sessionId == null) {
            return false;
        }
        SessionHelper.startTeamSession(context, sessionId);
        return true;
    }

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        return false;
    }
}
