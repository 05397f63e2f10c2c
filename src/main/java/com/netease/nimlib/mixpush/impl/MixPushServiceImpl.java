/*
 * Implements the mix push service by delegating to static helpers. Enabling goes to PushManager,
 * while the enabled flag and the no-disturb config are read from SuperTeamSync. Config changes
 * travel as UpdatePushConfigRequest through PushProcessClient, tied to the current
 * TransactionContext. Every method that returns an InvocationFuture returns null.
 */
package com.netease.nimlib.mixpush.impl;

import android.content.Intent;

import com.netease.nimlib.LoginSvrDispatcher;
import com.netease.nimlib.biz.PushNoDisturbConfig;
import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.biz.request.settings.UpdatePushConfigRequest;
import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.mixpush.PushManager;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

/**
 * Mix Push 服务实现类
 *
 */
public class MixPushServiceImpl extends TransactionContext implements MixPushService
{

    @Override
    public InvocationFuture<Void> enable(boolean enable)
    {
        PushManager.enable(enable, TransactionContext.get());

        return null;
    }

    @Override
    public boolean isEnable()
    {
        return SuperTeamSync.isMixPushEnabled();
    }

    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime)
    {
        // The config can only be changed while logged in. Otherwise the current transaction is
        // posted at once with result code 1, and nothing is sent.
        if (LoginSvrDispatcher.getStatus() != StatusCode.LOGINED)
        {
            Logger.mixPush("set noDisturbConfig failed, reason: SDK offline");

            TransactionContext.get().setResultCode(1).post();

            return null;
        }

        // The config read from SuperTeamSync is updated with the new open flag and time window,
        // then wrapped in the request.
        final PushNoDisturbConfig config = SuperTeamSync.getNoDisturbConfig();
        config.setOpen(open);
        config.setStartTime(startTime);
        config.setStopTime(endTime);

        UpdatePushConfigRequest request = new UpdatePushConfigRequest(config);
        request.setTransaction(TransactionContext.get());

        PushProcessClient.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> setPushShowNoDetail(boolean open)
    {
        // Unlike setPushNoDisturbConfig, this method checks no login status before sending.
        PushNoDisturbConfig config = SuperTeamSync.getNoDisturbConfig();

        config.setShowNoDetail(open);

        UpdatePushConfigRequest request = new UpdatePushConfigRequest(config);
        request.setTransaction(TransactionContext.get());
        PushProcessClient.getInstance().send(request);
        return null;
    }

    @Override
    public boolean isPushShowNoDetail()
    {
        return SuperTeamSync.getNoDisturbConfig().isShowNoDetail();
    }

    @Override
    public NoDisturbConfig getPushNoDisturbConfig()
    {
        return SuperTeamSync.getNoDisturbConfig();
    }

    /**
     * 是否设置过免打扰
     */
    @Override
    public boolean isPushNoDisturbConfigExist()
    {
        PushNoDisturbConfig config = SuperTeamSync.getNoDisturbConfig();
        // A null config counts as never set.
        if (config != null)
        {
            return config.exists();
        }

        return false;
    }

    @Override
    public boolean isFCMIntent(Intent intent)
    {
        // An intent counts as an FCM intent only when it carries both the "nim" and the "payload"
        // extras. A null intent gives false.
        return intent != null && intent.hasExtra("nim") && intent.hasExtra("payload");
    }

    @Override
    public String parseFCMPayload(Intent intent)
    {
        // Gives null for a null intent or one without extras. Otherwise it returns the "payload"
        // string, which is also null when that key is absent.
        if (intent != null && intent.getExtras() != null)
        {
            return intent.getExtras().getString("payload");
        }

        return null;
    }
}
