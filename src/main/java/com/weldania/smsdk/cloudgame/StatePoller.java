/*
 * Polls a cloud-game order's state until it reports done, runs out of time or fails too often,
 * then tells a PollCallback which way it ended. startPolling resets the shared fields and posts a
 * PollTask through AppContextHolder.postDelayed. Each run sends one request, and its response
 * either reports success, reposts the same task, or reports pending. The gap, timeout, start time,
 * failure count, current task and callback live on the outer object and are read and written by
 * the task's callbacks. stopPolling marks the task cancelled and removes queued posts, so a
 * response that arrives later for that task is ignored.
 */
package com.weldania.smsdk.cloudgame;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.utils.RequestHelper;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class StatePoller {

    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int DEFAULT_POLL_INTERVAL = 3;

    private int retryGapSeconds = DEFAULT_POLL_INTERVAL;
    /**
     * A value of -1 means the server has not yet supplied it; the first response that is not done
     * fills it, together with retryGapSeconds.
     */
    private int timeoutSeconds = -1;
    /**
     * Stays -1 until the first response that is not done, so elapsed time is counted from that
     * response rather than from startPolling.
     */
    private long startTimeSeconds = -1;

    private PollTask pollTask;

    private PollCallback callback;

    /**
     * Counts consecutive network failures; any successful response resets it to 0.
     */
    private int failureCount = 0;

    private class PollTask implements Runnable {
        private final String requestId;
        private final String requestToken;
        /**
         * Set by stopPolling; both callbacks check it because a request already in flight cannot
         * be removed from the queue.
         */
        private boolean cancelled = false;

        PollTask(String requestId, String requestToken) {
            this.requestId = requestId;
            this.requestToken = requestToken;
        }

        @Override
        public void run() {
            LogUtils.d("mira: pollState: postDelayedStart");
            final RequestHelper requestHelper = new RequestHelper();
            final SdkApiClient client = SdkApiClient.getInstance();
            client.queryCloudGameOrderState(requestHelper, requestId, requestToken, new HttpCallback() {
                @Override
                public void onSuccess(Call call, String result) {
                    LogUtils.d("mira: pollState: result = " + result);
                    if (cancelled) {
                        LogUtils.d("mira: pollState: cancel");
                        return;
                    }
                    try {
                        failureCount = 0;
                        JSONObject json = new JSONObject(result);
                        String state = json.getString("state");
                        // Only state "3" counts as done; every other state goes down the timeout
                        // path.
                        if ("3".equals(state)) {
                            if (callback == null) {
                                return;
                            }
                            callback.onSuccess();
                            pollTask = null;
                        } else {
                            if (startTimeSeconds == -1) {
                                startTimeSeconds = System.currentTimeMillis() / 1000;
                            }
                            // The timeout and gap are read once, from the first pending response;
                            // if a key is missing, getInt throws into the catch below, which only
                            // logs, so neither another poll nor a callback follows.
                            if (timeoutSeconds == -1) {
                                timeoutSeconds = json.getInt("timeout");
                                retryGapSeconds = json.getInt("retryGapTime");
                            }
                            // Despite the name, this is the elapsed time. Example: timeout 30 and
                            // gap 3; at 27 seconds elapsed, 27+3=30<=30 reposts the task; at 28
                            // seconds, 31>30 reports pending.
                            long restTimeSeconds = System.currentTimeMillis() / 1000 - startTimeSeconds;
                            LogUtils.d("mira: pollState, rest time = " + restTimeSeconds);
                            // A timeout of 0 or less never reposts, so pending is reported on the
                            // first such response.
                            if (timeoutSeconds > 0
                                    && restTimeSeconds + retryGapSeconds <= timeoutSeconds) {
                                schedulePoll();
                                return;
                            }
                            if (callback == null) {
                                return;
                            }

                            callback.onPending();

                            pollTask = null;
                        }
                    } catch (Exception e) {
                        LogUtils.e("mira: pollState, exception!");
                        LogUtils.e(LogUtils.getStackTraceString(e));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                    if (cancelled) {
                        LogUtils.e("mira: pollState: onFailure! cancel");
                        return;
                    }
                    // With DEFAULT_RETRY_COUNT at 3, failures 1 to 3 repost after the gap and the
                    // 4th reports pending.
                    failureCount++;
                    if (failureCount <= DEFAULT_RETRY_COUNT) {
                        LogUtils.e("mira: pollState, onFailure! retry");
                        schedulePoll();
                    } else {
                        if (callback != null) {
                            callback.onPending();
                        }
                        pollTask = null;
                    }
                }
            });
        }
    }

    private void schedulePoll() {
        LogUtils.d("mira: pollState: start");
        // Reposts the same pollTask using the gap in effect, which is the default until the server
        // sends retryGapTime.
        AppContextHolder.postDelayed(pollTask, retryGapSeconds * 1000);
    }

    public boolean startPolling(String requestId, String requestToken, PollCallback callback) {
        // Rejects the call only when both ids are empty or no callback is given; one id is enough.
        if ((StringUtils.isEmpty(requestId) && StringUtils.isEmpty(requestToken))
                || callback == null) {
            return false;
        }
        // Cancels any earlier task first, so its late responses cannot touch the fields reset
        // below.
        stopPolling();
        pollTask = new PollTask(requestId, requestToken);
        retryGapSeconds = DEFAULT_POLL_INTERVAL;
        timeoutSeconds = -1;
        startTimeSeconds = -1;
        this.callback = callback;
        failureCount = 0;
        schedulePoll();
        return true;
    }

    public void stopPolling() {
        // Does nothing when no task is active.
        if (null != pollTask) {
            pollTask.cancelled = true;
            AppContextHolder.removeCallbacks(pollTask);
            pollTask = null;
        }
    }


    /**
     * onSuccess follows state "3"; onPending follows a timeout or too many failures.
     */
    public interface PollCallback {
        public void onSuccess();

        public void onPending();
    }

}
