/*
 * Validates a payment request before it starts and warns the user with a toast when it cannot go
 * ahead. checkPayParams runs its checks in a fixed order: pay way present, pay way and amount
 * present, then network available. It stops at the first failure and shows the message for that
 * check. After those checks, pay way "2" outside a cloud game goes to handleWxPay, which may start
 * an APK install and block the payment, while "1" and "3" only show a readiness toast and
 * continue.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;

import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.cloudgame.CloudGameManager;

/**
 * 支付前置检查
 */
public class PayPrecheck {

    private static PayPrecheck instance;

    /**
     * Returns one shared instance, created on the first call and reused afterwards.
     */
    public static PayPrecheck getInstance() {
        if (instance == null) {
            instance = new PayPrecheck();
        }
        return instance;
    }

    /**
     * 校验支付参数并完成渠道前置检测
     *
     * @return true 表示参数合法可继续支付；false 表示已 Toast 提示用户
     */
    public boolean checkPayParams(Activity activity, String amount, String payWay) {
        if (StrUtilsSDK.isExitEmptyParameter(payWay)) {
            ToastUtils.show(activity, activity.getString(R.string.x7_choose_pay_way_hint));
            return false;
        }
        if (StrUtilsSDK.isExitEmptyParameter(payWay, amount)) {
            ToastUtils.show(activity, activity.getString(R.string.x7_pay_hint));
            return false;
        }
        // The network check runs after the parameter checks, so a missing pay way or amount is
        // reported before a lost connection.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(activity, activity.getString(R.string.x7_no_net_hint));
            return false;
        }
        // In a cloud game, pay way "2" skips handleWxPay and falls through to true with no toast.
        if ("2".equals(payWay)) {
            if (!CloudGameManager.isCloudGame()) {
                // handleWxPay returns true when it has blocked the flow, so its result is inverted
                // here: blocked becomes false.
                return !handleWxPay(activity);
            }
        } else if ("1".equals(payWay)) {
            ToastUtils.show(activity, activity.getString(R.string.x7_ready_pay_for_alipay));
        } else if ("3".equals(payWay)) {
            ToastUtils.show(activity, activity.getString(R.string.x7_ready_for_union_pay));
        }
        return true;
    }

    /**
     * 微信支付特殊处理：检查 x7xjoffi 版本和微信是否安装
     * @return true 表示已处理（阻断后续支付流程），false 表示可继续
     */
    private boolean handleWxPay(Activity activity) {
        boolean hasX7xjoffi = AppUtils.isPackageInstalled("com.weldania.x7xjoffi");
        boolean hasUpdate = ApkUpdater.isUpdateAvailable();
        // Payment continues only with com.weldania.x7xjoffi installed and no update pending;
        // com.tencent.mm only changes the toast.
        if (hasX7xjoffi && !hasUpdate) {
            boolean hasWx = AppUtils.isPackageInstalled("com.tencent.mm");
            if (hasWx) {
                ToastUtils.show(activity, activity.getString(R.string.x7_ready_for_wx_pay));
            } else {
                ToastUtils.show(activity, activity.getString(R.string.x7_pay_for_last_wx));
            }
            return false;
        } else {
            // Reached when com.weldania.x7xjoffi is missing or an update is pending; the install
            // starts, and true tells checkPayParams to stop.
            ApkUpdater.installApk(activity);
            return true;
        }
    }
}
