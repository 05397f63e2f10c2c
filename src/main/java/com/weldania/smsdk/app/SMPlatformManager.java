/*
 * Exposes the SDK's public entry points through one lazily created instance. Every entry method
 * forwards to AppManager, except hintFloat, which goes to SuspensionManager. The capitalized or
 * renamed variants marked deprecated make the same calls as their current counterparts, so both
 * spellings behave identically. preInit hands the Application to AppManager's config setup, and
 * init passes on the activity, app key and init listener.
 */
package com.weldania.smsdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.support.annotation.NonNull;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.abstrat.SMFloatWindowModeObserver;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.abstrat.SMLoginOutListener;
import com.weldania.smsdk.abstrat.SMMallStatusObserver;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.RoleInfo;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;

public final class SMPlatformManager {

    private static volatile SMPlatformManager smManger;

    /**
     * Double-checked locking on a volatile field, so only one instance is built even if several
     * threads race here.
     */
    public static SMPlatformManager getInstance() {
        if (smManger == null) {
            synchronized (SMPlatformManager.class) {
                if (smManger == null) {
                    smManger = new SMPlatformManager();
                }
            }
        }
        return smManger;
    }


    /**
     * Private, so instances come only from getInstance.
     */
    private SMPlatformManager() {

    }

    /**
     * 预初始化相关配置
     */
    public void preInit(Application app) {
        AppManager.getInstance().initConfig(app);
        LogUtils.info("预初始化");
    }

    public void init(Activity activity, String appKey, SMInitListener initListener) {
        AppManager.getInstance().init(activity, appKey, initListener);
        // After delegating, logs Build.CPU_ABI at error level.
        LogUtils.error("系统版本：" + Build.CPU_ABI);

    }

    /**
     * 用于登录注册
     */
    @Deprecated
    public void Login(Activity activity, SMLoginListener loginListener) {
        AppManager.getInstance().login(activity, loginListener);
    }

    public void login(Activity activity, SMLoginListener loginListener) {
        AppManager.getInstance().login(activity, loginListener);
    }

    /**
     * 用于接入方调用以拉起支付页面
     *
     * @param payListener (为接入方对支付结果的回馈包装)
     */
    @Deprecated
    public void Pay(Activity activity, PayInfo payInfo, SMPayListener payListener) {
        AppManager.getInstance().payWithListener(activity, payInfo, payListener);
    }

    public void pay(Activity activity, PayInfo payInfo, SMPayListener payListener) {
        AppManager.getInstance().payWithListener(activity, payInfo, payListener);
    }

    @Deprecated
    public void loginOut() {
        // Same arguments, false then true, as logout(), so the deprecated name behaves
        // identically.
        AppManager.getInstance().logout(false, true);
    }

    public void logout() {
        AppManager.getInstance().logout(false, true);
    }

    /**
     * Alias that only calls showFloatView.
     */
    public void Float(Activity activity) {
        showFloatView(activity);
    }

    /**
     * 显示悬浮框
     */
    public void showFloatView(Activity activity) {
        // The activity is recorded as AppManager's current activity before the float ball is
        // shown.
        AppManager.getInstance().setCurrentActivity(activity);
        AppManager.getInstance().showFloatBall(true);
    }

    /**
     * 隐藏悬浮框
     */
    public void hintFloat() {
        // Hiding goes through SuspensionManager, while showing goes through AppManager.
        SuspensionManager.getInstance().hideFloat();
    }

    /**
     * 游戏退出时调用
     */
    public void exitApp(SMLoginOutListener outListener) {
        // Goes through requestLogout with false, not logout, so it follows a different path from
        // logout().
        AppManager.getInstance().requestLogout(outListener, false);
    }

    /**
     * 角色创建后记录相关信息
     */
    public void smAfterChooseRoleSendInfo(Activity activity, RoleInfo sdkInfoBean) {
        AppManager.getInstance().submitRoleInfo(activity, sdkInfoBean);
    }

    /**
     * 在游戏内退出登录时调用
     */
    public void smExitCurrent() {
        // Only asks AppManager to update user info; no logout call is made here.
        AppManager.getInstance().updateUserInfo();
    }

    public void supportFloatMode() {
        AppManager.getInstance().enableFloatWindow();
    }

    public void observeFloatWindowModeChange(SMFloatWindowModeObserver observer) {
        // Observers are registered with AppManager; supportFloatMode enables the float window
        // there.
        AppManager.getInstance().addFloatWindowObserver(observer);
    }

    @Deprecated
    public void JumpToVoucherPanel() {
        AppManager.getInstance().openPersonalCenter();
    }

    public void jumpToVoucherPanel() {
        // Same call as the deprecated JumpToVoucherPanel: both open AppManager's personal center.
        AppManager.getInstance().openPersonalCenter();
    }

    public void getMallStatus(MallEntryRequestBean requestBean, @NonNull SMMallStatusObserver observer) {
        // The observer is marked non-null and is passed with the request to openMallWithObserver.
        AppManager.getInstance().openMallWithObserver(requestBean, observer);
    }

}
