/*
 * Tracks a mall prop issue until an EventBus status event arrives or a 2000 ms timeout fires.
 * requestAndTrack shows a loading dialog and calls issueMallProp; errorno 0 starts the timer,
 * while any other reply or a network failure reports statusFail at once. startTracking skips the
 * request and starts the loading dialog and timer directly. onEvent accepts issue_state 3 only
 * inside the window, cancels the timeout and reports statusSuccess; otherwise TimeoutHandler
 * reports statusOutTime. Both success and timeout post a MallTabRewardStatusEvent for the stored
 * activityId. The constructor registers with EventBus, and stopTracking unregisters.
 */
package com.weldania.smsdk.manager.mall;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.MallPropsStatusObserver;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.bean.mall.MallTabRewardStatusEvent;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商城道具状态跟踪，控制类
 * 封装商城加载 loading,请求，监听，超时等逻辑
 *
 */

public class MallPropsStatusTracker {
    //超时时间/毫秒
    private static final long TIMEOUT_MS = 2000;
    //超时消息标记
    private static final int MSG_TIMEOUT = 0;
    //道具获取成功标记
    private static final int ISSUE_STATE_DONE = 3;

    /**
     * startTime is set by startTimer and receiveTime by every event. onEvent compares their
     * difference with TIMEOUT_MS.
     */
    private long startTime, receiveTime;
    private MallPropsStatusObserver statusObserver;
    private DialogLoadSDK loadingDialog;
    /**
     * Holds the issue reply's errormsg even when errorno is 0, so a success toast can reuse it. If
     * it is empty, the event's message is used instead.
     */
    private String errorMessage;
    private String activityId;

    /**
     * Created in the constructor with the no-argument Handler constructor, which binds to the
     * constructing thread's Looper. The tracker must therefore be built on a thread that has one,
     * such as the main thread.
     */
    private final TimeoutHandler timeoutHandler;

    public MallPropsStatusTracker() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        timeoutHandler = new TimeoutHandler(this);
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        startTime = System.currentTimeMillis();
        // Each startTimer queues another MSG_TIMEOUT. removeMessages in onEvent clears all pending
        // ones at once.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * 发送商城状态更改事件
     */
    private void postRewardEvent() {
        // activityId为空不进行操作
        if (ArrayUtils.isAnyEmpty(activityId)) {
            return;
        }

        MallTabRewardStatusEvent event = new MallTabRewardStatusEvent();
        event.activityId = activityId;
        EventBus.getDefault().post(event);
    }

    /**
     * 请求后跟踪 loading,请求，监听，超时等逻辑
     *
     * @param activity       Activity
     * @param activityId     活动id
     * @param rewardType     奖励类型
     * @param stageId        阶段id
     * @param mallId         商城id
     * @param entryRequest   商城入口请求对象
     */
    public void requestAndTrack(Activity activity, String activityId, String rewardType, String stageId, String mallId, MallEntryRequestBean entryRequest, MallPropsStatusObserver statusObserver) {
        // A null observer or an empty activityId returns with no loading and no callback.
        if (statusObserver == null) {
            return;
        }

        // activityId为空不请求
        if (ArrayUtils.isAnyEmpty(activityId)) {
            return;
        }

        // A second call overwrites the observer and activityId, so only the latest request
        // receives callbacks.
        this.statusObserver = statusObserver;
        this.activityId = activityId;

        showLoading(activity);

        SdkApiClient.getInstance().issueMallProp(activityId, rewardType, stageId, mallId, entryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Read before checking errorno, so the same text serves both as the failure
                    // toast and as the later success toast.
                    errorMessage = json.optString("errormsg");

                    if (json.optInt("errorno") == 0) {
                        //开始倒计时
                        startTimer();
                    } else {
                        //失败回调
                        MallPropsStatusTracker.this.statusObserver.statusFail();
                        //关闭loading
                        dismissLoading();
                        //提示错误信息
                        ToastUtils.show(errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getExceptionInfo(e));
                    dismissLoading();
                    // Parse errors are reported as statusFail after the loading dialog is closed,
                    // without a toast.
                    MallPropsStatusTracker.this.statusObserver.statusFail();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                dismissLoading();
                MallPropsStatusTracker.this.statusObserver.statusFail();

            }
        });
    }

    /**
     * 开始跟踪状态
     *
     * @param activity Context, 用于显示 Loading
     */
    public void startTracking(Activity activity, String activityId, MallPropsStatusObserver statusObserver) {
        if (statusObserver == null) {
            return;
        }

        // activityId为空不请求
        if (ArrayUtils.isAnyEmpty(activityId)) {
            return;
        }

        this.statusObserver = statusObserver;
        this.activityId = activityId;

        // With a null activity, the observer and activityId are still stored, but no dialog is
        // shown and no timer runs, so no timeout will fire.
        if (null != activity) {
            showLoading(activity);
            startTimer();
        }
    }

    /**
     * 显示loading弹窗
     *
     * @param activity Activity
     */
    public void showLoading(Activity activity) {
        if(activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // The dialog is created once and reused. Later calls reuse the dialog built for the
            // first activity.
            if (null == loadingDialog) {
                loadingDialog = DialogUtil2.getInstance().showLoadingDialog(activity, R.style.X7DialogLoad);
            }
            loadingDialog.show();
        });
    }

    // 关闭弹窗
    public void dismissLoading() {
        if (null != loadingDialog) {
            // Dismissal is posted to the UI thread, so it is safe to call from HTTP callbacks.
            AppContextHolder.runOnUiThread(() -> loadingDialog.dismiss());
        }
    }

    /**
     * 用于监听获取状态
     *
     * @param event 状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IssueStateEvent event) {
        try {
            receiveTime = System.currentTimeMillis();
            // receiveTime is updated even for an empty event, which is then ignored.
            if (ArrayUtils.isAnyEmpty(event.json)) {
                return;
            }
            final JSONObject json = new JSONObject(event.json);
            int stateCode = json.optInt("issue_state");
            // With startTime 1000, an event at 2500 gives 1500 < 2000 and succeeds if issue_state
            // is 3. An event at 3200 gives 2200 and is ignored, leaving the timeout to report.
            if (receiveTime - startTime < TIMEOUT_MS && stateCode == ISSUE_STATE_DONE) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
                if (null != statusObserver) {
                    // 请求未返回提示信息时，使用message
                    if (ArrayUtils.isAnyEmpty(errorMessage)) {
                        errorMessage = json.optString("message");
                    }
                    if(!ArrayUtils.isAnyEmpty(errorMessage)) {
                        ToastUtils.show(errorMessage);
                    }
                    // Success is reported before the dialog closes and the reward event is posted.
                    statusObserver.statusSuccess();
                    dismissLoading();
                    postRewardEvent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }
    }

    public void stopTracking() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 弱引用，预防内存泄漏
    public class TimeoutHandler extends Handler {
        /**
         * Lets the handler reach the tracker without holding it strongly. A null referent means
         * the timeout is skipped entirely.
         */
        private WeakReference<MallPropsStatusTracker> trackerRef;

        public TimeoutHandler(MallPropsStatusTracker tracker) {
            this.trackerRef = new WeakReference<>(tracker);
        }

        @Override
        public void handleMessage(Message msg) {
            MallPropsStatusTracker tracker = trackerRef.get();
            if (tracker == null) {
                return;
            }
            if (msg.what == MSG_TIMEOUT) {
                //超时处理
                //通知回调超时
                if (null != statusObserver) {
                    // After a timeout, any later issue_state event falls outside the window in
                    // onEvent and produces no success.
                    statusObserver.statusOutTime();
                }
                //关闭loading
                tracker.dismissLoading();
                //提示接受失败
                ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_mall_props_receive_hint));
                tracker.postRewardEvent();
            }
        }
    }

    /**
     * 状态事件
     */
    public static class IssueStateEvent {
        /**
         * A JSON string that onEvent parses for the "issue_state" and "message" keys.
         */
        public String json;
    }
}
