/*
 * Wraps a file-system Lucene index that stores NIMIndexRecord documents under a fixed type value,
 * and keeps a per-account sync version in SharedPreferences. The constructor opens the directory,
 * an IndexWriter, a TrackingIndexWriter over it and a SearcherManager built on that writer, and
 * every later call shares these four objects. Delete, clear and add methods write through
 * trackingWriter and commit in a finally block. Reads call acquireSearcher, which refreshes the
 * manager first, and release the searcher in finally. Queries come from buildQuery, are always
 * filtered to the fixed type and are sorted by the time field, newest first; caught failures are
 * logged and reported as false, 0, null or an empty list.
 */
package com.netease.nimlib.lucene.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.search.analysis.token.KeywordSplitter;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import java.nio.file.Paths;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.search.grouping.TopGroups;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Lucene索引封装
 */
public final class LuceneIndexStore {

    // 一页的大小
    private final int DEFAULT_PAGE_SIZE = 1000;

    // 会话内最多返回的结果
    private final int MAX_SESSION_RESULTS = 10000;

    // TAG
    private final String TAG = "LuceneIndex";

    // 版本信息存储key
    private final String VERSION_KEY = "VERSION";

    // 用于访问SharedPreferences
    private final Context context;

    // 索引所在路径
    private final String indexPath;

    // 底层依赖的提供的文件结构封装
    private Directory directory;

    // 写索引
    private IndexWriter indexWriter;

    // tracking写索引
    private TrackingIndexWriter trackingWriter;

    // 用于管理searcher
    private ReferenceManager<IndexSearcher> searcherManager;

    //是否只读
    private final boolean readOnly = false;

    //是否关闭
    private final boolean closed = false;

    /**
     * 创建索引管理对象
     *
     * @param context   用于访问SharePreference
     * @param indexPath 索引文件所在路径，可写
     */
    public LuceneIndexStore(Context context, String indexPath) {
        // The constructor never throws. If any step below fails, the error is logged and the
        // remaining fields stay null, so later writes fail inside their own catch blocks and
        // searches get no searcher.
        this.context = context;
        this.indexPath = indexPath;
        // Order matters: the writer needs the opened directory, and both the tracking writer and
        // the searcher manager are built on that same writer, so a refreshed searcher reads the
        // writer's latest state. The true flag asks the manager to apply pending deletes when it
        // opens a reader.
        try {
            // 基于文件系统的directory
            directory = FSDirectory.open(Paths.get(this.indexPath));
            // 默认的配置类
            IndexWriterConfig indexWriterConfig = new IndexWriterConfig(new org.apache.lucene.analysis.core.WhitespaceAnalyzer());
            // 支持写索引
            indexWriter = new IndexWriter(directory, indexWriterConfig);
            // 基于IndexWriter的追踪类
            trackingWriter = new TrackingIndexWriter(indexWriter);
            // 基于IndexWriter构建的searcher管理类
            searcherManager = new SearcherManager(indexWriter, true, new SearcherFactory());
            Logger.info(TAG, "open lucene index success, path=" + indexPath);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "open lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * 判断当前系统是否支持lucene，sdk 要求14以上
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 关闭索引
     */
    public final void close() {
        // Commits first so pending documents reach disk, then closes writer, directory and
        // searcher manager through nested finally blocks, so a failure closing one still attempts
        // the next. Whatever is thrown ends up in the outer catch and is only logged.
        try {
            commit();
            try {
                indexWriter.close();
            } finally {
                try {
                    directory.close();
                } finally {
                    searcherManager.close();
                }
            }
            Logger.info(TAG, "close lucene index success");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "close lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * 获取已同步的版本
     */
    public final long getVersion() {
        // Returns 0 when no version has been saved for the current account, or after clearType or
        // clearAll reset it.
        return getPrefs().getLong(VERSION_KEY, 0L);
    }

    /**
     * 同步到指定sequence id
     *
     * @param seqId 需要同步到的sequence id
     * @param records 需要同步到时更新的记录
     */
    public final boolean syncToSeqId(long seqId, List<NIMIndexRecord> records) {
        // 要写入的记录为空时直接返回成功
        if (records == null || records.isEmpty()) {
            // An empty or null batch counts as success but does not save seqId, so getVersion
            // keeps its old value.
            return true;
        }
        // The version advances only when addRecords returned true; on failure getVersion still
        // reports the previous seqId.
        boolean result = addRecords(records);
        if (result) {
            saveVersion(seqId);
        } else {
            Logger.warn(TAG, "sync to seqId " + seqId + " failed");
        }
        return result;
    }

    /**
     * 删除索引中的指定数据
     *
     * @param dataId 需要删除的数据 id
     */
    public final boolean deleteByDataId(long dataId) {
        boolean success = false;
        try {
            // Deletes documents matching both the data id, written as its decimal string, and the
            // fixed type term. Both clauses are MUST, so documents of other types with the same
            // data id are kept. Success only means the delete was queued without error, not that
            // any document matched, and commit runs in finally either way.
            TermQuery dataIdQuery = new TermQuery(new Term(FieldNames.dataIdField, Long.valueOf(dataId).toString()));
            TermQuery typeQuery = new TermQuery(new Term(FieldNames.typeField, Long.valueOf(65536L).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(dataIdQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());
            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type,dataid) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }
        if (success) {
            Logger.debug(TAG, "delete (type,dataid) success");
        }
        return success;
    }

    /**
     * 删除索引中的指定数据
     *
     * @param id 需要删除的 id
     */
    public final boolean deleteByType(String id) {
        boolean success = false;
        try {
            // Same pattern keyed by the id field instead of the data id: it removes every document
            // of the fixed type whose id term equals the given id exactly.
            TermQuery idQuery = new TermQuery(new Term(FieldNames.idField, id));
            TermQuery typeQuery = new TermQuery(new Term(FieldNames.typeField, Long.valueOf(65536L).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(idQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());
            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }
        if (success) {
            Logger.debug(TAG, "delete (type,id) success");
        }
        return success;
    }

    /**
     * 删除索引中的指定数据
     *
     * @param id 需要删除的 id
     */
    public final boolean deleteByTypeAndTimeRange(String id, long beginTime, long endTime) {
        boolean success = false;
        try {
            TermQuery idQuery = new TermQuery(new Term(FieldNames.idField, id));
            TermQuery typeQuery = new TermQuery(new Term(FieldNames.typeField, Long.valueOf(65536L).toString()));
            // Both bounds are exclusive (false, false). With beginTime 100 and endTime 200,
            // documents at times 101 to 199 are deleted, while those at exactly 100 or 200 stay.
            NumericRangeQuery<Long> longRangeQuery = NumericRangeQuery.newLongRange(FieldNames.timeField, beginTime, endTime, false, false);

            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(idQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            builder.add(longRangeQuery, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());
            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }
        if (success) {
            Logger.debug(TAG, "delete (type,id) success");
        }
        return success;
    }

    /**
     * 删除索引中的指定type数据
     */
    public final boolean clearType() {
        boolean success = false;
        try {
            // Removes every document carrying the fixed type term and then resets the saved
            // version to 0; documents of any other type stay in the index.
            trackingWriter.deleteDocuments(new Term(FieldNames.typeField, Long.valueOf(65536L).toString()));
            saveVersion(0L);
            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }
        if (success) {
            Logger.debug(TAG, "delete (type) success");
        }
        return success;
    }

    /**
     * 删除所有数据
     */
    public final boolean clearAll() {
        boolean success = false;
        try {
            // Drops every document regardless of type and resets the version. If deleteAll throws,
            // saveVersion is skipped and the method returns false, but commit still runs.
            trackingWriter.deleteAll();
            saveVersion(0L);
            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete all error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }
        if (success) {
            Logger.debug(TAG, "delete all success");
        }
        return success;
    }

    /**
     * 通过查询条件返回匹配的内容
     * 根据 id 进行分组 并按时间进行降序排序
     *
     * @param keyword  查询的key
     * @param count 最多返回的分组数
     * @return 返回每组的第一条记录, 如果不存在数据返回个空List 不返回null
     */
    public final synchronized List<NIMIndexRecord> queryAll(String keyword, int count) {
        // A count of zero or less falls back to DEFAULT_PAGE_SIZE, so queryAll(k, 0) returns up to
        // 1000 groups.
        count = count > 0 ? count : DEFAULT_PAGE_SIZE;
        Sort sort = buildSort();
        // Groups hits by the id field. The same time-descending sort orders both the groups and
        // the documents inside each, so with one document per group each record is the newest hit
        // of its id, and groups come newest first.
        GroupingSearch groupingSearch = new GroupingSearch(FieldNames.idField);
        groupingSearch.setGroupSort(sort);          // 设置组间排序方式
        groupingSearch.setSortWithinGroup(sort);    // 设置每组排序方式
        groupingSearch.setGroupDocsLimit(1);        // 设置每组中max条数据
        groupingSearch.setFillSortFields(true);     // 排序项索引要填充
        // Caches the first grouping pass, scores included, in up to 16 MB so the second pass can
        // reuse those hits.
        groupingSearch.setCachingInMB(16.0, true);  // 启用缓存
        groupingSearch.setIncludeScores(false);
        groupingSearch.setIncludeMaxScore(false);
        List<NIMIndexRecord> result = new ArrayList<>();
        // A null searcher returns the empty list without a release. After a successful acquire,
        // the finally below releases the searcher exactly once on every path.
        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return result;
        }
        try {
            Logger.info(TAG, "queryAll keyword=" + keyword);
            // Returns groups 0 to count-1. Each group's totalHits is passed along, so each record
            // carries how many hits its id had in total, while scoreDocs holds only the one newest
            // document.
            TopGroups topGroups = groupingSearch.search(searcher, buildQuery(keyword, null), 0, count);
            for (GroupDocs docs : topGroups.groups) {
                for (ScoreDoc scoreDoc : docs.scoreDocs) {
                    result.add(RecordDocumentMapper.toRecord(searcher.doc(scoreDoc.doc), docs.totalHits));
                }
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            Logger.error(TAG, "queryAll parse error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } catch (IOException e) {
            Logger.error(TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * 通过查询条件返回会话内匹配的内容
     *
     * @param keyword   查询的key
     * @param sessionId 会话id
     * @return 命中的查询结果集
     */
    public final synchronized List<NIMIndexRecord> querySession(String keyword, String sessionId) {
        // Unlike queryAll, this returns null rather than an empty list when no searcher can be
        // acquired or the query fails before the list is created.
        IndexSearcher searcher = acquireSearcher();
        List<NIMIndexRecord> result = null;
        if (searcher == null) {
            return result;
        }
        try {
            Logger.info(TAG, "querySession keyword=" + keyword);
            // Fetches at most MAX_SESSION_RESULTS (10000) hits in time-descending order, and the
            // two false flags skip score computation. The list is presized to totalHits, which can
            // be larger than the number of hits actually returned.
            TopDocs topDocs = searcher.search(buildQuery(keyword, sessionId), MAX_SESSION_RESULTS, buildSort(), false, false);
            result = new ArrayList<>(topDocs.totalHits);
            for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                result.add(RecordDocumentMapper.toRecordWithScore(searcher.doc(scoreDoc.doc), scoreDoc));
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            Logger.error(TAG, "querySession parse error", e);
        } catch (IOException e) {
            Logger.error(TAG, "querySession error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * 通过查询条件，分页返回匹配的内容，从指定页开始返回（时间逆序）
     *
     * @param keyword   查询的key
     * @param sessionId 会话id
     * @param pageIndex 从1开始，查询的起始页编号
     * @param pageSize  每页大小
     * @return 命中的查询结果集
     */
    public final synchronized List<NIMIndexRecord> querySessionPage(String keyword, String sessionId, int pageIndex, int pageSize) {
        // Page numbers start at 1: values below 1 become 1, and a non-positive pageSize becomes
        // MAX_SESSION_RESULTS.
        pageIndex = pageIndex > 0 ? pageIndex : 1;
        pageSize = pageSize > 0 ? pageSize : MAX_SESSION_RESULTS;
        List<NIMIndexRecord> result = null;
        Sort sort = buildSort();
        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return result;
        }
        try {
            Logger.info(TAG, "querySessionPage keyword=" + keyword + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);
            BooleanQuery query = buildQuery(keyword, sessionId);

            // 开始地方
            ScoreDoc scoreDoc = null;
            // 如果不是第一页，则需要从跳过一定量的才能继续查询
            if (pageIndex != 1) {
                // 跳过的条数
                int skip = pageSize * (pageIndex - 1);
                // 跳过的数量最大为结果总和数
                TopDocs topDocs = searcher.search(query, skip, sort, false, false);
                // The first search asked for only skip hits, so scoreDocs has min(skip, totalHits)
                // entries, and clamping skip keeps skip - 1 a valid index. Example: pageIndex 3
                // and pageSize 20 give skip 40; with 30 total hits skip becomes 30, the cursor is
                // the 30th hit, and searchAfter returns an empty page.
                if (skip > topDocs.totalHits) {
                    skip = topDocs.totalHits;
                }
                //不要直接用上面topDocs.scoreDocs[skip]可能会超过索引边界；没有命中时从头查询
                scoreDoc = skip > 0 ? topDocs.scoreDocs[skip - 1] : null;
            }
            // searchAfter resumes just past the cursor under the same sort, so page n is the
            // pageSize hits that follow the last hit of page n-1. A null cursor starts at the
            // first hit.
            TopDocs topDocs = searcher.searchAfter(scoreDoc, query, pageSize, sort, false, false);
            result = toRecords(topDocs, searcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            Logger.error(TAG, "querySessionPage parse error", e);
        } catch (IOException e) {
            Logger.error(TAG, "querySessionPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 通过查询条件，分页返回匹配的内容，以指定的doc作为后续查询的起始位置（时间逆序）
     *
     * @param keyword   查询的key
     * @param sessionId 会话id
     * @param record    基于的doc
     * @param pageSize  每页大小
     * @return 命中的查询结果集
     */
    public final synchronized List<NIMIndexRecord> querySessionNextPage(String keyword, String sessionId, NIMIndexRecord record, int pageSize) {
        List<NIMIndexRecord> result = null;
        pageSize = pageSize > 0 ? pageSize : MAX_SESSION_RESULTS;
        Sort sort = buildSort();
        ScoreDoc scoreDoc = null;
        // The cursor is the ScoreDoc held in the record's doc field. A null record or doc starts
        // from the first hit. A doc that is not a ScoreDoc makes the cast throw ClassCastException
        // before any searcher is acquired.
        if (record != null && record.doc != null) {
            scoreDoc = (ScoreDoc) record.doc;
        }
        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return result;
        }
        try {
            Logger.info(TAG, "querySessionNextPage keyword=" + keyword);
            // Uses the same query and time-descending sort as querySessionPage, so pages fetched
            // by either method follow the same order.
            TopDocs topDocs = searcher.searchAfter(scoreDoc, buildQuery(keyword, sessionId), pageSize, sort, false, false);
            result = toRecords(topDocs, searcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            e.printStackTrace();
            Logger.error(TAG, "querySessionNextPage parse error", e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, "querySessionNextPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 通过查询条件，返回所有匹配的内容数量
     *
     * @param keyword   查询的key
     * @param sessionId 会话id
     * @return 命中的查询结果集数量
     */
    public final synchronized int countSessionMatches(String keyword, String sessionId) {
        int count = 0;
        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return count;
        }
        try {
            // Integer.MAX_VALUE is only the top-hits limit; totalHits counts every match. The
            // result stays 0 when no searcher is available or the query fails.
            TopDocs docs = searcher.search(buildQuery(keyword, sessionId), Integer.MAX_VALUE);
            count = docs.totalHits;
            Log.i(TAG, "total match count=" + docs.totalHits);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            e.printStackTrace();
            Logger.error(TAG, "querySessionMatchCount parse error", e);
        } catch (IOException e) {
            Logger.error(TAG, "querySessionMatchCount error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return count;
    }

    /**
     * 通过查询条件，返回所有匹配查询结果对应的页数，按照指定的大小进行计算
     *
     * @param keyword   查询的key
     * @param sessionId 会话id
     * @param pageSize  每页记录数量
     * @return 页数
     */
    public final synchronized int countSessionPages(String keyword, String sessionId, int pageSize) {
        // A non-positive pageSize becomes Integer.MAX_VALUE, which yields 0 pages when nothing
        // matches and 1 page otherwise.
        pageSize = pageSize > 0 ? pageSize : Integer.MAX_VALUE;
        // countSessionMatches is synchronized on this same object. Java monitors are reentrant, so
        // the nested call does not block.
        int results = countSessionMatches(keyword, sessionId);
        // Ceiling division: 25 matches with pageSize 10 give 25 / 10 = 2, plus 1 for the remainder
        // of 5, so 3 pages; 20 matches give exactly 2.
        return results % pageSize == 0 ? results / pageSize : (results / pageSize + 1);
    }

    /**
     * 生成查询使用的query
     * 关键字是中英混合文本，则需要同时对中文/非中文采用不同的查询方法，最后组成and
     *
     * @param str       需要查询的字符串
     * @param sessionId 只查询sessionId
     */
    private static BooleanQuery buildQuery(String str, String sessionId) throws org.apache.lucene.queryparser.classic.ParseException {
        // 去除首尾空格
        str = str.trim();
        // 按照and将多个查询进行组合
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        // 指定会话
        if (sessionId != null) {
            // FILTER clauses restrict hits without adding to the score. The session limit is an
            // exact term match on the id field, and a null sessionId searches across all ids.
            builder.add(new TermQuery(new Term(FieldNames.idField, sessionId)), BooleanClause.Occur.FILTER);
        }
        // 只查询该类型的数据
        builder.add(new TermQuery(new Term(FieldNames.typeField, Long.valueOf(65536L).toString())), BooleanClause.Occur.FILTER);
        // 将字符串进行分词组合
        List<Pair<String, Boolean>> tokens = KeywordSplitter.INSTANCE.split(str);
        // Every token becomes a MUST clause, so a hit has to match all tokens. The keyword must be
        // non-null, since trim() is called on it before the split.
        for (Pair<String, Boolean> token : tokens) {
            // 如果是汉字，则需要按照phrase query生成
            if (token.second) {
                // 对每个汉字都需要做and
                PhraseQuery.Builder phraseBuilder = new PhraseQuery.Builder();
                // Slop 0 means the single-character terms must sit at consecutive positions in
                // this order, with one phrase term per character. A two-character token therefore
                // matches only where those two characters are adjacent in the content field.
                phraseBuilder.setSlop(0);
                // 针对汉字的每个字，构造一个query
                for (int i = 0; i < token.first.length(); i++) {
                    phraseBuilder.add(new Term(FieldNames.contentField, token.first.charAt(i) + ""));
                }
                builder.add(phraseBuilder.build(), BooleanClause.Occur.MUST);
            } else {
                // Other tokens are matched as prefixes of a content term, so "hel" also hits the
                // term "hello". The token text is used as it is, with no further analysis.
                PrefixQuery query = new PrefixQuery(new Term(FieldNames.contentField, token.first));
                builder.add(query, BooleanClause.Occur.MUST);
            }
        }
        return builder.build();
    }

    /**
     * 生成排序使用的sort
     */
    private static Sort buildSort() {
        // 时间逆序
        return new Sort(new SortField(FieldNames.timeField, SortField.Type.LONG, true));
    }

    /**
     * 将查询返回的doc集合转化为record集合
     *
     * @param topDocs  查询的命中文档
     * @param searcher 用于获取实际的document对象
     */
    private static List<NIMIndexRecord> toRecords(TopDocs topDocs, IndexSearcher searcher) throws IOException {
        // Returns null only for a null topDocs; an empty hit list gives an empty list. Each record
        // is built together with its ScoreDoc, in the order of scoreDocs.
        if (topDocs == null) {
            return null;
        }
        List<NIMIndexRecord> records = new ArrayList<>(topDocs.scoreDocs.length);
        for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
            records.add(RecordDocumentMapper.toRecordWithScore(searcher.doc(scoreDoc.doc), scoreDoc));
        }
        return records;
    }

    /**
     * 将指定提交到文件
     */
    private void commit() {
        // Commit failures are logged and swallowed. Callers that commit in finally still return
        // their own success flag, which does not show whether the commit reached disk.
        try {
            indexWriter.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "IndexWriter commit error, e=" + e.getMessage(), e);
        }
    }

    /**
     * 获取管理的searcher
     */
    private IndexSearcher acquireSearcher() {
        // maybeRefresh reopens the reader only if the writer changed since the last refresh, so
        // each query sees documents added or deleted before it. Any failure, including a null
        // manager after a failed constructor, yields null, and callers then return early without
        // releasing.
        IndexSearcher searcher = null;
        try {
            //刷新索引文件
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        } catch (Throwable throwable) {
            Logger.error(TAG, "getSearcher error, e=" + throwable.getMessage(), throwable);
        }
        if (searcher == null) {
            Logger.warn(TAG, "getSearcher return null");
        }
        return searcher;
    }

    /**
     * 获取版本信息的preference
     */
    private SharedPreferences getPrefs() {
        // The prefs file is per account. A null account uses the literal "null", and the id is
        // upper-cased in the file name, so ids that differ only in letter case share one version.
        String accountId = AccountInfo.getAccount() != null ? AccountInfo.getAccount() : "null";
        return context.getSharedPreferences("LUCENE_" + accountId.toUpperCase() + "_65536", Context.MODE_PRIVATE);
    }

    /**
     * 保存版本到prefs
     */
    private void saveVersion(long versionId) {
        // apply() writes asynchronously: getVersion in this process sees the new value at once,
        // though it may reach disk later.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(VERSION_KEY, versionId);
        editor.apply();
    }

    /**
     * 写入文档记录
     */
    private boolean addRecords(Collection<NIMIndexRecord> records) {
        // Null records and records with empty content are skipped silently and do not make the
        // result false.
        if (records == null || records.isEmpty()) {
            return true;
        }
        boolean result = false;
        try {
            // If addDocument throws part way, the documents added before it are still committed by
            // the finally block, yet the method returns false and syncToSeqId does not save the
            // version.
            for (NIMIndexRecord record : records) {
                if (record != null && !TextUtils.isEmpty(record.content)) {
                    trackingWriter.addDocument(RecordDocumentMapper.toDocument(record));
                }
            }
            result = true;
        } catch (Throwable e) {
            Logger.error(TAG, "insert index error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }
        return result;
    }
}
