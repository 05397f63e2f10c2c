// Stand-in for the NetEase IM SDK (NIM): which handler takes which packet class (internal com.netease.nimlib.protocol.handler.HandlerRegistryBase)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.handler;

import java.util.HashMap;
import java.util.Map;

public abstract class HandlerRegistryBase {
    private final Map<Class<?>, BaseResponseHandler> handlers = new HashMap<>();

    protected HandlerRegistryBase() {
        registerHandlers();
    }

    protected abstract void registerHandlers();

    protected final void register(Class<?> packetClass, BaseResponseHandler handler) {
        handlers.put(packetClass, handler);
    }

    public final BaseResponseHandler handlerFor(Class<?> packetClass) {
        return handlers.get(packetClass);
    }
}
