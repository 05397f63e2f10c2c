// Stand-in for the NetEase IM SDK (NIM): the first node of a link pipeline (internal com.netease.nimlib.socket.channel.HeadNode)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.socket.channel;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.net.socket.core.ChannelHandler;

final class HeadNode extends PipelineNode {
    HeadNode(ChannelPipeline pipeline) {
        super(pipeline, false, false);
    }

    @Override
    public ChannelHandler getHandler() {
        return null;
    }

    /** A link error: the link is closed. */
    void exceptionCaught(Throwable e) {
        Logger.error("link", "pipeline error: " + e, e);
        pipeline.getConnection().close();
    }
}
