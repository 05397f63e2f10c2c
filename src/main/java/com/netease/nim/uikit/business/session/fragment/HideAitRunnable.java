/*
 * Delayed task that hides the fragment's @-mention banner and clears the isFirstEnterGroup flag
 * that UnreadAitRunnable set on the panel.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;

class HideAitRunnable implements Runnable {
    final UnreadAitRunnable parent;

    HideAitRunnable(UnreadAitRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.fragment.x7Ait_tv.setVisibility(View.GONE);
        this.parent.fragment.messageListPanel.isFirstEnterGroup = false;
    }
}
