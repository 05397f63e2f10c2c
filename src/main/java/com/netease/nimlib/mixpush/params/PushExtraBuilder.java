/*
 * A request with service id 3 and command id 1 whose body carries a push token followed by its
 * token name. With no PushToken, both fields are sent as empty strings, so the body always holds
 * two entries in the same order.
 */
package com.netease.nimlib.mixpush.params;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.device.protocol.packet.RequestBody;
import com.netease.nimlib.mixpush.token.PushToken;

public final class PushExtraBuilder extends Request
{

    private PushToken pushConfig;

    public PushExtraBuilder(PushToken pushConfig)
    {
        this.pushConfig = pushConfig;
    }

    @Override
    public final RequestBody createBody()
    {
        RequestBody body = new RequestBody();
        if (pushConfig == null)
        {
            body.put("");
            body.put("");
        } else
        {
            body.put(pushConfig.getToken());
            body.put(pushConfig.getTokenName());
        }

        return body;
    }

    @Override
    public final byte getServiceId()
    {
        return 3;
    }

    @Override
    public final byte getCommandId()
    {
        return 1;
    }
}
