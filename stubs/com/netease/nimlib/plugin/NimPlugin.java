// Stand-in for the NetEase IM SDK (NIM): the SDK's plugin contract (internal com.netease.nimlib.plugin.NimPlugin)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.attachment.codec.AttachmentCodec;
import com.netease.nimlib.attachment.parser.AttachmentParser;
import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.util.Map;

public interface NimPlugin {
    void onInit();

    void onStart(Context context);

    void onStop(Context context);

    /** service interface -> the class that serves it */
    Map<Class<?>, Class<? extends TransactionContext>> getServices();

    Map<Class<? extends AttachmentParser>, AttachmentCodec> getAttachmentCodecs();

    MsgAttachment parseAttachment(int type, JSONObject json);
}
