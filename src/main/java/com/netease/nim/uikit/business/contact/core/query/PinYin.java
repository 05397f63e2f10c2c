package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.util.CharacterParser;

/**
 * Pinyin of names, used to sort and search members (see {@link CharacterParser}).
 */
public class PinYin {

    private static boolean ready;

    public static void init(Context context) {
        CharacterParser.getInstance();
        ready = true;
    }

    /** Whether the pinyin lookup works: "中" must give "z"; logs when it does not. */
    public static boolean validate() {
        boolean valid = ready && "z".equals(CharacterParser.getInstance().getSelling("中"));
        if (!valid) {
            AbsNimLog.e("PinYin", "pinyin lookup not available");
        }
        return valid;
    }
}
