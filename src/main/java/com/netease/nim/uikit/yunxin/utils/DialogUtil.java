/*
 * Builds and shows the app's dialogs from an activity: general prompts, a trade notice, an
 * integral history list, and the blessing bag open, send, result, rule and countdown dialogs. A
 * single lazily created instance is shared. The open-bag dialog is the only one it remembers,
 * through a weak reference, so repeat requests are dropped while one is showing. Several dialogs
 * pick a landscape style when isMarketLand reports the market environment in landscape
 * orientation. Callers own the dialogs returned to them and attach their own listeners where the
 * two-button layout is used.
 */
package com.netease.nim.uikit.yunxin.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagOpenResultBean;
import com.netease.nim.uikit.x7.dialog.UserRealNameDialog;
import com.netease.nim.uikit.x7.dialog.X7ImBlessingBagCountDownDetailDialog;
import com.netease.nim.uikit.x7.dialog.X7ImReceiveBlessingBagResultDialog;
import com.netease.nim.uikit.x7.dialog.X7ImReceiveBlessingBagRuleDialog;
import com.netease.nim.uikit.x7.dialog.X7ImSendBlessingBagDialog;
import com.netease.nim.uikit.x7.dialog.X7IntegralHistoryDialog;
import com.netease.nim.uikit.x7.dialog.X7OpenBlessingBagDialog;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogParam;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogPriorityManager;
import com.weldania.base.myview.dialog.DialogLucency;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

import java.lang.ref.WeakReference;

public class DialogUtil {
    private static DialogUtil dialogUtil;
    /**
     * Set only by getLoadDialog; each call overwrites the previous activity and loading dialog.
     */
    private static Activity mActivity;
    private static DialogLucency loadDialog = null;
    /**
     * Held weakly so this long-lived instance does not keep a dismissed dialog, and its activity,
     * alive; once it is collected, getDialog returns null and a new one is built.
     */
    private WeakReference<X7OpenBlessingBagDialog> dialog;

    public static DialogUtil getInstance() {
        if (dialogUtil == null) {
            synchronized (DialogUtil.class) {
                if (dialogUtil == null) {
                    dialogUtil = new DialogUtil();
                }
            }
        }
        return dialogUtil;
    }

    /**
     * Builds a fresh loading dialog on each call without showing it; the caller must show and
     * dismiss it.
     */
    public synchronized DialogLucency getLoadDialog(Activity mAct, int loadTypeIds) {
        mActivity = mAct;
        loadDialog = new DialogLucency(mAct, loadTypeIds);
        return loadDialog;
    }


    /**
     * Title and content views are hidden when their text is empty. The two-button row appears only
     * when both labels are non-empty, and its buttons get no listeners here, so callers must set
     * them. Otherwise a single button that dismisses the dialog is shown instead; for example,
     * ensure "OK" with cancel "" gives the single-button form.
     */
    public UserRealNameDialog showX7GeneralDialog(Activity context, String topTitle, String content, String ensureTips, String cancelTips) {
        final UserRealNameDialog userRealNameDialog = new UserRealNameDialog(context, R.style.DialoguploadLoadLucency);
        if (!StringUtils.isEmpty(topTitle)) {
            userRealNameDialog.getTopTitle_tv().setText(topTitle);
        } else {
            userRealNameDialog.getTopTitle_tv().setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(content)) {
            userRealNameDialog.getContent_tv().setText(content);
        } else {
            userRealNameDialog.getContent_tv().setVisibility(View.GONE);
        }
        if (StringUtils.areAllNotEmpty(ensureTips, cancelTips)) {
            userRealNameDialog.getEnsure_btn().setText(ensureTips);
            userRealNameDialog.getCancel_btn().setText(cancelTips);
        } else {
            userRealNameDialog.getBotton_ll().setVisibility(View.GONE);
            userRealNameDialog.getiKnow_btn().setVisibility(View.VISIBLE);
            userRealNameDialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userRealNameDialog.dismiss();
                }
            });
        }
        if (!userRealNameDialog.isShowing()) {
            userRealNameDialog.show();
        }
        return userRealNameDialog;
    }

    /**
     * 更改交易通知弹窗
     */
    public void showDealNoticesDialog(Activity activity, String change_notice) {
        // Posted to the main handler so callers on any thread can use it, since views may only be
        // touched on the main thread.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                final UserRealNameDialog userRealNameDialog = new UserRealNameDialog(activity, R.style.DialoguploadLoadLucency);
                userRealNameDialog.getContent_tv().setText(change_notice);
                if (!userRealNameDialog.isShowing()) {
                    userRealNameDialog.show();
                }
                // Always uses the single dismiss button; the two-button row is hidden after
                // showing.
                userRealNameDialog.getBotton_ll().setVisibility(View.GONE);
                userRealNameDialog.getiKnow_btn().setVisibility(View.VISIBLE);
                userRealNameDialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userRealNameDialog != null) {
                            userRealNameDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    public void showUserIntegralHistoryLogs(Activity activity, String userLastBusinessId) {
        // Shown at once with no reference kept, so it cannot be dismissed through this class.
        X7IntegralHistoryDialog integralHistoryDialog = new X7IntegralHistoryDialog(activity, userLastBusinessId, R.style.DialoguploadLoadLucency);
        integralHistoryDialog.show();
    }

    public void showOpenBlessingBagDialog(Activity activity, String teamId,
                                          boolean addToQueue, TeamBlessingBagMessageBean imCustomBagsMessage) {
        // Showing a dialog on a finishing or destroyed activity throws a window token error, so
        // such calls are logged and dropped; isDestroyed exists only from API 17.
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
        ) {
            LogUtils.e("showOpenBlessingBagDialog: failed!");
            return;
        }

        // A new dialog is made only when none is held or the held one is not showing, so while one
        // is visible, later calls and their bag data are ignored.
        if (dialog == null
                || dialog.get() == null || !dialog.get().isShowing()
        ) {
            dialog = new WeakReference<>(new X7OpenBlessingBagDialog(activity, imCustomBagsMessage, teamId, isMarketLand() ?
                    R.style.DialogLucencyLand : R.style.DialogLucency
            ));
            // Read back through the weak reference, which may already be cleared.
            if (getDialog() == null) {
                return;
            }
            // Queued mode hands the dialog to DialogPriorityManager with priority 99, which
            // decides when it shows; otherwise it appears at once.
            if (addToQueue) {
                DialogPriorityManager.getInstance().add(new DialogParam.Builder().setListener(getDialog()).priority(99).build());
            } else {
                getDialog().show();
            }
        }

    }


    public X7OpenBlessingBagDialog getDialog() {
        return null != dialog ? dialog.get() : null;
    }

    /**
     * 显示发红包弹窗
     */
    public void showSendBlessingBagDialog(Activity currentActivity, String bagRuleLabel, String price) {
        X7ImSendBlessingBagDialog x7ImSendBlessingBagDialog = new X7ImSendBlessingBagDialog(currentActivity, bagRuleLabel, price, R.style.DialoguploadLoadLucency);
        x7ImSendBlessingBagDialog.show();
    }

    public void showReceiveBlessingBagResultDialog(Activity currentActivity, X7BlessingBagOpenResultBean x7BlessingBagOpenResultBean, String senderName, String senderAvatar, int bagType, String bagRuleLabel, String bagMissionDescription) {
        try {
            X7ImReceiveBlessingBagResultDialog x7ImReceiveBlessingBagResultDialog = null;
            // Only the style differs between the two branches; any failure while building or
            // showing is logged, not thrown.
            if (isMarketLand()) {
                x7ImReceiveBlessingBagResultDialog = new X7ImReceiveBlessingBagResultDialog(currentActivity
                        , x7BlessingBagOpenResultBean, senderName, senderAvatar
                        , bagType, bagRuleLabel, R.style.DialoguploadLoadLucencyLand, bagMissionDescription);
            } else {
                x7ImReceiveBlessingBagResultDialog = new X7ImReceiveBlessingBagResultDialog(currentActivity
                        , x7BlessingBagOpenResultBean, senderName, senderAvatar
                        , bagType, bagRuleLabel, R.style.DialoguploadLoadLucency, bagMissionDescription);
            }
            x7ImReceiveBlessingBagResultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * Same layout rules as showX7GeneralDialog, but wrapped so a setup failure is logged and the
     * dialog is still returned, possibly not shown.
     */
    public X7ImReceiveBlessingBagRuleDialog showX7ImReceiveBlessingBagRuleDialog(Activity context, String topTitle, String content, String ensureTips, String cancelTips) {
        final X7ImReceiveBlessingBagRuleDialog x7ImReceiveBlessingBagRuleDialog
                = new X7ImReceiveBlessingBagRuleDialog(context, R.style.DialoguploadLoadLucency);
        try {
            if (!StringUtils.isEmpty(topTitle)) {
                x7ImReceiveBlessingBagRuleDialog.getTopTitle_tv().setText(topTitle);
            } else {
                x7ImReceiveBlessingBagRuleDialog.getTopTitle_tv().setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(content)) {
                x7ImReceiveBlessingBagRuleDialog.getContent_tv().setText(content);
            } else {
                x7ImReceiveBlessingBagRuleDialog.getContent_tv().setVisibility(View.GONE);
            }
            if (StringUtils.areAllNotEmpty(ensureTips, cancelTips)) {
                x7ImReceiveBlessingBagRuleDialog.getEnsure_btn().setText(ensureTips);
                x7ImReceiveBlessingBagRuleDialog.getCancel_btn().setText(cancelTips);
            } else {
                x7ImReceiveBlessingBagRuleDialog.getBotton_ll().setVisibility(View.GONE);
                x7ImReceiveBlessingBagRuleDialog.getiKnow_btn().setVisibility(View.VISIBLE);
                x7ImReceiveBlessingBagRuleDialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        x7ImReceiveBlessingBagRuleDialog.dismiss();
                    }
                });
            }
            if (!x7ImReceiveBlessingBagRuleDialog.isShowing()) {
                x7ImReceiveBlessingBagRuleDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }

        return x7ImReceiveBlessingBagRuleDialog;
    }


    public void showBlessingBagCountDownDetailDialog(Activity activity, String bagDetailId) {
        try {
            X7ImBlessingBagCountDownDetailDialog x7ImBlessingBagCountDownDetailDialog = null;
            // Chooses the landscape style under the same rule as the other bag dialogs.
            if (isMarketLand()) {
                x7ImBlessingBagCountDownDetailDialog = new X7ImBlessingBagCountDownDetailDialog(activity, bagDetailId, R.style.DialoguploadLoadLucencyLand);
            } else {
                x7ImBlessingBagCountDownDetailDialog = new X7ImBlessingBagCountDownDetailDialog(activity, bagDetailId, R.style.DialoguploadLoadLucency);

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * True only when the market environment is active and the current resource configuration is
     * landscape; it is read on every call, so it follows rotation.
     */
    public boolean isMarketLand() {
        if (!XIM.ENVIRONMENT.isMarket()) {
            return false;
        }
        return Configuration.ORIENTATION_LANDSCAPE == AppContextHolder.getResources().getConfiguration().orientation;
    }
}
