/*
 * Saves each session id from a successful, non-empty SessionIdsResponse as a SessionItem holding
 * only the id. The response is then dispatched with no data in every case.
 */
package com.netease.nimlib.protocol.handler.session;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.SessionItem;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.protocol.response.session.SessionIdsResponse;
import com.netease.nimlib.core.SessionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话id列表处理器
 */

public final class SessionIdsHandler extends BaseHandler {

    @Override
    public final void handle(Response response) {
        SessionIdsResponse resp = (SessionIdsResponse) response;
        // A failed or empty response skips the save but still reaches the dispatch below.
        if (resp.isSuccess() && resp.getSessionIds().size() > 0) {
            List<SessionItem> items = new ArrayList<>(resp.getSessionIds().size());
            for (String sessionId : resp.getSessionIds()) {
                SessionItem item = new SessionItem();
                item.setSessionId(sessionId);
                items.add(item);
            }
            SessionStore.save(items);
        }
        dispatch(response, null);
    }
}
