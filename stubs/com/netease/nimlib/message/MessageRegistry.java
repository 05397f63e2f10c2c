// Stand-in for the NetEase IM SDK (NIM): messages on their way, by uuid (internal com.netease.nimlib.message.MessageRegistry)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageRegistry {
    private static final MessageRegistry INSTANCE = new MessageRegistry();
    private final Map<String, IMMessage2> messages = new ConcurrentHashMap<>();

    public static MessageRegistry instance() {
        return INSTANCE;
    }

    public void add(IMMessage2 message) {
        messages.put(message.getUuid(), message);
    }

    public IMMessage2 get(String uuid) {
        return messages.get(uuid);
    }

    public void remove(String uuid) {
        messages.remove(uuid);
    }
}
