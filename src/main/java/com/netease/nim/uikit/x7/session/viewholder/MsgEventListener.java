/*
 * Callbacks for clicks on video-share and deal-share messages and on the blessing-bag receive
 * button, each passed a Context.
 */
package com.netease.nim.uikit.x7.session.viewholder;

import android.content.Context;

public interface MsgEventListener {
    public void onVideoShareMsgClicked(Context context);

    public void onDealShareMsgClicked(Context context);

    public void onBlessingBagReceiveBtnClicked(Context context);
}
