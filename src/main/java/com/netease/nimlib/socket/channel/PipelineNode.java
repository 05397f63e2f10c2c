/*
 * Link in the pipeline's doubly linked handler chain. Each node records whether it is inbound,
 * outbound or both. findNextInbound walks forward and findPrevOutbound walks backward, skipping
 * nodes without the matching flag and returning null past the chain's end.
 */
package com.netease.nimlib.socket.channel;

import com.netease.nimlib.net.socket.core.ChannelHandler;
import com.netease.nimlib.net.socket.core.ChannelInboundHandler;
import com.netease.nimlib.net.socket.core.ChannelOutboundHandler;

/**
 * PipelineNode
 */

public abstract class PipelineNode {

    private boolean inbound;
    private boolean outbound;

    protected ChannelPipeline pipeline;

    /**
     * Volatile, so link changes made by addHandler are visible to other threads walking the chain.
     */
    volatile PipelineNode next;
    volatile PipelineNode prev;


    public PipelineNode(ChannelPipeline pipeline, boolean inbound, boolean outbound) {
        this.pipeline = pipeline;
        this.inbound = inbound;
        this.outbound = outbound;
    }

    public final PipelineNode getNext() {
        return next;
    }

    /**
     * Starts at the next node, never at this one: head.findNextInbound on head<->O<->I<->tail
     * skips the outbound O and returns I.
     */
    public final PipelineNode findNextInbound() {
        PipelineNode result = next;

        while (result != null) {

            if (result.inbound) {
                break;
            }

            result = result.next;
        }

        return result;
    }

    public final PipelineNode findPrevOutbound() {
        PipelineNode result = prev;

        while (result != null) {

            if (result.outbound) {
                break;
            }

            result = result.prev;
        }

        return result;
    }

    public abstract ChannelHandler getHandler();

    /**
     * The cast relies on the inbound flag matching the handler's type, which HandlerNode's
     * constructor derives from the handler itself.
     */
    public final ChannelInboundHandler getInboundHandler() {
        PipelineNode h = findNextInbound();

        if (h == null) {
            return null;
        }

        return (ChannelInboundHandler)h.getHandler();
    }

    public final ChannelOutboundHandler getOutboundHandler() {
        PipelineNode h = findPrevOutbound();

        if (h == null) {
            return null;
        }

        return (ChannelOutboundHandler)h.getHandler();
    }

    public final Connection getConnection() {
        return pipeline.getConnection();
    }
}
