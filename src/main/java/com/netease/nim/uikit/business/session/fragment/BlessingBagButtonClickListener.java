/*
 * Click handler that opens the send-blessing-bag dialog on the owning runnable's fragment
 * activity, passing that runnable's notice text and session id.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;

import com.netease.nim.uikit.yunxin.utils.DialogUtil;

class BlessingBagButtonClickListener implements View.OnClickListener {
    final ShowBlessingBagButtonRunnable parent;

    BlessingBagButtonClickListener(ShowBlessingBagButtonRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        DialogUtil.getInstance().showSendBlessingBagDialog(parent.fragment.activity, this.parent.notifyMsg, this.parent.sessionId);
    }
}
