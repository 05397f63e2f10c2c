// Stand-in for the NetEase IM SDK (NIM): vendor push entry (NIMPushClient)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.mixpush;

public final class NIMPushClient {
    private static MixPushMessageHandler handler;

    private NIMPushClient() {
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }

    public static MixPushMessageHandler getPushMessageHandler() {
        return handler;
    }
}
