// Stand-in for the NetEase IM SDK (NIM): full-text message search (LuceneService); served by the in-tree com.netease.nimlib.lucene.service.LuceneServiceImpl
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

/**
 * Declares message searches, each with an asynchronous form returning an InvocationFuture and a
 * Block form returning the list directly, plus match and page counts and cache size and clearing.
 */
public interface LuceneService {
    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String keyword, int maxCount);

    List<MsgIndexRecord> searchAllSessionBlock(String keyword, int maxCount);

    InvocationFuture<List<MsgIndexRecord>> searchSession(String keyword, SessionTypeEnum sessionType, String sessionId);

    List<MsgIndexRecord> searchSessionBlock(String keyword, SessionTypeEnum sessionType, String sessionId);

    InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String keyword, SessionTypeEnum sessionType, String sessionId, int currPage, int pageLimit);

    List<MsgIndexRecord> searchSessionPageBlock(String keyword, SessionTypeEnum sessionType, String sessionId, int currPage, int pageLimit);

    InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String keyword, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord preMsgIndexRecord, int pageLimit);

    List<MsgIndexRecord> searchSessionNextPageBlock(String keyword, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord preMsgIndexRecord, int pageLimit);

    int searchSessionMatchCount(String keyword, SessionTypeEnum sessionType, String sessionId);

    int searchSessionPageCount(String keyword, SessionTypeEnum sessionType, String sessionId, int pageLimit);

    long getCacheSize();

    void clearCache();
}
