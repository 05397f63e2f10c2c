/*
 * Click handler for the @-mention banner that passes the owning runnable's unread count to the
 * fragment's clickUnReadMessage.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;

class UnreadAitClickListener implements View.OnClickListener {
    final UnreadAitRunnable parent;

    UnreadAitClickListener(UnreadAitRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.fragment.clickUnReadMessage(parent.unCount);
    }

}
