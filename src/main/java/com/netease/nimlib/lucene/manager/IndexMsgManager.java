/*
 * Singleton that fronts a LuceneIndexStore for the current account. Searches run on the caller's
 * thread directly against the store, while deletes and syncing are posted as numbered messages to
 * one background HandlerThread, so those writes run one at a time in posting order. getInstance
 * creates the store and the thread on first use; destroyInstance drops queued messages, waits for
 * the thread to finish, then closes the store. A sync compares the newest message id in the
 * message database with the store's version and feeds the gap to the store in chunks.
 */
package com.netease.nimlib.lucene.manager;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.lucene.document.LuceneIndexStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.util.MsgIndexHelper;

import java.util.List;

public final class IndexMsgManager
{
	/**
	 * Shared between caller threads, which query it, and the handler thread, which writes to it.
	 */
	private LuceneIndexStore store;

	private MsgHandler handler;

	/**
	 * Guarded by the class lock through the synchronized static accessors.
	 */
	private static IndexMsgManager instance;

	/**
	 * The index path depends on the account at construction time, so an instance stays tied to
	 * that account until destroyInstance.
	 */
	private IndexMsgManager()
	{
		store = new LuceneIndexStore(AccountInfo.getContext(), IndexPath.getIndexPath());
		initHandler();
	}

	public static synchronized IndexMsgManager getInstance()
	{
		if (instance == null)
		{
			instance = new IndexMsgManager();
			Logger.info("LuceneIndexMsgManager", "create LuceneIndexMsgManager instance");
		}
		return instance;
	}

	public static synchronized void destroyInstance()
	{
		if (instance != null)
		{
			instance.releaseHandler();
			instance.store.close();
			instance = null;
			Logger.info("LuceneIndexMsgManager", "destroy LuceneIndexMsgManager instance");
		}
	}



	/**
	 * Does nothing if a handler already exists, so the thread is started at most once per
	 * instance.
	 */
	private synchronized void initHandler()
	{
		if (handler != null)
		{
			return;
		}

		HandlerThread handlerThread = new HandlerThread("LuceneIndexMsgManager");
		handlerThread.start();
		handler = new MsgHandler(handlerThread.getLooper());
	}

	private synchronized void releaseHandler()
	{
		if (handler == null)
		{
			return;
		}
		// Queued deletes and syncs that have not started are discarded here.
		handler.removeCallbacksAndMessages(null);
		Looper looper = handler.getLooper();
		looper.quit();
		// Wait for a message that is already running to finish before the store is closed.
		try
		{
			looper.getThread().join();
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag for the caller; the handler is still cleared below.
			Thread.currentThread().interrupt();
		}
		handler = null;
	}

	/**
	 * Runs synchronously on the calling thread, not on the handler thread.
	 */
	public final List<NIMIndexRecord> searchAllSession(String keyword, int maxCount)
	{
		return store.queryAll(keyword, maxCount);
	}

	public final List<NIMIndexRecord> searchSession(String keyword, SessionTypeEnum sessionType, String sessionId)
	{
		// The session key built here is the same one the delete-by-session messages use.
		return store.querySession(keyword, MsgIndexHelper.sessionKey(sessionType, sessionId));
	}

	public final List<NIMIndexRecord> searchSessionPage(String keyword, SessionTypeEnum sessionType, String sessionId, int currPage, int pageLimit)
	{
		return store.querySessionPage(keyword, MsgIndexHelper.sessionKey(sessionType, sessionId), currPage, pageLimit);
	}

	public final List<NIMIndexRecord> searchSessionNextPage(String keyword, SessionTypeEnum sessionType, String sessionId, NIMIndexRecord preRecord, int pageLimit)
	{
		return store.querySessionNextPage(keyword, MsgIndexHelper.sessionKey(sessionType, sessionId), preRecord, pageLimit);
	}

	public final int countSessionMatches(String keyword, SessionTypeEnum sessionType, String sessionId)
	{
		return store.countSessionMatches(keyword, MsgIndexHelper.sessionKey(sessionType, sessionId));
	}

	public final int countSessionPages(String keyword, SessionTypeEnum sessionType, String sessionId, int pageLimit)
	{
		return store.countSessionPages(keyword, MsgIndexHelper.sessionKey(sessionType, sessionId), pageLimit);
	}

	/**
	 * Removing a pending message 1 before re-posting it debounces syncs: five calls within one
	 * second yield a single sync one second after the last call.
	 */
	public final void scheduleSync()
	{
		handler.removeMessages(1);
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 1000L);
	}

	public final void deleteBySeqId(long messageid)
	{
		// The id is boxed into a Long and unboxed again by case 2.
		handler.obtainMessage(2, messageid).sendToTarget();
	}

	public final void deleteBySession(SessionTypeEnum sessionType, String sessionId)
	{
		String session = MsgIndexHelper.sessionKey(sessionType, sessionId);
		handler.obtainMessage(3, session).sendToTarget();
	}

	public final void deleteBySessionRange(SessionTypeEnum sessionType, String sessionId, long startTime, long endTime)
	{
		String session = MsgIndexHelper.sessionKey(sessionType, sessionId);
		Pair<Long,Long> range = new Pair<>(startTime,endTime);
		// Session and time range are packed as Pair(session, Pair(start, end)) and unpacked in
		// case 6.
		handler.obtainMessage(6,new Pair<String,Pair<Long,Long>>(session,range)).sendToTarget();
	}


	public final void deleteMsgType()
	{
		// Handled by case 4.
		handler.obtainMessage(4).sendToTarget();
	}

	public final void deleteAll()
	{
		// Handled by case 5.
		handler.obtainMessage(5).sendToTarget();
	}

	/**
	 * Runs every message on the handler thread; each delete case logs the store's boolean result
	 * and does nothing else with it.
	 */
	private final class MsgHandler extends Handler
	{
		public MsgHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 2: // delete by message id
				{
					long seqId = (Long) msg.obj;
					boolean deleted = store.deleteByDataId(seqId);
					Logger.info("LuceneIndexMsgManager", "delete seqId " + seqId + ", result=" + deleted);
					break;
				}

				case 3: // delete by session
				{
					String session = (String) msg.obj;
					boolean deleted = store.deleteByType(session);
					Logger.info("LuceneIndexMsgManager", "delete session " + session + ", result=" + deleted);
					break;
				}
				case 6: // delete by session and time range
				{
                    Pair<String,Pair<Long,Long>> range = (Pair<String,Pair<Long,Long>>)msg.obj;
					String session = range.first;
					Pair<Long,Long> times = range.second;
					boolean deleted = store.deleteByTypeAndTimeRange(session,times.first,times.second);
					Logger.info("LuceneIndexMsgManager", "delete session range" + session + " startTime="+times.first+" endTime="+times.second + ", result=" + deleted);
					break;
				}
				case 4: // delete message type
				{
					boolean deleted = store.clearType();
					Logger.info("LuceneIndexMsgManager", "delete msg type, result=" + deleted);
					break;
				}
				case 5: // delete all
				{
					boolean deleted = store.clearAll();
					Logger.info("LuceneIndexMsgManager", "delete all, result=" + deleted);
					break;
				}
				case 1: // sync index with message history
				{
					try
					{
						// Reads the largest messageid; maxId stays -1 when the cursor is null or
						// the table is empty.
						Cursor cursor = DbManager.getInstance().getMsgDb().rawQuery("SELECT messageid FROM msghistory order by messageid desc LIMIT 1 OFFSET 0");
						long maxId = -1;
						if (cursor != null)
						{
							if (cursor.moveToNext())
							{
								maxId = cursor.getLong(0);
							}
							if (!cursor.isClosed())
							{
								cursor.close();
							}
						}

						// No message history means nothing to sync.
						if (maxId == -1)
						{
							break;
						}

						// The store's version is the id the index has already been synced to; a
						// version of -1 ends the sync without work.
						long currentId = store.getVersion();
						if(currentId == -1)
                        {
                            break;
                        }

						Logger.info("LuceneIndexMsgManager", "try sync from " + currentId + " to " + maxId);

						// sync in units of at most 1000 message ids
						while (currentId < maxId)
						{
							// Example: currentId 2500 and maxId 4200 give the units 2500 to 3500
							// and then 3500 to 4200, because the second step of 4500 is capped at
							// maxId.
							long nextId = currentId + 1000L;
							if (nextId > maxId)
							{
								nextId = maxId;
							}

							boolean result = store.syncToSeqId(nextId, MsgIndexHelper.queryRecords(currentId, nextId));
							if (!result)
							{
								// A failed unit stops the loop; the next scheduled sync starts
								// again from whatever version the store then reports.
								break;
							}
							Logger.info("LuceneIndexMsgManager", "done sync unit from " + currentId + " to " + nextId);
							currentId = nextId;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Logger.error("LuceneIndexMsgManager", "do sync error", e);
					}
				}
			}
		}
	}
}
