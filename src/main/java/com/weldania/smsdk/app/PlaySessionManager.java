/*
 * Tracks one user, server and role through a play session. It reports play duration every ten
 * minutes, saves a timestamp to SharedPreferences every minute and, when the server asks, reports
 * online status every minute. It also runs real-name and anti-addiction checks whose dialogs can
 * log the user out or close activities. init must run first, because every preference key is
 * userId + serverId + roleId joined as strings. Duration reports go through ReportCallback, which
 * updates the failure count and, on success, can start the login and addiction checks. Timers are
 * created and cancelled inside runnables submitted to the main thread pool, and they share state
 * through the singleton's fields.
 */
package com.weldania.smsdk.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.MemberStatusBean;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaySessionManager {
    private static final int VERIFY_PERIOD = 10 * 60 * 1000; // 十分钟核对时间戳
    private static final int ONLINE_REPORT_PERIOD = 1 * 60 * 1000; // 一分钟在线上报

    /**
     * volatile is needed by the double-checked locking in getInstance, so that a thread skipping
     * the lock never sees a partly built instance.
     */
    private static volatile PlaySessionManager sInstance = null;
    private String userId, serverId, roleId;
    private Timer verifyTimer, saveTimer, reportTimer;
    private VerifyTask verifyTask;
    private OnlineReportTask reportTask;
    private SaveTimestampTask saveTask;
    /**
     * verifying becomes true on the first VerifyTask run and gates stopAllTimers and
     * checkVerifyTimeout. The two scheduled flags decide whether a new schedule fires at once or
     * only after one full period.
     */
    private boolean verifying = false,
                    verifyScheduled = false,
                    reportScheduled = false;
    /**
     * Count of failed duration reports. It is restored in init from preferences and sent with
     * every report.
     */
    private int failTimes;
    /**
     * Read once when the singleton is built, so AppManager must already hold its preferences the
     * first time getInstance runs.
     */
    private SharedPreferences prefs = AppManager.getInstance().getPrefs();
    public boolean needReportLogin;//需要验证实名
    public boolean realNameSubmitted = false; //用户已选择去实名认证
    /**
     * Only set and read through the accessors at the end of the class.
     */
    private long startTime, endTime;

    public static PlaySessionManager getInstance() {
        if (sInstance == null) {
            synchronized (PlaySessionManager.class) {
                if (sInstance == null) {
                    sInstance = new PlaySessionManager();
                }
            }
        }
        return sInstance;
    }

    private void resendLastReport() {
        try {
            // Reads the last saved second for this user/server/role, or 1 if none was saved, and
            // reports it with extra "0". This lets time recorded before a stop or restart be sent.
            int lastTimeStamp = prefs.getInt(userId + serverId + roleId, 1);
            sendReport(lastTimeStamp, "0", failTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveTimestamp() {
        // Whole seconds since the epoch, cast to int.
        int cuttentTimestamp = (int) (System.currentTimeMillis() / 1000);
        prefs.edit().putInt(userId + serverId + roleId, cuttentTimestamp).apply();
    }

    private void startSaveTimer() {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    saveTask = new SaveTimestampTask();
                    saveTimer = new Timer();
                    // First save comes after one minute, then every minute; each save overwrites
                    // the previous value under the same key.
                    saveTimer.schedule(saveTask, 1 * 60 * 1000, 1 * 60 * 1000);
                } catch (Exception e) {
                    LogUtils.logError("保存定时时间戳出错");
                    LogUtils.report(LogUtils.describe(e));
                }
            }
        });
    }

    private void sendReport(int timestamp, String extra, int failTimes) {
        // Each report gets a new ReportCallback bound to this manager, so its result feeds back
        // into failTimes.
        SdkApiClient.getInstance().reportGameDuration(AppManager.getInstance().getInitActivity(),
                new RequestHelper(), timestamp, extra, userId, serverId, roleId, failTimes,
                        new ReportCallback(this));
    }

    final void recordFailure() {
        failTimes++;
        // The stored count is kept equal to the in-memory one, so the next init for the same
        // triple restores it.
        prefs.edit().putInt(userId + serverId + roleId + "failTimes", failTimes).apply();
    }

    /**
     * Both the in-memory failTimes and the stored count are set to 0.
     */
    final void resetFailures() {
        failTimes = 0;
        prefs.edit().putInt(userId + serverId + roleId + "failTimes", 0).apply();
    }

    /**
     * 未成年，宵禁弹框确认后退出
     */
    private void showAddictionDialog(JSONObject jsonObject) throws JSONException {
        // getInt and getString throw JSONException when a key is missing; checkAddictionStatus
        // catches it.
        int errorCode = jsonObject.getInt("errorno");
        String errorMsg = jsonObject.getString("errormsg");
        DialogForOneButton dialog =
                new DialogForOneButton(AppManager.getInstance().getCurrentActivity(), R.style.X7WhiteDialog) {
                    @Override
                    public void sureClick() {
                        this.dismiss();
                        // Code 1 is only a notice and confirming just dismisses. Any other code,
                        // in practice 2 from checkAddictionStatus, logs out a logged-in user or
                        // else finishes every activity.
                        if (errorCode != 1) {
                            // 登录状态，注销账号
                            if (AppManager.getInstance().isLoggedIn()) {
                                AppManager.getInstance().logout(false, true);
                            } else {
                                exitAllActivities();
                            }
                        }
                    }
                };
        String sureLabel;
        // Only the code 1 dialog can be cancelled; for other codes back and outside touches are
        // blocked, so the exit path cannot be skipped.
        if (errorCode == 1) {
            sureLabel = AppUtils2.getContext().getString(R.string.x7_sure);
        } else {
            sureLabel = AppUtils2.getContext().getString(R.string.x7_login_out);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setDataForDialog(AppContextHolder.getString(R.string.x7_andi_addiction_tip), errorMsg, sureLabel);
        dialog.show();
    }

    private void exitAllActivities() {
        // Clears the login-in-progress flag before tearing down the screens.
        AppManager.getInstance().loginInProgress = false;
        List<FragmentActivity> activityStack = AppUtils2.getActivityStack();
        int size = activityStack.size();
        // Finishes each non-null activity in the stack, then finishes all frames.
        for (int i = 0; i < size; i++) {
            FragmentActivity activity = (FragmentActivity) activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        FrameManager.getInstance().finishAllFrames();
    }

    private void checkOnline() {
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance()
                .reportGameOnline(AppManager.getInstance().getCurrentActivity(), new RequestHelper(), new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String jsonObject) {
                        try {
                            int errorNumber = new JSONObject(jsonObject)
                                    .optInt("errorno");
                        } catch (Exception e) {
                            // Parse errors and network failures in the online report are only
                            // logged; no session state changes.
                            LogUtils.report(LogUtils.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.report(LogUtils.getStackTraceString(e));
                    }
                });
    }

    /**
     * Call before any timer or report. Resetting verifyScheduled makes the next startVerifyTimer
     * report at once; reportScheduled is not reset here.
     */
    public void init(String userId, String serverId, String roleId) {
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        verifying = false;
        verifyScheduled = false;
        // Restores the failure count saved for this triple, defaulting to 0.
        failTimes = prefs.getInt(userId + serverId + roleId + "failTimes", 0);
    }

    /**
     * 每十分钟上报一次游戏时长，并启动时间戳保存定时器
     */
    public void startVerifyTimer() {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new Timer and task are made on every call. Example: the first call after
                    // init schedules with delay 0 and period 600000 ms; a later call, such as from
                    // checkVerifyTimeout, waits a full 600000 ms before its first run.
                    verifyTimer = new Timer();
                    verifyTask = new VerifyTask();
                    if (!verifyScheduled) {
                        verifyScheduled = true;
                        verifyTimer.schedule(verifyTask, 0, VERIFY_PERIOD);
                    } else {
                        verifyTimer.schedule(verifyTask, VERIFY_PERIOD, VERIFY_PERIOD);
                    }
                    // The timestamp saver starts together with the verify timer, and stopAllTimers
                    // cancels both.
                    startSaveTimer();
                } catch (Exception e) {
                    LogUtils.report("计时出错");
                    LogUtils.report(LogUtils.describe(e));
                }
            }
        });
    }

    /**
     * 定时游戏上报
     */
    class ReportStarter implements Runnable {
        public void run() {
            try {
                // Same pattern as the verify timer with a 60000 ms period: the first start fires
                // immediately and later starts wait one period.
                reportTimer = new Timer();
                reportTask = new OnlineReportTask();
                if (!reportScheduled) {
                    reportScheduled = true;
                    reportTimer.schedule(reportTask, 0, ONLINE_REPORT_PERIOD);
                } else {
                    reportTimer.schedule(reportTask, ONLINE_REPORT_PERIOD, ONLINE_REPORT_PERIOD);
                }
            } catch (Exception e) {
                LogUtils.report("游戏上报在线 计时出错");
                LogUtils.report(LogUtils.getStackTraceString(e));
            }
            // The runnable removes itself from the pool once scheduling is done.
            ThreadManager.getMainPool().remove(ReportStarter.this);
        }
    }

    public void startReportTimer() {
        // Only called from reportLogin when the server asks for online reporting.
        ThreadManager.getMainPool().submit(new ReportStarter());
    }


    /**
     * 获取上报状态
     */

    public void reportLogin(final String userId, final String serverId, final String roleId) {
        try {
            // Uses the parameters, not the fields set by init. The online timer starts only when
            // errorno is 0 and needReportOnline is exactly the string "1".
            com.weldania.smsdk.utils.http.SdkApiClient.getInstance().getMemberStatus(userId, roleId, serverId, new HttpCallback() {
                @Override
                public void onSuccess(Call call, String result) {
                    try {
                        JSONObject ret = new JSONObject(result);
                        if (ret.getInt("errorno") == 0) {
                            MemberStatusBean bean = JsonParser.fromJson(ret.toString(), MemberStatusBean.class);
                            if ("1".equals(bean.needReportOnline)) {
                                startReportTimer();
                            }
                        } else {
                            LogUtils.report(ret.getString("errormsg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are logged with a generic load-failure
            // message.
            LogUtils.report(AppContextHolder.getContext().getString(R.string.x7base_request_failed_to_load));
        }

    }

    public void stopAllTimers() {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                // Cancels only after the verify task has run at least once. A final timestamp is
                // saved first so checkVerifyTimeout can later measure the gap. verifying stays
                // true afterwards.
                if (verifying) {
                    saveTimestamp();
                    verifyTimer.cancel();
                    verifyTask.cancel();
                    saveTimer.cancel();
                    saveTask.cancel();
                    verifyTimer.purge();
                    saveTimer.purge();
                }
                ThreadManager.getMainPool().remove(this);
            }
        });
    }

    public void checkVerifyTimeout() {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                if (verifying) {
                    // Compares the saved second with now. Example: saved 1000, now 1011 gives 11 >
                    // 10, so the saved timestamp is resent and the verify and save timers are
                    // restarted.
                    int lastRecordedTs = prefs.getInt(userId + serverId + roleId, 1);
                    int nowTs = (int) (System.currentTimeMillis() / 1000);
                    if (nowTs - lastRecordedTs > 10) {
                        resendLastReport();
                        // verifyScheduled is already true here, so the restarted verify task waits
                        // a full period before its next report.
                        startVerifyTimer();
                    }
                }
                ThreadManager.getMainPool().remove(this);
            }
        });
    }

    public void stopReportTimer() {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                // reportScheduled stays true after cancelling, so a later startReportTimer waits
                // one period before its first run.
                if (reportScheduled) {
                    reportTask.cancel();
                    reportTimer.cancel();
                    reportTimer.purge();
                }
                ThreadManager.getMainPool().remove(this);
            }
        });
    }


    /**
     * 验证实名信息
     * 游客登录时：未通过则提示是否继续实名，通过则关闭当前页面，并清除游客登录标识
     * 否则返回码为 -110 时弹出实名认证框
     */
    public void checkLoginStatus() {
        // Uses the userId and roleId stored by init.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(AppManager.getInstance().getCurrentActivity(), new RequestHelper(),
                "1", "1", userId, roleId, false, new HttpCallback(){
                    @Override
                    public void onSuccess(Call call, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errorMsg = jsonObject.getInt("errorno");
                            // In guest mode, any nonzero errorno shows the continue-or-return
                            // dialog and zero closes the current activity; the guest flag is
                            // cleared either way. Outside guest mode, only -110 shows the
                            // real-name dialog and other codes are ignored.
                            if (GuestUpgradeManager.getInstance().isVisitorLogin()) {
                                if (errorMsg != 0) {
                                    showRealNameReturnDialog(AppManager.getInstance().getCurrentActivity(), result);
                                } else {
                                    AppManager.getInstance().getCurrentActivity().finish();
                                }
                                GuestUpgradeManager.getInstance().setVisitorLogin(false);
                            } else if (errorMsg == -110) {
                                showRealNameDialog(AppManager.getInstance().getCurrentActivity(), result);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            LogUtils.report(LogUtils.describe(e));
                        }
                    }

                    // Network failures of this check are ignored.
                    public void onFailure(Call call, IOException e) {

                    }
                });

    }

    /**
     * 实名认证弹窗 弹出之后提示去实名或退出登录
     */
    public void showRealNameDialog(Activity activity, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorMsg = jsonObject.getInt("errorno");
            String myErrorMsg = jsonObject.getString("errormsg");
            final Activity myActivity = activity;
            DialogFor2Button dialog = new DialogFor2Button(myActivity,
                    R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    dismiss();
                    // Records that the user chose to verify before opening the real-name screen;
                    // cancel logs out instead.
                    realNameSubmitted = true;
                    SdkNavigator.getInstance().openRealNameAuth(activity);
                }

                @Override
                public void cancelClick() {
                    dismiss();
                    AppManager.getInstance().logout(false, true);
                }
            };
            // Neither back nor an outside touch dismisses it, so the user must verify or log out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setDataForDialog(AppContextHolder.getContext().getString(R.string.x7_real_name_authentication),
                    myErrorMsg, AppContextHolder.getString(R.string.x7_real_name),
                    AppContextHolder.getContext().getString(R.string.x7_login_out));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.describe(e));
        }
    }

    /**
     * 实名认证弹窗 弹出之后提示是否继续实名
     */
    public void showRealNameReturnDialog(Activity activity, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorMsg = jsonObject.getInt("errorno");
            String myErrorMsg = jsonObject.getString("errormsg");
            final Activity myActivity = activity;
            DialogFor2Button dialog = new DialogFor2Button(myActivity, R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    // Continue only closes the dialog; return also finishes the activity passed
                    // in.
                    dismiss();
                }

                @Override
                public void cancelClick() {
                    dismiss();
                    activity.finish();
                }
            };
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setDataForDialog(AppUtils2.getContext().getString(R.string.x7_real_name_authentication),
                    myErrorMsg, AppUtils2.getContext().getResources().getString(R.string.x7_continue_real_name),
                    AppUtils2.getContext().getResources().getString(R.string.x7_return));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.describe(e));
        }
    }


    /**
     * 检查防沉迷状态
     */
    public void checkAddictionStatus() {
        try {
            com.weldania.smsdk.utils.http.SdkApiClient.getInstance().forceHealthGame(AppManager.getInstance().getCurrentActivity(), new RequestHelper(),
                    "0", userId, roleId, false, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String jsonStr) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                int errorCode = jsonObject.getInt("errorno");
                                // Only codes 1 and 2 show the addiction dialog; 0 and any other
                                // code do nothing.
                                if (errorCode == 1 || errorCode == 2) {
                                    showAddictionDialog(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.report(LogUtils.describe(e));
                            }
                        }

                        public void onFailure(Call call, IOException e) {
                        }
                    });
        } catch (Exception e) {
            LogUtils.report(LogUtils.describe(e));
        }
    }

    /**
     * 十分钟检查一次
     *
     */

    class VerifyTask extends TimerTask {

        @Override
        public void run() {
            try {
                // The first run after init or after a stop sends the last saved timestamp. Later
                // runs send timestamp 0, both with the current failure count.
                if (!verifying) {
                    verifying = true;
                    resendLastReport();
                } else {
                    sendReport(0, "0", failTimes);
                }
            } catch (Exception e) {
                LogUtils.report(LogUtils.describe(e));
            }

        }

    }

    class SaveTimestampTask extends TimerTask {

        @Override
        public void run() {
            // Keeps the saved second fresh, to within one minute, for checkVerifyTimeout and
            // resendLastReport.
            saveTimestamp();
        }

    }

    /**
     * 游戏在线上报，每60秒一次
     */

    class OnlineReportTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Exceptions are logged so the timer thread keeps running.
                checkOnline();
            } catch (Exception e) {
                LogUtils.report(LogUtils.describe(e));
                e.printStackTrace();
            }

        }

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
