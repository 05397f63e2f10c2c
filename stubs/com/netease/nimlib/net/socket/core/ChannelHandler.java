// Stand-in for the NetEase IM SDK (NIM): a link pipeline handler (internal com.netease.nimlib.net.socket.core.ChannelHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.socket.core;

import com.netease.nimlib.socket.channel.PipelineNode;

public interface ChannelHandler {
    /** the pipeline node that holds the handler */
    void setNode(PipelineNode node);
}
