/*
 * Shows or refreshes the scrolling marquee for a lamp message, building its views lazily. The
 * view, recycler, horizontal layout manager and adapter are created once and cached on the app
 * manager, so later runs only lay out and rebuild the items. Whether the marquee was already
 * visible decides the path: a plain item refresh, or a first show that also starts auto scroll and
 * attaches the view.
 */
package com.weldania.smsdk.app;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.MarqueeAdapter;
import com.weldania.smsdk.bean.LampBean;
import com.weldania.smsdk.utils.StrUtilsSDK;

class LampShowRunnable implements Runnable {
    LampShowRunnable(AppManager appManager, LampBean lampBean) {
        this.appManager = appManager;
        this.lampBean = lampBean;
    }

    final LampBean lampBean;
    final AppManager appManager;

    @Override
    public void run() {
        if (StrUtilsSDK.isExitEmptyParameter(lampBean.race_lamp_content)) {
            return;
        }

        // findViewById below needs marqueeView, and bindMarqueeView supplies it on first use.
        if (appManager.marqueeView == null) {
            appManager.bindMarqueeView(lampBean);
        }

        // A null recycler means the list was never set up, so the layout manager, adapter and
        // listener are created together here and reused afterwards.
        if (appManager.marqueeRecycler == null) {
            appManager.marqueeRecycler = (RecyclerView) appManager.marqueeView.findViewById(R.id.rc_marquee);

            appManager.marqueeLayoutManager = new LinearLayoutManager(appManager.currentActivity, LinearLayoutManager.HORIZONTAL, false);
            appManager.marqueeRecycler.setLayoutManager(appManager.marqueeLayoutManager);

            appManager.marqueeAdapter = new MarqueeAdapter(appManager.currentActivity);

            if (Build.VERSION.SDK_INT >= 21) {
                appManager.marqueeRecycler.setNestedScrollingEnabled(false);
            }

            appManager.marqueeRecycler.setAdapter(appManager.marqueeAdapter);
            //监听图片的变化，图片和当前的不一样时才更新
            appManager.marqueeAdapter.setListener(new LampContentListener(this));
        }

        //记录布局前的显示状态
        boolean isShownBefore = appManager.marqueeView.isShown();

        appManager.layoutMarquee();

        // Visibility is read before layoutMarquee runs. A marquee already on screen only gets its
        // items rebuilt, and is not attached again or given another auto scroller.
        if (isShownBefore) {
            appManager.buildMarqueeItems(lampBean, false);
        } else {
            appManager.buildMarqueeItems(lampBean, true);
            appManager.startAutoScroll(appManager.marqueeLayoutManager);
            appManager.attachMarqueeView();
        }
    }
}
