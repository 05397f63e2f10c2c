/*
 * Builds a LuceneIndexStore in a temporary folder and feeds it three message records through
 * syncToSeqId. It then queries one session at a time and across all sessions. One session holds
 * the keyword's two characters side by side and also reversed; the other holds them apart.
 */
package com.netease.nimlib.lucene.document;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.search.model.NIMIndexRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Message search: Chinese keywords match as adjacent characters, other words by prefix. */
@RunWith(RobolectricTestRunner.class)
public class LuceneIndexStoreTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Builds a message-type record: dataid is what the hits are identified by below, id is the
     * session key, and time and content come from the arguments.
     */
    private static NIMIndexRecord record(long id, String session, long time, String content) {
        NIMIndexRecord r = new NIMIndexRecord();
        r.type = NIMIndexRecord.TYPE_MSG;
        r.dataid = id;
        r.id = session;
        r.time = time;
        r.content = content;
        return r;
    }

    @Test
    public void searchMatchesPhrasesAndWordPrefixes() throws Exception {
        LuceneIndexStore store = new LuceneIndexStore(RuntimeEnvironment.getApplication(),
                dir.newFolder("index").getPath());
        // The sequence id passed, 3, equals the highest dataid in this batch.
        store.syncToSeqId(3, Arrays.asList(
                record(1, "1|team1", 100, "今天你好朋友 Hello World"),
                record(2, "1|team2", 200, "你们好"),
                record(3, "1|team1", 300, "好你")));

        // Session team1 holds records 1 and 3; record 3 has the same two characters in reverse
        // order, so only record 1 is expected.
        List<NIMIndexRecord> hits = store.querySession("你好", "1|team1");
        assertEquals(1, hits.size());
        assertEquals(1, hits.get(0).dataid);
        // "你们好" has both characters but not side by side
        assertEquals(0, store.querySession("你好", "1|team2").size());
        // Prefix match: the partial word should find "World" in record 1, with no session filter.
        assertEquals(1, store.queryAll("wor", 10).size());
        // Closes the index before the TemporaryFolder rule deletes its files.
        store.close();
    }
}
