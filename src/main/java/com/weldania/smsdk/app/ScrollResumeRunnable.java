/*
 * Sends empty message 9 to the app manager's handler after 500 ms, when the marquee scroller's
 * count reaches zero.
 */
package com.weldania.smsdk.app;

class ScrollResumeRunnable implements Runnable {
    ScrollResumeRunnable(MarqueeAutoScroller autoScroller) {
        this.autoScroller = autoScroller;
    }

    final MarqueeAutoScroller autoScroller;

    @Override
    public void run() {
        autoScroller.appManager.messageHandler.sendEmptyMessageDelayed(9, 500L);
    }
}
