/*
 * Shows the @-mention banner with unText and records unCount and the group-entry flags on the
 * message panel. The banner stays hidden while a blessing-bag message is present. The run wires
 * the banner's click handler and posts HideAitRunnable on the fragment handler, so the banner is
 * hidden again after five seconds.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;

class UnreadAitRunnable implements Runnable {
    final TeamMessageFragment fragment;
    final int unCount;
    final String unText;

    UnreadAitRunnable(TeamMessageFragment fragment, int unCount, String unText) {
        this.fragment = fragment;
        this.unCount = unCount;
        this.unText = unText;
    }

    @Override
    public void run() {
        this.fragment.messageListPanel.unTextCount = this.unCount;
        this.fragment.messageListPanel.isFirstEnterGroup = true;
        this.fragment.messageListPanel.hasAitMessage = false;
        this.fragment.x7Ait_tv.setText(this.unText);
        this.fragment.x7Ait_tv.setVisibility(View.VISIBLE);

        //如果红包存在,则隐藏掉艾特我
        if (this.fragment.messageListPanel.hasBlessingBagMessage)
            this.fragment.x7Ait_tv.setVisibility(View.GONE);

        this.fragment.x7Ait_tv.setOnClickListener(new UnreadAitClickListener(this));
        this.fragment.handler.postDelayed(new HideAitRunnable(this), 5000L);
    }
}
