/*
 * Registers or unregisters two IM client observers together: the login data sync observer and an
 * observer of recalled messages. init(true) adds both and init(false) removes both. Each recall
 * notice is passed to MessageHelper.
 */
package com.netease.nim.uikit.x7.manager.im;

import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

/**
 * Observers the IM client needs from start-up on: the login data sync and recalled messages
 * (each replaced by a tip).
 */
public class NIMInitManager {

    private static final NIMInitManager instance = new NIMInitManager();

    /**
     * Held in a field so that init(false) hands the SDK the same object that init(true)
     * registered, which lets the removal match.
     */
    private final Observer<RevokeMsgNotification> revokeMessageObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            // Null notices are dropped before they reach MessageHelper.
            if (notification != null) {
                MessageHelper.getInstance().onRevokeMessage(notification);
            }
        }
    };

    public static NIMInitManager getInstance() {
        return instance;
    }

    public void init(boolean register) {
        LoginSyncDataStatusObserver.getInstance().registerLoginSyncDataStatus(register);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMessageObserver, register);
    }
}
