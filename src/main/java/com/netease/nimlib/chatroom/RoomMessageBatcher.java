/*
 * Throttles delivery of received messages for a single room. queueMessages posts work to a handler
 * fetched by a name built from the room id. There, messages collect in pendingMessages and are
 * delivered at once if 300 ms have passed since the last flush; otherwise a single delayed
 * flushTask is scheduled. Each delivery hands the batch to ChatRoomMessageDispatcher and then
 * posts it to the observeReceiveMessage event. Separately, a bounded window of recent uuids lets
 * callers check for messages already seen.
 */
package com.netease.nimlib.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.thread.HandlerPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天室消息节流器
 * 合并短时间内的大量消息，减少回调频率
 * 每个聊天室独立实例，独立线程
 */
public final class RoomMessageBatcher {

    private static final long BATCH_INTERVAL_MS = 300L;

    private final String roomId;
    private Handler handler;
    /**
     * A sliding window of at most 500 recent uuids, filled by recordMessages and read by
     * isRecentMessage.
     */
    private Queue<String> recentUuids = new ConcurrentLinkedQueue<>();
    private List<IMMessage2> pendingMessages = new CopyOnWriteArrayList<>();
    /**
     * Zero at start and after release, so the first batch is delivered immediately. flushScheduled
     * ensures at most one delayed flushTask is queued at a time.
     */
    private long lastFlushTime = 0L;
    private boolean flushScheduled = false;

    public RoomMessageBatcher(String roomId) {
        this.roomId = roomId;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = HandlerPool.getInstance().getHandler("RoomMessage_" + roomId);
        }
        return handler;
    }

    /**
     * Removes a pending flushTask and quits the handler's looper. Because getHandler is called
     * first, a handler is fetched from the pool even if none existed yet. The next use after
     * release fetches a handler again.
     */
    public void release() {
        recentUuids.clear();
        getHandler().removeCallbacks(flushTask);
        if (handler != null) {
            Looper looper = handler.getLooper();
            if (looper != null) {
                looper.quit();
            }
        }
        handler = null;
        pendingMessages.clear();
        lastFlushTime = 0;
        flushScheduled = false;
    }

    public void recordMessages(List<IMMessage2> messages) {
        if (messages.isEmpty()) {
            return;
        }
        for (IMMessage2 msg : messages) {
            // Drops the oldest uuid before adding once 500 are held. For example, with 500 stored,
            // adding one more evicts the first.
            if (recentUuids.size() >= 500) {
                recentUuids.poll();
            }
            recentUuids.add(msg.getUuid());
        }
    }

    public boolean isRecentMessage(String uuid) {
        return recentUuids.contains(uuid);
    }

    /**
     * Batching runs on the room's handler thread. If 300 ms have passed since the last flush,
     * everything pending is delivered now; otherwise one delayed flushTask is scheduled. For
     * example, with the last flush at 1000 ms, messages arriving at 1100 and 1200 ms are both
     * delivered by the flushTask at about 1400 ms.
     */
    public void queueMessages(final List<IMMessage2> messages) {
        if (messages.isEmpty()) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                pendingMessages.addAll(messages);

                long now = System.currentTimeMillis();
                if ((now - lastFlushTime) >= BATCH_INTERVAL_MS) {
                    List<IMMessage2> batch = new ArrayList<>();
                    batch.addAll(pendingMessages);
                    pendingMessages.clear();
                    if (!batch.isEmpty()) {
                        // Dispatched first and then posted to observers. The cast holds because
                        // batch is built as an ArrayList.
                        ChatRoomMessageDispatcher.dispatch((ArrayList<IMMessage2>) batch);
                        EventCenter.post(
                                ChatRoomServiceObserver.class.getSimpleName() + "/observeReceiveMessage",
                                batch);
                        lastFlushTime = System.currentTimeMillis();
                    }
                } else if (!flushScheduled) {
                    getHandler().postDelayed(flushTask, BATCH_INTERVAL_MS);
                    flushScheduled = true;
                }
            }
        });
    }

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copy of this task and delivers whatever has accumulated.
            // Then clears flushScheduled so the next early arrival can schedule another flush.
            getHandler().removeCallbacks(flushTask);
            List<IMMessage2> batch = new ArrayList<>();
            batch.addAll(pendingMessages);
            pendingMessages.clear();
            if (!batch.isEmpty()) {
                ChatRoomMessageDispatcher.dispatch((ArrayList<IMMessage2>) batch);
                EventCenter.post(
                        ChatRoomServiceObserver.class.getSimpleName() + "/observeReceiveMessage",
                        batch);
                lastFlushTime = System.currentTimeMillis();
            }
            flushScheduled = false;
        }
    };
}
