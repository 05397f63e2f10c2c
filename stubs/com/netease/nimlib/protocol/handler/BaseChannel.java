// Stand-in for the NetEase IM SDK (NIM): a link channel handing packets to their handlers on an executor (internal com.netease.nimlib.protocol.handler.BaseChannel)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.protocol.response.ResponsePacket;

import java.util.concurrent.Executor;

public class BaseChannel {
    private final HandlerRegistryBase registry;
    private final Executor executor;
    private final ChannelCallback callback;

    public BaseChannel(HandlerRegistryBase registry, Executor executor, ChannelCallback callback) {
        this.registry = registry;
        this.executor = executor;
        this.callback = callback;
    }

    public void receive(final ResponsePacket packet) {
        final BaseResponseHandler handler = registry.handlerFor(packet.getClass());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.handle(packet);
                } else if (callback != null) {
                    callback.onUnhandled(packet);
                }
            }
        });
    }
}
