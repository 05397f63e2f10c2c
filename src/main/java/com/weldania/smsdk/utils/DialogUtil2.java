/*
 * Creates, fills and shows or returns the SDK's dialogs; most helpers build one dialog per call.
 * Loading dialogs are stored per activity in a static map, and each showLoadingDialog call
 * restarts a Timer that dismisses the loading dialog of the latest activity after 8 seconds,
 * unless cancelTimers clears it first. Some confirm buttons finish activities or open other SDK
 * screens.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.SensorInfoBean;
import com.weldania.smsdk.bean.ad.SDKAdInfo;
import com.weldania.smsdk.bean.giftbaghint.GiftBagHintBean;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.smsdk.myview.MallChoosePropDialog;
import com.weldania.smsdk.myview.MallDialogWithOneButton;
import com.weldania.smsdk.myview.X7JoinImSendBlessingBagDialog;
import com.weldania.smsdk.myview.X7SendBlessingBagToImDialog;
import com.weldania.smsdk.myview.dialog.CustomerServiceReminderDialog;
import com.weldania.smsdk.myview.dialog.DialogFor2ButtonWithFailIv;
import com.weldania.smsdk.myview.dialog.DialogForHintWithNoRepeti;
import com.weldania.smsdk.myview.dialog.SDkAdDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DialogUtil2 {
    /**
     * 定时取消加载的dialog，防止出现异常
     */
    private static Timer loadingTimer;
    /**
     * 加载LoadingDialog 的Task
     */
    private static LoadingTimeoutTask timeoutTask;
    /**
     * The most recent loading dialog; currentDialog below holds the same object and is the one
     * hideCoverDialog dismisses.
     */
    private static DialogLoadSDK loadingDialog;
    private static Map<Activity, DialogLoadSDK> loadingDialogMap;
    private static DialogUtil2 instance;
    private static final int DEFAULT_TYPE = 1;
    /**
     * 当前显示的DialogLoad，在关闭时调用
     */
    private DialogLoadSDK currentDialog;
    /**
     * 当前界面
     */
    private static Activity topActivity;

    /**
     * The map is created together with the instance, so showLoadingDialog and the timeout task
     * depend on getInstance having been called first.
     */
    public static synchronized DialogUtil2 getInstance() {
        if (instance == null) {
            instance = new DialogUtil2();
            loadingDialogMap = new HashMap<Activity, DialogLoadSDK>();
        }
        return instance;
    }

    /**
     * Runs on the Timer's own thread. It returns if cancelTimers has cleared topActivity, and
     * otherwise moves to the UI thread to dismiss the dialog mapped to that activity and stop the
     * timer. The map entry itself is left in place.
     */
    class LoadingTimeoutTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (topActivity == null) {
                    return;
                }
                topActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialogMap.get(topActivity) != null) {
                            loadingDialogMap.get(topActivity).dismiss();
                        }
                        if (loadingTimer != null) {
                            loadingTimer.cancel();
                            loadingTimer.purge();
                        }
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.logError(e.toString());
            }
        }
    }

    /**
     * 创建DialogLoad，并在超时后自动关闭
     */
    public synchronized DialogLoadSDK showLoadingDialog(Activity activity, int type) {
        // 添加一个超时的取消，防止出现异常
        topActivity = activity;
        loadingDialog = new DialogLoadSDK(activity, type);
        loadingDialogMap.put(activity, loadingDialog);
        currentDialog = loadingDialog;
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        loadingTimer = new Timer();
        timeoutTask = new LoadingTimeoutTask();
        loadingTimer.schedule(timeoutTask, 8 * 1000);
        return loadingDialog;
    }

    /**
     * 广告弹窗
     */
    public SDkAdDialog showSdkAdDialog(Activity activity, SDKAdInfo sdAdInfo, SensorInfoBean sensorInfoBean) {
        // Returns the ad dialog filled with data but not shown.
        SDkAdDialog sdkAdDialog = new SDkAdDialog(activity, R.style.X7NoBackDialog);
        sdkAdDialog.setSdInfo(sdAdInfo, sensorInfoBean);
        return sdkAdDialog;
    }

    /**
     * 显示失败提示的dialog
     */
    public void showFailDialog(final Activity activity, final String failText) {
        // Posted to the activity's UI thread, so callers may use it from any thread; confirming
        // finishes this activity and opens the recharge screen from it.
        activity.runOnUiThread(() -> {
            DialogFor2ButtonWithFailIv dialog = new DialogFor2ButtonWithFailIv(activity, R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    activity.finish();
                    SdkNavigator.getInstance().openRecharge(activity);
                }
            };
            dialog.setDataForDialog(failText);
            dialog.show();
        });
    }

    /**
     * 隐藏遮住背景的TextView，并关闭当前显示的dialog
     */
    public void hideCoverDialog(Handler handler, final Activity activity, final TextView coverDialogTextView) {
        // Both the view change and the dismiss happen on the handler's thread; the catch covers
        // only the post call, not the posted code.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    coverDialogTextView.setVisibility(View.GONE);
                    if (currentDialog != null && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logError(e.toString());
            LogUtils.logError("DialogUtil遮住背景的dialog消失的时候出错");
        }
    }

    /**
     * 移除Activity对应的加载dialog并取消定时器
     */
    public void cancelTimers(Activity activity) {
        // Acts only when the map has entries; clearing topActivity makes any timeout task that has
        // already started return without dismissing anything.
        if (loadingDialogMap != null && loadingDialogMap.size() > 0) {
            loadingDialogMap.remove(activity);
            topActivity = null;
            if (loadingTimer != null) {
                loadingTimer.cancel();
            }
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
        }
    }

    public void showOneButtonDialog(Activity context, String title, String content) {
        DialogForOneButton dialogForOneButton = new DialogForOneButton(context, R.style.X7WhiteDialog) {

            @Override
            public void sureClick() {
                dismiss();
            }
        };
        dialogForOneButton.setGoneSmallAccountNote();
        dialogForOneButton.setDataForDialog(title, content, context.getResources().getString(R.string.x7_know));
        dialogForOneButton.show();
    }


    /**
     * 这是一句话的提示dialog 但是他不需要网络请求 他是永久性的
     * 只要确认过一次下次不会在显示
     */
    public void showNoRepeatHintDialog(Context context, String tag, String content) {
        // Passes the tag to the dialog along with the text and shows it; this helper itself keeps
        // no record of earlier confirmations.
        DialogForHintWithNoRepeti dialog = new DialogForHintWithNoRepeti(context, R.style.X7WhiteDialog);
        dialog.setContent(content);
        dialog.setForbidTag(tag);
        dialog.show();
    }


    /**
     * 显示客服工单提醒弹窗，同一工单只提醒一次
     */
    public void showCustomerServiceReminder(Activity context, String sheed_id, String info) {
        // Cloud-game sessions never show it. The last sheet id is kept per member under "sheetId"
        // plus mid. Nothing is shown only when the id matches and info is non-empty. Example:
        // stored "42", a call with "42" and empty info stores "42" again and shows the dialog with
        // empty text.
        try {
            if (com.weldania.smsdk.cloudgame.CloudGameManager.isCloudGame())
                return;
            String mid = com.weldania.smsdk.userdata.UserSessionData.getUserBaseInfo().member_data.mid;
            if (sheed_id.equals(AppUtils2.getSharedPreferences().getString("sheetId" + mid, "0")) && StringUtils.isNotEmpty(info)) {
            } else {
                AppUtils2.getSharedPreferences().edit().putString("sheetId" + mid, sheed_id).apply();
                CustomerServiceReminderDialog customerServiceReminderDialog = null;
                if (StringUtils.isNotEmpty(info)) {
                    customerServiceReminderDialog = new CustomerServiceReminderDialog(context, R.style.reminder_dialog_style, info);
                    customerServiceReminderDialog.setCanceledOnTouchOutside(true);
                } else {
                    customerServiceReminderDialog = new CustomerServiceReminderDialog(context, R.style.reminder_dialog_style, "");
                    customerServiceReminderDialog.setCanceledOnTouchOutside(true);
                }
                customerServiceReminderDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }


    /**
     * 发送红包的选择弹窗
     */
    public void showSendBlessingBagDialog(Activity activity, String slogan) {
        new X7SendBlessingBagToImDialog(activity, slogan, R.style.X7WhiteDialog).show();
    }

    /**
     * 加入群聊发送红包的窗口
     */
    public void showJoinBlessingBagDialog(Activity activity) {
        new X7JoinImSendBlessingBagDialog(activity, R.style.X7WhiteDialog).show();
    }

    public void showMallOneButtonDialog(Activity activity, String btnText, String name, String info) {
        MallDialogWithOneButton mallDialogWithOneButton = new MallDialogWithOneButton(activity, R.style.X7MallDialog);
        mallDialogWithOneButton.setPropData(btnText, name, info);
        if (!mallDialogWithOneButton.isShowing()) {
            mallDialogWithOneButton.show();
        }
    }

    /**
     * Returns the prop chooser filled with the list and selected position, without showing it.
     */
    public MallChoosePropDialog showChoosePropDialog(Activity activity, List<StageBean.FixedBean> fixedList, int position) {
        MallChoosePropDialog mallChoosePropDialog = new MallChoosePropDialog(activity, R.style.X7MallDialog);
        mallChoosePropDialog.setChoosePropData(fixedList, position);
        return mallChoosePropDialog;
    }

    /**
     * The dialog cannot be dismissed by a tap outside or by the back key. Confirming finishes
     * every activity on the stack and every frame, sets selectTab to 1, then opens the user centre
     * on the current activity after 100 ms.
     */
    public void showGiftBagHintDialog(Activity context, GiftBagHintBean giftBagHintBean) {
        DialogFor2Button dialogFor2Button = new DialogFor2Button(context, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
                List<FragmentActivity> activityStack = AppUtils2.getActivityStack();
                int size = activityStack.size();
                for (int i = 0; i < size; i++) {
                    FragmentActivity activity = activityStack.get(i);
                    if (activity != null)
                        activity.finish();
                }
                FrameManager.getInstance().finishAllFrames();
                AppContextHolder.getPreferences().edit().putInt("selectTab", 1).apply();
                AppContextHolder.postDelayed(() -> SdkNavigator.getInstance().openUserCenterFrame(com.weldania.smsdk.app.AppManager.getInstance().getCurrentActivity()), 100);
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        dialogFor2Button.setCanceledOnTouchOutside(false);
        dialogFor2Button.setCancelable(false);
        dialogFor2Button.setDataForDialog("", giftBagHintBean.msg_content, context.getString(R.string.x7_sdk_immediately_go), context.getString(R.string.x7_sdk_delay));
        if (!dialogFor2Button.isShowing()) {
            dialogFor2Button.show();
        }
    }
}
