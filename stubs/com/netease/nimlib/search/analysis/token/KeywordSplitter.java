// Stand-in for the NetEase IM SDK (NIM): the search keyword splitter (internal com.netease.nimlib.search.analysis.token.KeywordSplitter)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.search.analysis.token;

import android.util.Pair;

import com.netease.nimlib.search.segment.TextSegmenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a keyword into runs: a run of Chinese characters (true: searched as a phrase of single
 * characters) or a run of other letters and digits (false: searched as a word prefix), lower-cased
 * as the content is indexed.
 */
public final class KeywordSplitter {
    public static final KeywordSplitter INSTANCE = new KeywordSplitter();

    private KeywordSplitter() {
    }

    public List<Pair<String, Boolean>> split(String keyword) {
        List<Pair<String, Boolean>> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        boolean runCjk = false;
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            boolean cjk = TextSegmenter.isCjk(c);
            boolean word = Character.isLetterOrDigit(c) && !cjk;
            if ((!cjk && !word) || (run.length() > 0 && cjk != runCjk)) {
                flush(out, run, runCjk);
            }
            if (cjk || word) {
                run.append(Character.toLowerCase(c));
                runCjk = cjk;
            }
        }
        flush(out, run, runCjk);
        return out;
    }

    private static void flush(List<Pair<String, Boolean>> out, StringBuilder run, boolean cjk) {
        if (run.length() > 0) {
            out.add(new Pair<>(run.toString(), cjk));
            run.setLength(0);
        }
    }
}
