// Stand-in for the NetEase IM SDK (NIM): a link handler for request en/decoding replies (internal com.netease.nimlib.protocol.handler.codec.RequestEncodeHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.handler.codec;

import com.netease.nimlib.protocol.handler.BaseResponseHandler;
import com.netease.nimlib.protocol.response.ResponsePacket;

public abstract class RequestEncodeHandler extends BaseResponseHandler {
    @Override
    public void handle(ResponsePacket response) {
        reply(response, null);
    }
}
