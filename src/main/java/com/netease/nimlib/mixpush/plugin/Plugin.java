/*
 * Hooks mixed push into the NIM plugin system. It maps the public MixPushService interface to
 * MixPushServiceImpl, registers MixPushInteract as the IMixPushInteract implementation, and ties
 * push setup and teardown to the plugin's init and destroy callbacks. It contributes no message
 * attachment types or parsers.
 */
package com.netease.nimlib.mixpush.plugin;

import android.content.Context;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.core.parser.AttachmentParser;
import com.netease.nimlib.core.type.AttachmentType;
import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.mixpush.PushConfigs;
import com.netease.nimlib.mixpush.PushManager;
import com.netease.nimlib.mixpush.impl.MixPushServiceImpl;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.PluginAnnotation;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@PluginAnnotation
public class Plugin implements NimPlugin {

    @Override
    public final Map<Class<?>, Class<? extends TransactionContext>> getServiceMap() {
        // Only one service is exported, so a lookup of MixPushService resolves to
        // MixPushServiceImpl.
        Map<Class<?>, Class<? extends TransactionContext>> serviceMap = new HashMap<>(1);
        serviceMap.put(MixPushService.class, MixPushServiceImpl.class);
        return serviceMap;
    }

    @Override
    public final Map<Class<? extends AttachmentType>, AttachmentParser> getAttachmentParsers() {
        // Returns a new empty map on each call, because this plugin registers no attachment
        // parsers.
        return new HashMap<>();
    }

    @Override
    public final MsgAttachment parseAttachment(int msgType, JSONObject jsonObject) {
        // Returns null for every message type, consistent with the empty parser map.
        return null;
    }

    @Override
    public final void registerInteracts() {
        // Registers the implementation class, not an instance, under the IMixPushInteract key.
        InteractManager.getInstance().register(IMixPushInteract.class, MixPushInteract.class);
        NimLogger.info("PluginInteractManager add MixPushInteract");
    }

    @Override
    public final void initMixPush(Context context) {
        // The push configuration is built from the mixPushConfig held by the AccountInfo
        // singleton.
        PushConfigs.init(AccountInfo.getInstance().mixPushConfig);
    }

    @Override
    public final void destroyMixPush(Context context) {
        PushManager.destroy();
    }
}
