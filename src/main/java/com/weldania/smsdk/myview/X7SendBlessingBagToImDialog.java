/*
 * Dialog that shows a given description and counts down ten seconds, then sends a blessing bag to
 * the user's IM group and jumps to the message tab, unless the user cancels first. The constructor
 * inflates the layout and calls initData, which posts countDown to the main handler. countDown
 * sets count and starts a Timer whose CountdownTask hops to the UI thread each second. Either the
 * final tick or the shutdown button leads to sendX7BlessingBagAndJump, which shows a join dialog
 * or requests the send and then dismisses. dismiss cancels the timer and, if the box is checked,
 * reports the no-prompt choice to the server.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.SdkNavigator;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 获取用户会话状态弹框
 */

public class X7SendBlessingBagToImDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {

    /**
     * Tab index stored as selectTab when jumping to the message tab, and also read by
     * X7JoinImSendBlessingBagDialog.
     */
    public static final int TAB_MESSAGE = 0;
    protected Context context;
    private TextView x7SendBlessingBagContentTv;
    private CheckBox x7SendBlessingBagNoPromptCb;
    private RelativeLayout rlSureCancel;
    private TextView x7ImSendBlessingBagCancleTv;
    private TextView x7ImSendBlessingBagShutdownTv;

    /**
     * Created in showCount on the main thread, so they are null until the posted countDown
     * runnable has run.
     */
    private Timer timer;
    private CountdownTask task;
    /**
     * Server value of isBlackGroupUser that marks the user as blocked from the group.
     */
    private static final String IS_BLACK_GROUP_USER = "1";
    private String description;
    /**
     * Seconds left. It is set to 10 on the main thread and decremented only on the UI thread by
     * CountdownTask.
     */
    private int count;
    /**
     * Blocks a second send request while one is in flight; both response callbacks clear it.
     */
    private boolean hasClick = false;

    public X7SendBlessingBagToImDialog(@NonNull Context context, String description, int theme) {
        super(context, theme);
        this.context = context;
        this.description = description;

        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.x7_send_blessing_bag_to_im_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        x7SendBlessingBagContentTv = (TextView) findViewById(R.id.x7_send_blessing_bag_content_tv);
        x7SendBlessingBagNoPromptCb = (CheckBox) findViewById(R.id.x7_send_blessing_bag_no_prompt_cb);
        rlSureCancel = (RelativeLayout) findViewById(R.id.rl_sure_cancel);
        x7ImSendBlessingBagCancleTv = (TextView) findViewById(R.id.x7_im_send_blessing_bag_cancle_tv);
        x7ImSendBlessingBagShutdownTv = (TextView) findViewById(R.id.x7_im_send_blessing_bag_shutdown_tv);

        x7ImSendBlessingBagCancleTv.setOnClickListener(this);
        x7ImSendBlessingBagShutdownTv.setOnClickListener(this);
    }

    private void initData() {
        x7SendBlessingBagContentTv.setText(description);
        countDown();
    }

    private void showCount() {
        try {
            timer = new Timer();
            task = new CountdownTask();
            // The first tick comes after 1 s and then every 1 s. Ticks run on the Timer thread,
            // which is why CountdownTask posts its work to the UI thread.
            timer.schedule(task, 1000, 1000);
        } catch (Exception e) {
            LogUtils.report(LogUtils.toStackString(e));
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页面并跳转到群聊
     */
    private void jumpToGroupChat() {
        // Wrapped in runOnUiThread so that finishing activities and opening the frame happen on
        // the UI thread, whatever thread the HTTP callback used.
        AppContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<? extends Activity> list = AppUtils2.getActivityStack();
                int size = list.size();
                // Every stacked activity is cast to FragmentActivity, and a different Activity
                // type throws here, so the frames are not closed and the tab is not stored.
                for (int i = 0; i < size; i++) {
                    FragmentActivity stackedActivity = (FragmentActivity) list.get(i);
                    if (stackedActivity != null) {
                        stackedActivity.finish();
                    }
                }
                FrameManager.getInstance().finishAllFrames();
                AppUtils2.getSharedPreferences().edit().putInt("selectTab", TAB_MESSAGE).apply();
                SdkNavigator.getInstance().openUserCenterFrame(activity);
            }
        });
    }

    private void modifyPromptStatus(String appId) {
        // The response is only checked for errors: a non-200 code or a transport failure is
        // reported, and success needs no further handling.
        YunXinHttpUtil.getInstance().modifyPromptStatus(activity, appId, "0", new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {
            }

            @Override
            public void onSuccessForJava(Call call, int code, String response) {
                if (code != 200) {
                    try {
                        LogUtils.report(response);
                        LogUtils.report("设置今日不再提醒出错");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.report(LogUtils.toStackString(e));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                e.printStackTrace();
                LogUtils.report(LogUtils.toStackString(e));
                LogUtils.report("设置今日不再提醒出错");
            }
        });
    }

    private void getSendBlessingBagGroupTid(String groupTid) {
        // For example, two quick taps send only one request, because hasClick stays true until
        // onSuccessForJava or onFailure resets it.
        if (hasClick) {
            return;
        }
        hasClick = true;
        YunXinHttpUtil.getInstance().sendBlessingBag(activity, groupTid, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {

            }

            @Override
            public void onSuccessForJava(Call call, int code, String response) {
                try {
                    // Reset before parsing so that a malformed reply still lets the user try
                    // again.
                    hasClick = false;
                    if (code == 200) {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if the key is missing; the catch below then reports it
                        // and no jump happens.
                        String isBlackGroupUser = jsonObject.getString("isBlackGroupUser");
                        if (IS_BLACK_GROUP_USER.equals(isBlackGroupUser)) {
                            ToastUtils.show(AppContextHolder.getString(R.string.x7_send_blessing_bag_in_blacklist));
                        } else {
                            jumpToGroupChat();
                        }
                    } else {
                        LogUtils.report(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.report(LogUtils.toStackString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hasClick = false;
                LogUtils.report(LogUtils.toStackString(e));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Stopping the timer first keeps a pending tick from starting a second send.
        if (view == x7ImSendBlessingBagShutdownTv) {
            timer.cancel();
            task.cancel();
            sendX7BlessingBagAndJump();
        } else if (view == x7ImSendBlessingBagCancleTv) {
            dismiss();
        }
    }

    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Counting from 10, the label shows 9 after one second and 0 after ten; at 0
                    // the check below stops the timer and sends automatically.
                    count = count - 1;
                    x7ImSendBlessingBagShutdownTv.setText(String.format(AppContextHolder.getString(R.string.x7_im_send_blessing_bag), count));

                    if (count < 1) {
                        timer.cancel();
                        task.cancel();
                        sendX7BlessingBagAndJump();
                    }
                }

            });
        }

    }

    public void countDown() {
        // Posted to the main handler so that count and the timer are set up on the main thread,
        // even if the dialog is built elsewhere.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                count = 10;
                x7ImSendBlessingBagShutdownTv.setText(String.format(AppContextHolder.getString(R.string.x7_im_send_blessing_bag), count));
                showCount();
            }
        });
    }

    @Override
    public void dismiss() {
        // The no-prompt request is sent on every dismiss path, including the automatic send, as
        // long as the box is checked.
        if (x7SendBlessingBagNoPromptCb.isChecked()) {
            setX7ImSendBlessingBagNoPrompt();
        }
        // Cancelling a Timer or TimerTask a second time has no further effect, so the repeat calls
        // from onClick and the countdown change nothing.
        timer.cancel();
        task.cancel();
        super.dismiss();
    }

    public void sendX7BlessingBagAndJump() {
        try {
            // An is_join of -1 sends the user to the join dialog instead of requesting the send
            // with the stored group_tid.
            if ("-1".equals(YunXinBaseInfoHolder.getInstance().is_join)) {
                DialogUtil2.getInstance().showJoinBlessingBagDialog(activity);
            } else {
                getSendBlessingBagGroupTid(YunXinBaseInfoHolder.getInstance().group_tid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.toStackString(e));
        }
        // Dismiss runs after either branch and even after an exception, so the dialog closes while
        // the request is still pending.
        dismiss();
    }

    /**
     * 会话框设置今日不再提醒
     */
    public void setX7ImSendBlessingBagNoPrompt() {
        // The app key from AppManager is passed as the appId of the prompt status request.
        String appKey = AppManager.getInstance().getAppKey();
        modifyPromptStatus(appKey);
    }
}
