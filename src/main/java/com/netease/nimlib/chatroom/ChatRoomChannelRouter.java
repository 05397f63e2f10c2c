/*
 * Routes chat room requests to a separate RequestHandler for each channel id, so each room's
 * traffic goes through its own handler. Handlers are created and started on first use, by
 * handleRequest or startChannel. Each one is stopped when its channel is removed or when the whole
 * router stops. The router itself only dispatches work. When a response packet arrives,
 * findRequest, containsPacket and matchesPacket ask every channel handler in turn and stop at the
 * first hit. The shared channels map is changed under the router's monitor, and scans run over a
 * copy of it so the lock is not held while a handler is queried.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.link.queue.RequestHandler;
import com.netease.nimlib.request2.RetryRequest;
import com.netease.nimlib.request.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 多通道通信管理器
 * 为每个聊天室分配独立的 RequestHandler
 */
public final class ChatRoomChannelRouter extends RequestHandler {

    /**
     * Maps each channel id to its handler. The map is created lazily and read or changed under
     * this router's monitor, apart from the null checks made before locking.
     */
    private Map<String, RequestHandler> channels;

    /**
     * Builds the map at most once. The second null check inside the lock stops two threads from
     * each creating their own map.
     */
    private Map<String, RequestHandler> getChannels() {
        if (channels == null) {
            synchronized (this) {
                if (channels == null) {
                    channels = new HashMap<>(1);
                }
            }
        }
        return channels;
    }

    /**
     * Returns the handler for a channel, creating and starting it on first use. The lookup is
     * repeated under the lock so that concurrent first calls for the same id end with a single
     * registered handler.
     */
    private RequestHandler getOrCreateChannel(String channelId) {
        RequestHandler handler = this.getChannels().get(channelId);
        if (handler == null) {
            synchronized (this) {
                handler = channels.get(channelId);
                if (handler == null) {
                    handler = new RequestHandler();
                    handler.start();
                    channels.put(channelId, handler);
                }
            }
        }
        return handler;
    }

    /**
     * Left empty because channel handlers are started one at a time as getOrCreateChannel creates
     * them.
     */
    @Override
    public void start() {
    }

    /**
     * Stops every channel handler and empties the map. Any later request creates fresh handlers.
     */
    @Override
    public void stop() {
        if (channels != null) {
            synchronized (this) {
                for (RequestHandler r : channels.values()) {
                    r.stop();
                }
                channels.clear();
            }
        }
    }

    /**
     * Copies the handlers under the lock and then asks each one outside it. Returns the first
     * non-null request, or null when there are no channels or none matches.
     */
    @Override
    public Request findRequest(Packet packet) {
        if (channels != null) {
            Collection<RequestHandler> handlers;
            synchronized (this) {
                handlers = new ArrayList<>(channels.values());
            }
            for (RequestHandler r : handlers) {
                Request req = r.findRequest(packet);
                if (req != null) {
                    return req;
                }
            }
        }
        return null;
    }

    /**
     * Only ChatRoomRequest instances are routed, using their channel id; anything else is refused
     * with false.
     */
    @Override
    public boolean handleRequest(RetryRequest request) {
        if (request instanceof ChatRoomRequest) {
            ChatRoomRequest roomRequest = (ChatRoomRequest) request;
            RequestHandler handler = getOrCreateChannel(roomRequest.getChannelId());
            return handler.handleRequest(request);
        }
        return false;
    }

    @Override
    public boolean containsPacket(Packet packet) {
        if (channels != null) {
            Collection<RequestHandler> handlers;
            synchronized (this) {
                handlers = new ArrayList<>(channels.values());
            }
            for (RequestHandler r : handlers) {
                if (r.containsPacket(packet)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same snapshot-and-scan as containsPacket and returns true if any channel handler
     * matches.
     */
    @Override
    public boolean matchesPacket(Packet packet) {
        if (channels != null) {
            Collection<RequestHandler> handlers;
            synchronized (this) {
                handlers = new ArrayList<>(channels.values());
            }
            for (RequestHandler r : handlers) {
                if (r.matchesPacket(packet)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 启动指定通道
     */
    public void startChannel(String channelId) {
        getOrCreateChannel(channelId);
    }

    /**
     * Resets the handler rather than stopping it, so it stays registered. A missing channel is
     * created and started first.
     */
    public void stopChannel(String channelId) {
        getOrCreateChannel(channelId).reset();
    }

    /**
     * Stops the handler and drops it from the map; an unknown id is ignored.
     */
    public void removeChannel(String channelId) {
        if (channels != null) {
            synchronized (this) {
                if (channels.containsKey(channelId)) {
                    channels.get(channelId).stop();
                    channels.remove(channelId);
                }
            }
        }
    }
}
