/*
 * Runs mix-push enable and disable requests one at a time, in arrival order. enqueueRequest adds a
 * QueuedRequest and posts a task to a handler; that task starts the next request only while
 * currentRequest is null. processCurrentRequest either ends at once with a local result code, or
 * sends a token through PushProcessClient: enable first fetches a token from the channel
 * asynchronously, while disable uses the stored token. Every path ends in finishCurrentRequest,
 * which posts the result on the Transaction, clears currentRequest and schedules the next request.
 * A path that never reaches it would leave the queue stalled.
 */
package com.netease.nimlib.mixpush;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SessionState;
import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.request2.DefaultRequest;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.mixpush.channel.ChannelDispatcher;
import com.netease.nimlib.mixpush.params.PushExtraBuilder;
import com.netease.nimlib.mixpush.token.PushToken;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.thread.HandlerPool;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 负责管理多推通，排队执行enable/disable请求
 */

final class MixPushManager {

    /**
     * Created lazily on the first post through HandlerPool.createMainHandler, so the context is
     * read only once a request is queued.
     */
    private Handler handler;

    /**
     * FIFO of waiting requests; offer and poll keep enable and disable calls in the order they
     * arrived.
     */
    private Queue<QueuedRequest> pendingRequests = new LinkedList<>();
    /**
     * The request in flight, or null when idle; while it is set, posted tasks start nothing new.
     */
    private QueuedRequest currentRequest;

    static final class InstanceHolder {
        public static final MixPushManager instance = new MixPushManager();
    }

    private void postNextRequest() {
        if (handler == null) {
            handler = HandlerPool.createMainHandler(AccountInfo.getContext());
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Extra posts made while a request is running do nothing here; the post from
                // finishCurrentRequest picks up the rest of the queue.
                if (currentRequest == null && !pendingRequests.isEmpty()) {
                    currentRequest = pendingRequests.poll();
                    processCurrentRequest();
                }
            }
        });
    }

    /**
     * Expects currentRequest to be set. The result becomes the Transaction result code: either the
     * server error code or the local codes 1, 2 and 3 used below.
     */
    final void finishCurrentRequest(int result) {
        currentRequest.request.setResultCode(result).post();
        NimLogger.info((currentRequest.enable ? "enable" : "disable") + " mix push end");
        // Cleared before posting, so the posted task can accept the next queued request.
        currentRequest = null;
        postNextRequest();
    }

    private void processCurrentRequest() {
        // Ends with code 1 when not logged in, without contacting the push channel or the server.
        if (SessionState.getStatus() != StatusCode.LOGINED) {
            // 断线或者重连过程中直接回包失败
            NimLogger.log((currentRequest.enable ? "enable" : "disable") + " mix push failed, reason: offline");
            finishCurrentRequest(1);
            return;
        }

        final int pushType = PushManager.getPushType();

        // 开启多推通请求
        if (currentRequest.enable) {

            NimLogger.info("enable mix push begin...");

            // Push type 0 ends with code 2 and requests no token.
            if (pushType == 0) {
                // 当前设备不支持Push
                NimLogger.log("enable mix push failed, reason: unsupport");
                // 不通知Server
                finishCurrentRequest(2);
                return;
            }

            // 1. 异步请求Token
            ChannelDispatcher.requestToken(AccountInfo.getContext(), pushType, new TokenCallback() {
                @Override
                public final void onToken(String channel, String token) {
                    // A null or empty token ends with code 3.
                    if (TextUtils.isEmpty(token)) {
                        NimLogger.log("enable mix push failed, reason: token null");
                        finishCurrentRequest(3);
                        return;
                    }
                    // 2. 获取到Token后发送请求
                    final PushToken pushToken = new PushToken(pushType, channel, token);
                    PushProcessClient.getInstance().sendRequest(new DefaultRequest(new PushExtraBuilder(pushToken)) {
                        @Override
                        public final void handleResponse(Response response) {
                            if (response.isSuccess()) {
                                // The token and the super-team flag are stored only on success; on
                                // failure the saved state is left as it was.
                                PushToken.save(pushToken);
                                SuperTeamSync.setMixPushEnabled(true);
                                NimLogger.log("enable mix push success");
                            } else {
                                NimLogger.log("enable mix push failed, error code=" + response.getErrorCode());
                            }
                            // The response error code is the result on both branches.
                            finishCurrentRequest(response.getErrorCode());
                        }
                    });
                }
            });

            // 关闭多推通请求，Disable & Enable共用一套Request
        } else {

            NimLogger.info("disable mix push begin...");

            // Uses the stored token for this push type with an empty channel, sent in the same
            // request type as enable.
            String token = PushConfigs.getToken(pushType);
            PushToken pushToken = new PushToken(pushType, "", token);
            PushProcessClient.getInstance().sendRequest(new DefaultRequest(new PushExtraBuilder(pushToken)) {
                @Override
                public final void handleResponse(Response response) {
                    if (response.isSuccess()) {
                        // On success the saved token is cleared.
                        PushToken.save(null);
                        SuperTeamSync.setMixPushEnabled(false);
                        NimLogger.log("disable mix push success");
                    } else {
                        NimLogger.log("disable mix push failed, error code=" + response.getErrorCode());
                    }
                    finishCurrentRequest(response.getErrorCode());
                }
            });
        }
    }

    /**
     * Each call queues one request and posts; calls made while a request is in flight wait their
     * turn.
     */
    final void enqueueRequest(boolean enable, Transaction request) {
        pendingRequests.offer(new QueuedRequest(enable, request));
        postNextRequest();
    }

    final class QueuedRequest {

        final boolean enable;

        final Transaction request;

        public QueuedRequest(boolean enable, Transaction request) {
            this.enable = enable;
            this.request = request;
        }
    }
}
