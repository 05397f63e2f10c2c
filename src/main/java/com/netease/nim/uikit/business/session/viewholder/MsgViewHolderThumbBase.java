package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

/**
 * Size rules of picture messages.
 */
public class MsgViewHolderThumbBase {

    /** Longest edge of a picture in a message: 40 % of the screen width. */
    public static int getImageMaxEdge() {
        return (int) (0.4 * Resources.getSystem().getDisplayMetrics().widthPixels);
    }
}
