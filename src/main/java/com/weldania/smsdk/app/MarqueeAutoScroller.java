/*
 * Drives the marquee's horizontal auto scroll through the support AutoScrollHelper. On each step
 * it compares the first visible item with the app manager's marqueeIndex. While another item
 * leads, it nudges the recycler with a small smooth scroll. Once the target item leads, it counts
 * marqueeCharsPerLine down and schedules a resume when the count reaches zero.
 */
package com.weldania.smsdk.app;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import android.support.v4.widget.AutoScrollHelper;

class MarqueeAutoScroller extends AutoScrollHelper {
    MarqueeAutoScroller(AppManager appManager, View recycler, LinearLayoutManager layoutManager){
        super(recycler);
        this.appManager = appManager;
        this.layoutManager = layoutManager;
    }

    final LinearLayoutManager layoutManager;
    final AppManager appManager;

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        return false;
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();//第一个可见项的位置
        layoutManager.findLastVisibleItemPosition();//最后一个可见项的位置
        
        // Example: with marqueeIndex 2 and first visible item 1, the recycler scrolls by 10; once
        // item 2 leads, each step only decrements the count.
        if(firstItem == appManager.marqueeIndex){
            appManager.marqueeCharsPerLine--;
            if(appManager.marqueeCharsPerLine == 0) {
                //启动个定时再开：
                if (appManager.currentActivity != null) {
                    // This runs only on the step that reaches exactly zero, and no resume is
                    // scheduled without a current activity.
                    appManager.currentActivity.runOnUiThread(new ScrollResumeRunnable(this));
                }
            }
        }else {
            if(appManager.marqueeRecycler != null)
                appManager.marqueeRecycler.smoothScrollBy(10, -10);
        }
    }
}
