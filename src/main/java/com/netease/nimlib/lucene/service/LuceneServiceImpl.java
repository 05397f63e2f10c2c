/*
 * Implements the public message search service over the Lucene index. Each blocking method returns
 * null, or 0 for counts, when the store reports no support or the keyword is empty; otherwise it
 * asks the IndexMsgManager singleton and converts the records with
 * MsgIndexHelper.toMsgIndexRecords, which also receives the keyword. The asynchronous variants run
 * the blocking call on the calling thread, post its result through the inherited transaction
 * context, and return null rather than a future. Cache size reads the index directory on disk, and
 * clearing queues a delete-all on the manager's background thread.
 */
package com.netease.nimlib.lucene.service;

import android.text.TextUtils;

import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.lucene.document.DirectorySizer;
import com.netease.nimlib.lucene.document.LuceneIndexStore;
import com.netease.nimlib.lucene.manager.IndexMsgManager;
import com.netease.nimlib.lucene.manager.IndexPath;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.util.MsgIndexHelper;

import java.io.File;
import java.util.List;

public class LuceneServiceImpl extends TransactionContext implements LuceneService
{
	/**
	 * get() comes from TransactionContext; the list, possibly null, is posted as that
	 * transaction's return value.
	 */
	@Override
	public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String keyword, int maxCount)
	{
		get().setReturnValue(searchAllSessionBlock(keyword,maxCount)).post();
		return null;
	}

	@Override
	public List<MsgIndexRecord> searchAllSessionBlock(String keyword, int maxCount)
	{
		// Checking support before getInstance keeps an unsupported device from creating the store
		// and its handler thread.
		if(!LuceneIndexStore.isSupported())
		{
			return null;
		}
		// TextUtils.isEmpty is true for both null and "", so neither reaches the store.
		if (TextUtils.isEmpty(keyword))
		{
			return null;
		}
		List<NIMIndexRecord> list = null;
		// The cap maxCount is passed unchanged to the store's queryAll.
		list = IndexMsgManager.getInstance().searchAllSession(keyword, maxCount);
		return MsgIndexHelper.toMsgIndexRecords(list,keyword);
	}

	@Override
	public InvocationFuture<List<MsgIndexRecord>> searchSession(String keyword, SessionTypeEnum sessionType, String sessionId)
	{
		get().setReturnValue(searchSessionBlock(keyword,sessionType,sessionId)).post();
		return null;
	}



	@Override
	public List<MsgIndexRecord> searchSessionBlock(String keyword, SessionTypeEnum sessionType, String sessionId)
	{
		if(!LuceneIndexStore.isSupported())
		{
			return null;
		}
		if (TextUtils.isEmpty(keyword))
		{
			return null;
		}
		List<NIMIndexRecord> list = null;
		list = IndexMsgManager.getInstance().searchSession(keyword, sessionType, sessionId);

		return MsgIndexHelper.toMsgIndexRecords(list,keyword);
	}

	@Override
	public InvocationFuture<List<MsgIndexRecord>>  searchSessionPage(String keyword, SessionTypeEnum sessionType, String sessionId, int currPage, int pageLimit)
	{
		get().setReturnValue(searchSessionPageBlock(keyword,sessionType,sessionId,currPage,pageLimit)).post();
		return null;
	}

	@Override
	public List<MsgIndexRecord> searchSessionPageBlock(String keyword, SessionTypeEnum sessionType, String sessionId, int currPage, int pageLimit)
	{
		if(!LuceneIndexStore.isSupported())
		{
			return null;
		}
		if (TextUtils.isEmpty(keyword))
		{
			return null;
		}
		List<NIMIndexRecord> list = null;
		// currPage and pageLimit go unchanged to the store, which decides how pages are numbered.
		list = IndexMsgManager.getInstance().searchSessionPage(keyword, sessionType, sessionId, currPage, pageLimit);
		return MsgIndexHelper.toMsgIndexRecords(list,keyword);
	}

	@Override
	public InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String keyword, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord preMsgIndexRecord, int pageLimit)
	{
		get().setReturnValue(searchSessionNextPageBlock(keyword,sessionType,sessionId,preMsgIndexRecord,pageLimit)).post();
		return null;
	}

	@Override
	public List<MsgIndexRecord> searchSessionNextPageBlock(String keyword, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord preMsgIndexRecord, int pageLimit)
	{
		if(!LuceneIndexStore.isSupported())
		{
			return null;
		}
		if (TextUtils.isEmpty(keyword))
		{
			return null;
		}

		// A null previous record is passed on as null; otherwise its inner index record is used to
		// continue after it.
		NIMIndexRecord preIndexRecord = (preMsgIndexRecord == null ? null : preMsgIndexRecord.getRecord());
		List<NIMIndexRecord> list = null;
		list = IndexMsgManager.getInstance().searchSessionNextPage(keyword, sessionType, sessionId, preIndexRecord, pageLimit);
		return MsgIndexHelper.toMsgIndexRecords(list,keyword);
	}

	/**
	 * Uses the same guards as the searches but reports 0 instead of null.
	 */
	@Override
	public int searchSessionMatchCount(String keyword, SessionTypeEnum sessionType, String sessionId)
	{
		if(!LuceneIndexStore.isSupported())
		{
			return 0;
		}

		if (TextUtils.isEmpty(keyword))
		{
			return 0;
		}
		return IndexMsgManager.getInstance().countSessionMatches(keyword, sessionType, sessionId);
	}

	@Override
	public int searchSessionPageCount(String keyword, SessionTypeEnum sessionType, String sessionId, int pageLimit)
	{
		if(!LuceneIndexStore.isSupported())
		{
			return 0;
		}
		if (TextUtils.isEmpty(keyword))
		{
			return 0;
		}
		// The page arithmetic for pageLimit is done by the store.
		return IndexMsgManager.getInstance().countSessionPages(keyword, sessionType, sessionId, pageLimit);
	}

	/**
	 * Returns the bytes on disk under the index path, including subfolders, or 0 when the index is
	 * unsupported.
	 */
	@Override
	public long getCacheSize()
	{
		if(!LuceneIndexStore.isSupported())
		{
			return 0;
		}
		return DirectorySizer.directorySize(new File(IndexPath.getIndexPath()));
	}

	/**
	 * Only queues the delete-all, so this returns before the index is cleared and an immediate
	 * getCacheSize may still report the old size.
	 */
	@Override
	public void clearCache()
	{
		if(!LuceneIndexStore.isSupported())
		{
			return;
		}
		IndexMsgManager.getInstance().deleteAll();
	}
}
