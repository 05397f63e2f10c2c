/*
 * Shows a non-cancellable bottom dialog that offers to send a group blessing bag, with a
 * ten-second countdown that sends it automatically when it runs out. Confirming, or the countdown
 * reaching zero, requests the target group from the server and then dismisses. On a positive reply
 * the user is taken to that group's chat, or told they are blacklisted. Every dismissal also stops
 * the timer and, if the no-prompt box is ticked, sends the no-prompt setting to the server.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagGifEvent;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class X7ImSendBlessingBagDialog extends BaseBottomDialog {

    private Activity activity;
    private ImageView x7DialogSendBlessingBagIv;
    private TextView x7DialogSendBlessingBagDesTv;
    private CheckBox x7ImSendBlessingBagNoPromptCb;
    private LinearLayout x7ImSendBlessingBagLl;
    private TextView x7ImSendBlessingBagEnsureTv;
    private TextView x7ImSendBlessingBagCancleTv;
    private String notifyMsg;
    private String sessionId;
    private ConstraintLayout x7ImSendBlessingBagEnsureCl;
    private TextView x7ImSendBlessingBagShutdownTv;
    /**
     * The server marks a blacklisted user by returning this string in isBlackGroupUser; any other
     * value is treated as allowed.
     */
    private static final String IS_BLACK_GROUP_USER = "1";//群组黑名单用户的取值
    private int count;
    private Timer time;
    private MyTask task;

    /**
     * Blocks a second sendBlessingBag request while one is in flight; reset when the response or
     * failure arrives.
     */
    private boolean hasClick = false;//防止用户重复点击

    public X7ImSendBlessingBagDialog(Context context,String notifyMsg, String sessionId, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
        this.notifyMsg = notifyMsg;
        this.sessionId = sessionId;
        initView();
        initWindow();
        initData();
    }

    /**
     * 加载布局
     */
    private void initView() {
        setContentView(R.layout.x7_dialog_send_blessing_bag);
        // The dialog closes only through its own views or the countdown, not by touching outside
        // or pressing back.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        x7DialogSendBlessingBagIv = findViewById(R.id.x7_dialog_send_blessing_bag_iv);
        x7DialogSendBlessingBagDesTv = findViewById(R.id.x7_dialog_send_blessing_bag_des_tv);
        x7ImSendBlessingBagNoPromptCb = findViewById(R.id.x7_im_send_blessing_bag_no_prompt_cb);
        x7ImSendBlessingBagLl = findViewById(R.id.x7_im_send_blessing_bag_ll);
        x7ImSendBlessingBagEnsureTv = findViewById(R.id.x7_im_send_blessing_bag_ensure_tv);
        x7ImSendBlessingBagCancleTv = findViewById(R.id.x7_im_send_blessing_bag_cancle_tv);
        x7ImSendBlessingBagEnsureCl = findViewById(R.id.x7_im_send_blessing_bag_ensure_cl);
        x7ImSendBlessingBagShutdownTv = findViewById(R.id.x7_im_send_blessing_bag_shutdown_tv);

    }

    /**
     * 加载数据
     */
    private void initData() {

        x7DialogSendBlessingBagDesTv.setText(notifyMsg);

        x7ImSendBlessingBagCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Confirm starts the group request and closes the dialog; the timer and task are cancelled
        // here as well as in dismiss.
        x7ImSendBlessingBagEnsureCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendX7BlessingBagAndJump();
                time.cancel();
                task.cancel();
                dismiss();
            }
        });

        // The countdown starts as soon as the dialog is built, not when it is shown.
        countDown();

    }

    /**
     * java开启计时器
     */
    private void showCount() {
        try {
            time = new Timer();
            task = new MyTask();
            // The first tick comes after one second, then one per second. A java.util.Timer runs
            // tasks on its own background thread, which is why MyTask switches to the UI thread.
            time.schedule(task, 1000, 1000);
        } catch (Exception e) {
            LogUtils.log(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }

    }

    /**
     * 后台获取发布群组的groupTid
     */
    private void getSendBlessingBagGroupTid() {

        if (hasClick) return;

        hasClick = true;

        // The reply arrives after sendX7BlessingBagAndJump has already dismissed the dialog, so
        // the handler acts only through activity and global helpers.
        YunXinHttpUtil.getInstance().sendBlessingBag(activity, sessionId, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {


            }

            @Override
            public void onSuccessForJava(Call call, int rspStatusCode, String json) {
                try {
                    hasClick = false;
                    // A non-200 status only logs the body; the user sees nothing and no navigation
                    // happens.
                    if (rspStatusCode != 200) {
                        LogUtils.log(json);
                        return;
                    }

                    // getString throws if isBlackGroupUser is missing, which lands in the catch
                    // and only logs. The tid uses optString, which yields an empty string when the
                    // key is absent.
                    JSONObject reply = new JSONObject(json);
                    //是否是群组黑名单用户
                    String isBlackGroupUser = reply.getString("isBlackGroupUser");

                    if (IS_BLACK_GROUP_USER.equals(isBlackGroupUser)) {//当前用户是黑名单
                        ToastUtils.show(AppContextHolder.getString(R.string.x7_send_blessing_bag_in_blacklist));
                    } else {

                        String jumpTid = reply.optString("jumpGroupChatGroupTid");

                        EventBus.getDefault().post(new SetSendBlessingBagGifEvent());

                        XIMUserManager.startTeamSessionAfterLogin(jumpTid, activity, "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(LogUtils.getStackTrace(e));
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hasClick = false;
                e.printStackTrace();
                LogUtils.log(LogUtils.getStackTrace(e));
                LogUtils.log("拉取是发放群聊福袋的接口报错");
            }
        });
    }

    /**
     * 不再提醒的弹窗，将当前的状态修改为不再提醒
     */
    private void modifyPromptStatus() {

        // Sends the no-prompt setting with an empty first argument and "0". The reply is only
        // checked for a non-200 status, which is logged; success does nothing further.
        YunXinHttpUtil.getInstance().modifyPromptStatus(activity, "", "0", new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {


            }

            @Override
            public void onSuccessForJava(Call call, int rspStatusCode, String json) {
                if (rspStatusCode != 200) {
                    try {
                        LogUtils.log(json);
                        LogUtils.log("设置今日不再提醒出错");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.log(LogUtils.getStackTrace(e));
                    }
                    return;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                e.printStackTrace();
                LogUtils.log(LogUtils.getStackTrace(e));
                LogUtils.log("设置今日不再提醒出错");
            }
        });

    }

    /**
     * Posting to the main handler keeps the count reset, the first label update and the timer
     * start on the UI thread, in that order, so the label reads 10 before the first tick.
     */
    public void countDown() {
        AppContextHolder.getMainHandler().post(new Runnable() {//将倒计时与文字拼起来
            @Override
            public void run() {
                count = 10;//倒计时
                x7ImSendBlessingBagShutdownTv.setText(String.format(AppContextHolder.getString(R.string.x7_im_send_blessing_bag), count));
                showCount();
            }
        });


    }

    @Override
    public void dismiss() {
        // The no-prompt request goes out on any dismissal with the box ticked, whether by cancel,
        // confirm or the countdown.
        if (x7ImSendBlessingBagNoPromptCb.isChecked()) {
            setX7ImSendBlessingBagNoPrompt();// 当前状态修改为不再提醒
        }

        // time and task exist only after countDown's posted runnable has run.
        time.cancel();
        task.cancel();
        super.dismiss();

    }

    /**
     * 请求后台数据，然后跳转到群组聊天界面，发送福袋
     */
    public void sendX7BlessingBagAndJump() {
        // The request is started before dismissing, and its callback runs later, after the dialog
        // is gone.
        getSendBlessingBagGroupTid();
        dismiss();
    }

    public void setX7ImSendBlessingBagNoPrompt() {
        modifyPromptStatus();
    }

    /**
     * Each tick moves to the UI thread, lowers count and redraws the label. Starting from 10, the
     * label shows 9 after one second and 0 after ten. At that point count < 1 triggers the
     * automatic send and stops the timer.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {

            activity.runOnUiThread(new Runnable() {
                // UI thread
                @Override
                public void run() {
                    count--;
                    x7ImSendBlessingBagShutdownTv.setText(String.format(AppContextHolder.getString(R.string.x7_im_send_blessing_bag), count));
                    if (count < 1) {
                        sendX7BlessingBagAndJump();
                        time.cancel();
                        task.cancel();
                    }

                }
            });
        }

    }
}
