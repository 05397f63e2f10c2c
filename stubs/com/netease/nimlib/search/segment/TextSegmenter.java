// Stand-in for the NetEase IM SDK (NIM): the text segmenter for the message index (internal com.netease.nimlib.search.segment.TextSegmenter)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.search.segment;

import java.util.ArrayList;

/** Cuts text into index terms: each Chinese character alone, other letters and digits as words, lower-cased. */
public final class TextSegmenter {
    public static final class Holder {
        public static final TextSegmenter INSTANCE = new TextSegmenter();
    }

    public static boolean isCjk(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /** @param lowerCase fold letters to lower case */
    public ArrayList<String> segment(String text, boolean lowerCase) {
        ArrayList<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isCjk(c)) {
                flush(out, word);
                out.add(String.valueOf(c));
            } else if (Character.isLetterOrDigit(c)) {
                word.append(lowerCase ? Character.toLowerCase(c) : c);
            } else {
                flush(out, word);
            }
        }
        flush(out, word);
        return out;
    }

    private static void flush(ArrayList<String> out, StringBuilder word) {
        if (word.length() > 0) {
            out.add(word.toString());
            word.setLength(0);
        }
    }
}
