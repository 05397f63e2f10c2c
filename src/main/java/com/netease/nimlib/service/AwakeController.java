/*
 * Decides when the push process should wake the UI process, and kills its own process when the UI
 * seems to stop draining pending data. Each awakeUi call passes a startup gate, then a 2000 ms
 * rate limiter, and then records pendingData into a 30-entry window that is checked for a steadily
 * non-decreasing backlog. reset clears that window.
 */
package com.netease.nimlib.service;

import android.content.Context;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.config.ServerAuthManager;
import com.netease.nimlib.device.ProcessKiller;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.netease.nimlib.util.ApiLevelChecker;
import com.netease.nimlib.util.BoundedList;
import com.netease.nimlib.util.RateLimiter;

import java.util.List;

/**
 * 唤醒UI进程：
 * <p/>
 * 1. 进程启动5000ms内，若UI进程仍存活则不唤醒；
 * 2. 通过限流器（间隔2000ms）控制唤醒频率；
 * 3. 距首次记录超过5分钟，且记录的pendingData不少于30条并且非递减时，认为IPC已断开，自杀。
 */

public final class AwakeController {

    /**
     * Wall-clock time of the first call since construction or reset that the limiter allowed; 0
     * means no window is open.
     */
    private long windowStartTime = 0;

    /**
     * Holds recent pendingData values, not times, capped at 30 entries; 30 is also the count the
     * kill check needs.
     */
    private BoundedList<Integer> recentAwakeTimes;

    private boolean startupChecked = false;

    private RateLimiter rateLimiter;

    public AwakeController() {
        // 开启限流
        rateLimiter = new RateLimiter(2 * 1000);

        recentAwakeTimes = new BoundedList<>(30);
    }

    public final void awakeUi(Context context, int pendingData) {
        if (AccountInfo.getOptions().disableAwake) {
            return;
        }

        // Once this is true it stays true; reset does not clear it.
        if (!startupChecked) {
            startupChecked = AccountInfo.getElapsedSinceStart() > 5 * 1000;

            if (!startupChecked) {
                // UI进程未运行时立即唤醒，否则等待进程启动满5000ms
                if (!NIMUtil.isMainProcessLive(context)) {
                    startupChecked = true;
                    NimLogger.info("fast awake UI, as UI process is not running!");
                } else {
                    NimLogger.info("first awake UI should try after process start " + 5 * 1000 + "ms");
                    return;
                }
            }
        }

        // 限流器不允许时直接丢弃
        if (rateLimiter.isAllowed()) {
            boolean kill = false;

            if (windowStartTime == 0) {
                windowStartTime = System.currentTimeMillis();
            }
            recentAwakeTimes.add(pendingData);

            // 超过5分钟且记录不少于30条时，若pendingData非递减，说明UI一直没有取走数据
            long cur = System.currentTimeMillis();
            List<Integer> datas;
            if (cur - windowStartTime >= 5 * 60 * 1000 && (datas = recentAwakeTimes.toList()).size() >= 30) {
                // min starts at 0 and then holds the previous value. For example, 3,3,7 keeps
                // ascending true, while 7,4 sets it false and stops the scan.
                int min = 0;
                boolean ascending = true;
                for (Integer data : datas) {
                    if (data >= min) {
                        min = data;
                    } else {
                        ascending = false;
                        break;
                    }
                }

                if (ascending) {
                    // A backlog kills the process only when the server grants it; otherwise the
                    // call falls through and performs a normal awake.
                    if (ServerAuthManager.getInstance().isGranted()) {
                        kill = true;
                    } else {
                        Logger.warn("unable to kill self, as server is not granted");
                    }
                }
            }

            if (kill) {
                Logger.warn("IPC has broken, push process unable to awake UI, kill self!!!");
                ProcessKiller.killSelf(context.getApplicationContext());
            } else {
                NimLogger.debug("awake UI to bind Push process, pending data... " + pendingData);
                // Below Android O a broadcast is sent and the service is started; from O on, only
                // the service is started.
                if (!ApiLevelChecker.isAtLeast(android.os.Build.VERSION_CODES.O)) {
                    ResponseReceiver.sendAwakeBroadcast(context);
                }
                ResponseService.start(context);

                // Only a performed awake restarts the 2000 ms interval; calls made inside the
                // interval are dropped, not queued.
                rateLimiter.markTriggered();
            }
        }
    }

    /**
     * The next allowed call opens a new 5-minute window and refills the list from empty; the
     * startup gate and the rate limiter keep their state.
     */
    public final void reset() {
        windowStartTime = 0;
        BoundedList<Integer> recentAwakeTimes = this.recentAwakeTimes;
        while (recentAwakeTimes.size() != 0) {
            recentAwakeTimes.poll();
        }
    }

}
