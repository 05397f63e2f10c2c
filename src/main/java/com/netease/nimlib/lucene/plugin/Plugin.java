/*
 * A Lucene plugin that keeps a full-text message index in step with message-store events. onStart
 * registers a listener with the SearchEngine singleton, but only when LuceneIndexStore reports
 * support; otherwise it logs the SDK level and stops. Events then go to the IndexMsgManager
 * singleton: the ready signal and inserts schedule a sync, deletes remove matching index entries,
 * and the end signal destroys the manager. getServices binds the Lucene service to its
 * implementation, and the plugin supplies no attachment handling.
 */
package com.netease.nimlib.lucene.plugin;

import android.content.Context;
import android.os.Build;

import com.netease.nimlib.attachment.codec.AttachmentCodec;
import com.netease.nimlib.attachment.parser.AttachmentParser;
import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.index.MsgIndexListener;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.lucene.document.LuceneIndexStore;
import com.netease.nimlib.lucene.manager.IndexMsgManager;
import com.netease.nimlib.lucene.service.LuceneServiceImpl;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.SearchEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin {

    private MsgIndexListener msgIndexListener = new MsgIndexListener() {
        @Override
        public final void onReady() {
            Logger.info("LuceneMsgIndexProxy", "onReady");
            // Readiness and new inserts only schedule a sync rather than indexing anything here.
            IndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public final void onEnd() {
            Logger.info("LuceneMsgIndexProxy", "onEnd");
            // After this, any later event reaches the manager again through getInstance().
            IndexMsgManager.destroyInstance();
        }

        @Override
        public final void onInsertMessages() {
            Logger.info("LuceneMsgIndexProxy", "onInsertMessages");
            IndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public final void onDeleteMessage(long seq) {
            Logger.info("LuceneMsgIndexProxy", "onDeleteMessage");
            // Deletes by sequence id, the only identifier this callback receives.
            IndexMsgManager.getInstance().deleteBySeqId(seq);
        }

        @Override
        public final void onDeleteSession(SessionTypeEnum sessionType, String sessionId) {
            Logger.info("LuceneMsgIndexProxy", "onDeleteSession");
            IndexMsgManager.getInstance().deleteBySession(sessionType, sessionId);
        }

        @Override
        public final void onDeleteAllMessages() {
            Logger.info("LuceneMsgIndexProxy", "onDeleteAllMessages");
            IndexMsgManager.getInstance().deleteMsgType();
        }

        @Override
        public final void onDeleteSessionRange(SessionTypeEnum sessionType, String sessionId, long minTime, long maxTime) {
            Logger.info("LuceneMsgIndexProxy", "onDeleteSessionRange");
            // Passes the session and both time bounds through unchanged.
            IndexMsgManager.getInstance().deleteBySessionRange(sessionType, sessionId, minTime, maxTime);
        }
    };

    @Override
    public final void onInit() {
    }

    @Override
    public final void onStart(Context context) {
        if (!LuceneIndexStore.isSupported()) {
            Logger.error("LuceneMsgIndexProxy",
                    "Lucene plugin is unsupported, current Android SDK version=" +
                            Build.VERSION.SDK_INT);
            return;
        }

        // Without this registration no message event reaches the index, so an unsupported device
        // gets no indexing at all.
        SearchEngine.Holder.INSTANCE.addListener(msgIndexListener);
    }

    @Override
    public final void onStop(Context context) {
        // Closes the manager only when the engine reports itself enabled.
        if (SearchEngine.Holder.INSTANCE.isEnabled()) {
            SearchEngine.Holder.INSTANCE.getManager().close();
        }
    }

    @Override
    public final Map<Class<?>, Class<? extends TransactionContext>> getServices() {
        // Capacity is 1 because exactly one binding is added: callers asking for LuceneService get
        // LuceneServiceImpl.
        Map<Class<?>, Class<? extends TransactionContext>> map = new HashMap<>(1);
        map.put(LuceneService.class, LuceneServiceImpl.class);
        return map;
    }

    @Override
    public final Map<Class<? extends AttachmentParser>, AttachmentCodec> getAttachmentCodecs() {
        // This plugin adds no attachment codecs and parses no attachment types; both hooks return
        // null.
        return null;
    }

    @Override
    public final MsgAttachment parseAttachment(int type, JSONObject json) {
        return null;
    }
}
