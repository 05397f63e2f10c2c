/*
 * Forwards every response to dispatch with no data, doing no parsing or storage.
 */
package com.netease.nimlib.protocol.handler.message;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.response.Response;

/**
 * 直接透传的消息标准处理器
 */

public final class PassThroughHandler extends BaseHandler {

    @Override
    public final void handle(Response response) {
        dispatch(response, null);
    }
}
