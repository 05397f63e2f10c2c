package com.netease.nim.uikit.x7.util;

import android.os.SystemClock;

import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;

/**
 * Times how long a live broadcast is watched, per watch way (portrait or landscape), and reports
 * each watch to the market app in whole minutes.
 */
public class SensorDataCollector {

    private static final SensorDataCollector instance = new SensorDataCollector();

    /** Start of the current watch (elapsed realtime ms); 0 when none runs. */
    private long startTime;

    public static SensorDataCollector getInstance() {
        return instance;
    }

    public synchronized void startTimeTick(ChatLiveInfoBean liveInfo, int liveWatchWay) {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Ends the current watch and reports it; nothing is reported when none runs. */
    public synchronized void stopTimeTick(ChatLiveInfoBean liveInfo, int liveWatchWay) {
        if (startTime == 0 || liveInfo == null) {
            startTime = 0;
            return;
        }
        int minutes = (int) ((SystemClock.elapsedRealtime() - startTime) / 60000);
        startTime = 0;
        XIMCCUtil.callMarket().trackLiveWatch(liveInfo, liveWatchWay, minutes);
    }
}
