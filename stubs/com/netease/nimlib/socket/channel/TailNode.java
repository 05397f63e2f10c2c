// Stand-in for the NetEase IM SDK (NIM): the last node of a link pipeline (internal com.netease.nimlib.socket.channel.TailNode)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.socket.channel;

import com.netease.nimlib.net.socket.core.ChannelHandler;

final class TailNode extends PipelineNode {
    TailNode(ChannelPipeline pipeline) {
        super(pipeline, false, false);
    }

    @Override
    public ChannelHandler getHandler() {
        return null;
    }
}
