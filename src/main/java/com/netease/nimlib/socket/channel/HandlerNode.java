/*
 * Pipeline node that wraps one handler. Its inbound and outbound flags come from which of the two
 * handler interfaces the handler implements, so a handler that implements both is found by
 * searches in both directions.
 */
package com.netease.nimlib.socket.channel;

import com.netease.nimlib.net.socket.core.ChannelHandler;
import com.netease.nimlib.net.socket.core.ChannelInboundHandler;
import com.netease.nimlib.net.socket.core.ChannelOutboundHandler;

/**
 * HandlerNode
 */

public final class HandlerNode extends PipelineNode {

    private ChannelHandler handler;

    public HandlerNode(ChannelPipeline pipeline, ChannelHandler handler) {
        super(pipeline, handler instanceof ChannelInboundHandler, handler instanceof ChannelOutboundHandler);
        this.handler = handler;
    }

    @Override
    public final ChannelHandler getHandler() {
        return handler;
    }
}
