/*
 * Connects a socket and routes its events through a doubly linked chain of handlers on one event
 * loop. A fixed head and tail bracket the chain, and addHandler inserts new handlers before the
 * tail. Inbound events go to the first inbound handler after the head. Outbound work goes to the
 * last outbound handler before the tail. connect runs on the loop: it applies attributes, lets the
 * initializer add handlers, then either succeeds at once or stores a pending future with a
 * deadline task. shutdown or the timeout later resolves that future through completeConnect.
 */
package com.netease.nimlib.socket.channel;

import android.os.SystemClock;
import android.util.SparseArray;

import com.netease.nimlib.net.socket.core.ChannelHandler;
import com.netease.nimlib.net.socket.core.ChannelInboundHandler;
import com.netease.nimlib.net.socket.core.ChannelOutboundHandler;
import com.netease.nimlib.net.socket.core.EventLoop;
import com.netease.nimlib.net.socket.util.ChannelUtils;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

/**
 * ChannelPipeline
 */

public final class ChannelPipeline {

    private HeadNode head;
    private TailNode tail;
    private Connection connection;
    private EventLoop eventLoop;
    /**
     * Future of the connect still in progress. While it is non-null a second connect fails;
     * completeConnect and shutdown clear it.
     */
    private ChannelFuture pendingConnect;
    /**
     * Deadline task for pendingConnect. It is canceled when the connect finishes, when a read
     * completes, or when a newer connect replaces it.
     */
    private TimeoutTask connectTimeout;

    public ChannelPipeline(Connection connection, EventLoop eventLoop) {
        this.connection = connection;
        this.eventLoop = eventLoop;
        this.head = new HeadNode(this);
        this.tail = new TailNode(this);
        // Head and tail bracket every handler; addHandler only inserts between them.
        this.head.next = this.tail;
        this.tail.prev = this.head;
    }

    /**
     * Adds OP_READ to the key's interest set only when it is missing and keeps the other bits; for
     * example OP_CONNECT (8) becomes 8 | 1 = 9.
     */
    private void enableRead() {
        try {
            SelectionKey sk = connection.getSelectionKey();
            if (!sk.isValid()) {
                return;
            }
            int interestOps = sk.interestOps();
            if ((interestOps & SelectionKey.OP_READ) == 0) {
                sk.interestOps(interestOps | SelectionKey.OP_READ);
            }
        } catch (final Exception e) {
            // The exception is reported to the head later, on the loop, rather than inline, while
            // the connection is closed right away.
            eventLoop.execute(new Runnable() {
                @Override
                public void run() {
                    head.exceptionCaught(e);
                }
            });
            connection.close();
        }
    }

    /**
     * Carries one write onto the loop thread. Its fields are cleared after running, so the task
     * keeps no message or future.
     */
    private final class WriteTask implements Runnable {

        private PipelineNode handler;
        private ChannelFuture promise;
        private Object message;

        public WriteTask(PipelineNode handler, Object message, ChannelFuture promise) {
            this.handler = handler;
            this.message = message;
            this.promise = promise;
        }

        @Override
        public void run() {
            try {
                PipelineNode h = handler;
                Object o = message;
                ChannelFuture p = promise;

                // A write on a connection that is not connected fails its future with a
                // closed-channel exception and never reaches a handler.
                if (connection.getAllocator().isConnected()) {

                    ChannelOutboundHandler oh = h.getOutboundHandler();

                    // With no outbound handler before the starting node, the message goes nowhere
                    // and the future is left as it is.
                    if (oh != null) {
                        oh.write(o, p);
                    }
                } else {
                    p.setFailure(ChannelUtils.createClosedException(connection));
                }
            } finally {
                handler = null;
                message = null;
                promise = null;
            }
        }
    }

    public final ChannelFuture connect(final String host, final int port,
                                    final SparseArray<Object> attributes,
                                    final ChannelInitializer initializer,
                                    final long timeout) {

        // The future is returned at once; all connect work happens later on the event loop.
        final ChannelFuture future = new ChannelFuture(connection);

        this.eventLoop.execute(new Runnable() {
            @Override
            public void run() {
                if (pendingConnect != null) {
                    future.setFailure(new ChannelException("Already in connection progress"));
                    return;
                }

                Throwable initCause = null;
                try {
                    connection.applyAttributes(attributes);
                    initializer.initChannel(ChannelPipeline.this);
                } catch (Throwable e) {
                    initCause = e;
                }

                // A throw from attributes or the initializer closes the connection and fails the
                // future before any socket connect is tried.
                if (initCause != null) {
                    connection.close();
                    future.setFailure(initCause);
                    return;
                }

                final InetSocketAddress address = new InetSocketAddress(host, port);
                // Searching backward from the tail picks the outbound handler nearest the tail;
                // with none, no connect is attempted.
                final PipelineNode node = tail.findPrevOutbound();

                if (node != null) {
                    try {
                        final ChannelOutboundHandler oh = (ChannelOutboundHandler)node.getHandler();
                        // True means the connect finished immediately. False means it is still in
                        // progress and will be resolved later by shutdown or the timeout.
                        if (oh.connect(address)) {
                            enableRead();
                            future.setSuccess();
                        } else {
                            pendingConnect = future;

                            if (connectTimeout != null) {
                                connectTimeout.cancel();
                                connectTimeout = null;
                            }

                            // The deadline is absolute on the elapsed-realtime clock: with timeout
                            // 10000 at time 50000 it falls at 60000, and a timeout of 0 makes it
                            // now.
                            connectTimeout = new TimeoutTask(SystemClock.elapsedRealtime()+timeout) {
                                @Override
                                public void run() {
                                    // cancel only sets a flag, so a canceled task must do nothing
                                    // when it runs.
                                    if (isCancelled()) {
                                        return;
                                    }
                                    completeConnect(new ConnectException("connect timeout"));
                                }
                            };

                            eventLoop.schedule(connectTimeout);
                        }
                    } catch (Exception e) {
                        future.setFailure(e);
                    }
                }
            }
        });

        return future;
    }


    public final void fireChannelActive() {
        if (eventLoop.inEventLoop()) {
            // Each activation gets a fresh future that no caller holds.
            tail.getOutboundHandler().activate(new ChannelFuture(connection));
        } else {
            ChannelUtils.runOnEventLoop(eventLoop, new Runnable() {
                @Override
                public void run() {
                    tail.getOutboundHandler().activate(new ChannelFuture(connection));
                }
            });
        }
    }

    /**
     * Finishes a pending connect. If finishConnect succeeds, the pending future is resolved with
     * success; if it throws, the future is failed with that error. Either way the timeout task and
     * the pending state are cleared.
     */
    public final void shutdown() {
        try {
            try {
                connection.getAllocator().finishConnect();
                completeConnect(null);
                // Reading is enabled only if the socket reports itself connected after finishing.
                if (connection.getAllocator().isConnected()) {
                    enableRead();
                }
            } catch(Throwable e) {
                completeConnect(e);
            }
        } finally {
            if (connectTimeout != null) {
                connectTimeout.cancel();
                connectTimeout = null;
            }
            pendingConnect = null;
        }
    }

    public final void addHandler(ChannelHandler handler) {
        PipelineNode node = new HandlerNode(this, handler);
        handler.setNode(node);

        // Splices before the tail: head<->A<->tail plus B gives head<->A<->B<->tail, so later
        // handlers sit nearer the tail and get outbound work first.
        node.next = tail;
        node.prev = tail.prev;
        tail.prev.next = node;
        tail.prev = node;
    }

    public final void fireException(Throwable e) {
        head.exceptionCaught(e);
    }

    final void completeConnect(Throwable e) {
        // Taking and clearing pendingConnect before resolving means a second call, such as a
        // timeout after shutdown, finds null and does nothing.
        ChannelFuture future = pendingConnect;
        pendingConnect = null;

        if (future == null) {
            return;
        }

        if (e != null) {
            future.setFailure(e);
        } else {
            future.setSuccess();
        }
    }

    public final ChannelFuture write(Object message) {
        ChannelFuture future = new ChannelFuture(connection);
        // Writes start at the tail, so the nearest outbound handler before it receives the
        // message.
        ChannelPipeline.WriteTask task = new ChannelPipeline.WriteTask(tail, message, future);
        ChannelUtils.runOnEventLoop(this.eventLoop, task);
        return future;
    }

    public final Connection getConnection() {
        return this.connection;
    }

    public final EventLoop getEventLoop() {
        return this.eventLoop;
    }

    final void fireRead(ByteBuffer buffer) {
        // Inbound events go only to the first inbound handler after the head; passing them further
        // is that handler's job.
        PipelineNode h = head.findNextInbound();
        if (h != null) {
            ((ChannelInboundHandler)h.getHandler()).channelRead(buffer);
        }
    }

    final void fireReadComplete() {
        PipelineNode h = head.findNextInbound();
        if (h != null) {
            ((ChannelInboundHandler)h.getHandler()).channelReadComplete();
        }
        // Incoming read data ends the wait on the connect deadline.
        if (connectTimeout != null) {
            connectTimeout.cancel();
            connectTimeout = null;
        }
    }

    final void fireInactive() {
        PipelineNode h = head.findNextInbound();
        if (h != null) {
            ((ChannelInboundHandler)h.getHandler()).channelInactive();
        }
    }
}
