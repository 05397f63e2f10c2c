// Stand-in for the NetEase IM SDK (NIM): the SDK's plugin contract (internal com.netease.nimlib.plugin.NimPlugin); the tree's two plugins use different parts of it
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.attachment.codec.AttachmentCodec;
import com.netease.nimlib.attachment.parser.AttachmentParser;
import com.netease.nimlib.core.type.AttachmentType;
import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public interface NimPlugin {
    default void onInit() {
    }

    default void onStart(Context context) {
    }

    default void onStop(Context context) {
    }

    /** service interface -> the class that serves it */
    default Map<Class<?>, Class<? extends TransactionContext>> getServices() {
        return getServiceMap();
    }

    default Map<Class<?>, Class<? extends TransactionContext>> getServiceMap() {
        return Collections.emptyMap();
    }

    default Map<Class<? extends AttachmentParser>, AttachmentCodec> getAttachmentCodecs() {
        return null;
    }

    default Map<Class<? extends AttachmentType>, com.netease.nimlib.core.parser.AttachmentParser> getAttachmentParsers() {
        return null;
    }

    default void registerInteracts() {
    }

    default void initMixPush(Context context) {
    }

    default void destroyMixPush(Context context) {
    }

    MsgAttachment parseAttachment(int type, JSONObject json);
}
