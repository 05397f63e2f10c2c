/*
 * Tracks guest account state through one lazily created shared instance: flags for the upgrade
 * flow, a forced upgrade, visitor login, guest mode and a pending login, plus at most one upgrade
 * dialog at a time. loginAsVisitor and resumeVisitorLogin put the instance into the upgrading
 * state. queryUpgradeStatus then asks the /guest/upgradeAccount endpoint through requestUpgrade
 * and, based on the returned errorno, shows either a cancellable or a forced dialog whose confirm
 * button opens phone registration. Listeners registered with toggleListener hear about upgrading
 * changes only when setUpgrading is asked to notify. getVisitorState must run before
 * resumeVisitorLogin, because it is the only code that sets the user name the resume path logs in
 * with.
 */
package com.weldania.smsdk.manager;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserLoginInfoBean;
import com.weldania.smsdk.db.LoginInfoRepository;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 游客账号升级状态管理器（单例）。
 *
 * <p>维护升级中、强制升级、游客模式、游客登录等标志；
 * 提供升级查询请求、升级弹窗的展示与跳转注册页，以及游客登录。</p>
 */
public class GuestUpgradeManager {

    /**
     * Written only inside the synchronized block of getInstance; volatile makes the assigned
     * reference visible to threads that read it without the lock.
     */
    private volatile static GuestUpgradeManager instance;
    /**
     * Created on the first registration, and read or changed only under this instance's monitor,
     * in toggleListener and notifyListeners.
     */
    private List<UpgradeCallback> listeners;
    /** 当前是否处于游客账号升级流程。 */
    private boolean upgrading = false;
    /** 接口是否要求强制升级（errorno 为 4 时置为 true）。 */
    private boolean upgradeRequired = false;
    /** 当前是否为游客账号登录。 */
    private boolean visitorLogin = false;
    /**
     * Set to true only by enterGuestMode; reset and both visitor login paths clear it.
     */
    private boolean guestMode = false;
    /**
     * Changed only through setLoginPending; nothing in this class reads it except isLoginPending.
     */
    private boolean loginPending = false;

    /** 游客账号升级弹窗文案。 */
    public static class UpgradeStrings {
        /**
         * All texts are read from resources once, when this nested class is first used, so
         * AppUtils2.getContext() must already return a context at that moment, and later resource
         * changes are not picked up.
         */
        public static String warmPrompt = AppUtils2.getContext().getResources().getString(R.string.x7_warm_prompt);
        public static String healthGame = AppUtils2.getContext().getResources().getString(R.string.x7_health_game);
        public static String welfareHint = AppUtils2.getContext().getResources().getString(R.string.x7_guest_complete_for_welfare);
        public static String payHint = AppUtils2.getContext().getResources().getString(R.string.x7_guest_complete_for_pay_safely);
        public static String formatHint = AppUtils2.getContext().getResources().getString(R.string.x7_guest_complete_for_format);
        public static String timeOutHint = AppUtils2.getContext().getResources().getString(R.string.x7_guest_time_run_out_need_complete);
        public static String returnButton = AppUtils2.getContext().getResources().getString(R.string.x7_return);
        public static String logoutButton = AppUtils2.getContext().getResources().getString(R.string.x7_login_out);
        public static String completeNow = AppUtils2.getContext().getResources().getString(R.string.x7_complete_immediately);
        public static String joinIm = AppUtils2.getContext().getResources().getString(R.string.x7_join_im);
        public static String getGift = AppUtils2.getContext().getResources().getString(R.string.x7_get_gift);
        public static String getVoucher = AppUtils2.getContext().getResources().getString(R.string.x7_guest_get_voucher);
    }

    /** 获取单例实例：双重检查锁；volatile 防指令重排。 */
    public static GuestUpgradeManager getInstance() {
    if (instance == null) {
        synchronized (GuestUpgradeManager.class) {
            if (instance == null) {
                instance = new GuestUpgradeManager();
            }
        }
    }
    return instance;
}

/**
 * Formats the code as a string, passes it through identity and parses it back, so the returned
 * value equals the input; for example, 4 gives 4.
 */
public static int parseCode(int errno) {
    return Integer.valueOf(identity(String.valueOf(errno)));
}

/**
 * Returns its argument unchanged; queryUpgradeStatus switches on its result.
 */
public static String identity(String errno) {
    return errno;
}

/**
 * Only closes the login repository; enterGuestMode calls it after telling AppManager about guest
 * mode.
 */
private void clearLocalData() {
    LoginInfoRepository.getInstance().close();
}

/** 复制监听列表后遍历，避免回调中修改列表影响遍历。 */
private synchronized void notifyListeners(String message) {
    // Holds the same monitor as toggleListener, so registrations from other threads wait until
    // every callback has run; each callback receives the current upgrading value together with the
    // message.
    if (listeners != null && listeners.size() > 0) {
        List<UpgradeCallback> tempCallbacks = new ArrayList<>(listeners.size());
        tempCallbacks.addAll(listeners);
        Iterator<UpgradeCallback> it = tempCallbacks.iterator();
        while (it.hasNext()) {
            UpgradeCallback next = it.next();
            next.onUpgradeChanged(upgrading,message);
        }
    }
}


public boolean isUpgrading() {
    return upgrading;
}

public boolean isGuestMode() {
    return guestMode;
}

/** 清除升级相关标志并退出升级状态，不通知监听。 */
public void reset() {
    upgradeRequired = false;
    visitorLogin = false;
    guestMode = false;
    // Passing false here means listeners hear nothing, even when upgrading actually flips from
    // true to false.
    setUpgrading(false, null, false);
}

/** 进入游客模式：清除本地登录数据并退出升级状态，通知监听。 */
public void enterGuestMode(String message) {
    upgradeRequired = false;
    visitorLogin = false;
    guestMode = true;
    AppManager.getInstance().onEnterGuestMode();
    clearLocalData();
    // If upgrading was already false, setUpgrading changes nothing, so listeners are not notified
    // even though guest mode was just entered.
    setUpgrading(false, message, true);
}

/** 仅在升级状态真正变化时更新，并按需通知监听。 */
public void setUpgrading(boolean upgrading, String message, boolean canHandleException) {
    // Repeated calls with the same value are ignored, so a caller asking for notification gets it
    // only on a real true/false transition.
    if (this.upgrading != upgrading) {
        this.upgrading = upgrading;
        if (canHandleException) {
            notifyListeners(message);
        }
    }
}

public boolean isVisitorLogin() {
    return visitorLogin;
}

public void setVisitorLogin(boolean visitorLogin) {
    this.visitorLogin = visitorLogin;
}

public boolean isLoginPending() {
    return loginPending;
}

public void setLoginPending(boolean loginPending) {
    this.loginPending = loginPending;
}

public boolean isUpgradeRequired() {
    // parseCode(1) returns 1, so the result is decided by upgradeRequired, which
    // queryUpgradeStatus sets to true only for errorno 4 and which every login path clears.
    return parseCode(1) == 4 || upgradeRequired;
}

/** 注册或移除升级状态监听。 */
public synchronized void toggleListener(boolean isOpen, UpgradeCallback upgradeCallback) {
    if (isOpen) {
        if (listeners == null)
            listeners = new ArrayList<>();

        // Duplicates are skipped, so registering the same callback twice still yields one
        // notification per change.
        if (!listeners.contains(upgradeCallback))
            listeners.add(upgradeCallback);
    } else {
        // Removing a callback that was never registered leaves the list unchanged.
        if (listeners != null)
            listeners.remove(upgradeCallback);
    }
}


/** 只有当前仍处于游客升级流程时，才向接口确认要展示普通弹窗还是强制弹窗。 */
public void queryUpgradeStatus(Activity activity) {
    // Does nothing outside the upgrade flow; otherwise it reads mid and gid from the current
    // session and sends the request with game type "1" and no loading dialog.
    if (upgrading) {
        requestUpgrade(activity, UserSessionData.getUserBaseInfo().member_data.mid,
                UserSessionData.getUserBaseInfo().gid, "1", false, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String result) {
                        try {
                            JSONObject tagJson = new JSONObject(result);
                            String errorno = tagJson.optString("errorno");
                            String errormsg = tagJson.optString("errormsg");

                            // errorno 0 clears the forced flag silently, 3 shows a cancellable
                            // dialog, and 4 sets the forced flag and shows a dialog whose second
                            // button exits the app. A missing errormsg falls back to the bundled
                            // texts. Any other code, including an absent one (read as empty), is
                            // only logged.
                            switch (identity(errorno)) {
                                case "0":
                                    upgradeRequired = false;
                                    break;
                                case "3":
                                    upgradeRequired = false;
                                    showDialog(activity, false, UpgradeStrings.warmPrompt, TextUtils.isEmpty(errormsg) ? UpgradeStrings.welfareHint : errormsg,
                                            UpgradeStrings.completeNow, UpgradeStrings.returnButton);
                                    break;
                                case "4":
                                    upgradeRequired = true;
                                    showDialog(activity, true, UpgradeStrings.healthGame, TextUtils.isEmpty(errormsg) ? UpgradeStrings.timeOutHint : errormsg,
                                            UpgradeStrings.completeNow, UpgradeStrings.logoutButton);
                                    break;
                                default:
                                    LogUtils.error("检查询问游客账号升级异常，error no = " + errorno);
                                    break;

                            }

                        } catch (Exception e) {
                            // Unparsable replies land here and leave all flags as they were.
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.error("检查询问游客账号升级异常，onFailure");
                    }
                });
    }
}

public void openRegisterPage(Context context) {
    SdkNavigator.getInstance().openPhoneRegisterWithType(context, "2", "register");
}

/** 展示不可取消的强制升级弹窗。 */
public void showUpgradeDialog(Context context) {
    // Always uses the fixed time-out texts, so a forced dialog from queryUpgradeStatus that
    // carries a server message counts as different content and is replaced by this one.
    showDialog(context, true, UpgradeStrings.healthGame, UpgradeStrings.timeOutHint,
            UpgradeStrings.completeNow, UpgradeStrings.logoutButton);
}

/** 同一时间只保留一个升级弹窗；内容与强制属性相同的弹窗正在展示时不重复展示。 */
public void showDialog(Context context, boolean isCantCancel, String title, String msg, String button1Text, String button2Text) {
    if (context == null) {
        return;
    }

    // The existing dialog is inspected on the calling thread, while the new one is built later on
    // the UI thread.
    boolean isSameShowing = false;
    if (dialog != null && dialog.isShowing()) {
        // Content identity is decided by msg alone: two empty messages match, and otherwise the
        // stored key must equal msg; title and button texts are not compared.
        if ((TextUtils.isEmpty(dialogKey) && TextUtils.isEmpty(msg)) ||
                (!TextUtils.isEmpty(dialogKey) && dialogKey.equals(msg))) {
            isSameShowing = true;
        }
        // Example: if a forced dialog showing timeOutHint is open and a new forced request with
        // timeOutHint arrives, the method returns here; the same text requested as cancellable
        // closes the old dialog and opens a new one.
        if (dialogForced == isCantCancel && isSameShowing) {
            return;
        } else {
            // The old dismiss listener is removed first so that it cannot clear the fields the
            // replacement dialog is about to set.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
            dialogForced = false;
            dialogKey = "";
        }
    }

    AppContextHolder.runOnUiThread(() -> {
        dialog = new DialogFor2Button(context, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
                openRegisterPage(context);
            }

            @Override
            public void cancelClick() {
                dismiss();
                if (isCantCancel) {
                    // Posting defers the exit until the click handler and the dismissal have
                    // finished.
                    AppContextHolder.postDelayed(() -> AppManager.getInstance().exitApp(), 0L);
                }
            }
        };

        // Recorded before show so that the next showDialog call can compare against this dialog's
        // message and forced state.
        dialogKey = msg;
        dialogForced = isCantCancel;

        // Clears the slot on any dismissal, including the dismiss() calls in both button handlers,
        // so a later request starts from an empty slot.
        dialog.setOnDismissListener(dialogInterface -> {
            dialog = null;
            dialogForced = false;
            dialogKey = "";
        });
        if (isCantCancel) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }

        // Outside taps never close the dialog; only the back key can, and only when the dialog is
        // not forced.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setDataForDialog(title, msg, button1Text, button2Text);
        dialog.show();
    });
}

/** 处于升级流程时展示升级弹窗并返回 true，否则返回 false。 */
public boolean tryShowDialog(Context context, String title, String msg, String button1Text, String button2Text) {
    // When the upgrade is forced, the caller's texts are ignored and the fixed time-out dialog is
    // shown instead; the true result tells the caller that a dialog was requested.
    if (isUpgrading()) {
        if (isUpgradeRequired()) {
            showUpgradeDialog(context);
        } else {
            showDialog(context, false, title, msg, button1Text, button2Text);
        }
        return true;
    } else {
        return false;
    }
}

/** 在后台线程提交游客账号升级查询请求。 */
public void requestUpgrade(final Activity context, String userid, String gid, String game_type, boolean isShowDialog,
                           final HttpCallback callback) {
    // A named local class carries the arguments into the pool thread; the task instance itself is
    // also handed to RequestHelper.
    class UpgradeQueryTask implements Runnable {
        String midString, gidString, gametype;
        Activity activity;
        boolean isshowDialog;
        HttpCallback callbackHttp;

        private UpgradeQueryTask(String userid, String gid, String game_type, Activity context, boolean isShowDialog, HttpCallback httpCallback) {
            midString = userid;
            gidString = gid;
            gametype = game_type;
            activity = context;
            isshowDialog = isShowDialog;
            callbackHttp = httpCallback;
        }

        @Override
        public void run() {
            String url = SdkConfig.baseUrl + "/guest/upgradeAccount";
            HashMap<String, String> params = new HashMap<>();
            params.put("mid", midString);
            params.put("gid", gidString);
            params.put("game_type", gametype);

            // Only mid, gid and game_type go through the signing helper; the url entry is added to
            // the signed map afterwards.
            Map<String, String> signedParams = StrUtilsSDK.getYHUserCentreSign(params);
            signedParams.put("url", url);
            RequestHelper requestHelper = new RequestHelper();

            requestHelper.requestOnActivity(this, activity, isshowDialog, signedParams, callbackHttp);
        }
    }
    // Returns as soon as the task is submitted; the reply reaches the callback through
    // RequestHelper.
    ThreadManager.getMainPool().submit(new UpgradeQueryTask(userid, gid, game_type, context, isShowDialog, callback));
}

/** 根据本地登录记录判断游客状态：3 无记录，2 上一个账号为游客账号，1 其他。 */
public int getVisitorState() {
    // The second lookup is told whether this first list is empty.
    List<UserLoginInfoBean> userData = LoginInfoRepository.getInstance().getLoginInfoList(AppUtils2.getContext(), true);
    List<UserLoginInfoBean> userDataSaved = LoginInfoRepository.getInstance().getSavedLoginInfoList(userData.size() <= 0);

    if (userData.size() == 0 && userDataSaved.size() == 0) {//没有历史登入记录
        return 3;
    } else {
        // A saved visitor account takes priority over a recent login list, and its user name is
        // kept in userName for resumeVisitorLogin. Example: no recent logins plus a saved visitor
        // account gives 2, while recent logins plus a saved non-visitor account give 1.
        if (userDataSaved.size() != 0 && userDataSaved.get(0).isVisitorAccount()) {//前一个登入的账号是游客账号
            userName = userDataSaved.get(0).getUserName();
            return 2;
        } else if (userData.size() != 0) {//有上次登入的账号
            return 1;
        } else {
            return 1;
        }
    }

}

/** 以游客账号自动登录。 */
public void loginAsVisitor(String account, Activity activity) {
    // Turns off auto login and enters the upgrade flow before the request, without notifying
    // listeners.
    AppManager.getInstance().isAutoLoginDisabled = true;
    upgradeRequired = false;
    visitorLogin = true;
    guestMode = false;
    setUpgrading(true, null, false);
    SdkApiClient.getInstance().guestAutoLogin(account, activity, new RequestHelper(), new HttpCallback() {
        @Override
        public void onSuccess(Call call, String result) {
            // The connection config fetch is posted to the main handler, while the login response
            // is processed right away in this callback and tagged as a visitor login.
            AppUtils2.getMainHandler().post(() -> {
                AppManager.getInstance().fetchConnectionConfig(activity);
            });
            new LoginActivityHelper(activity).handleLoginResponse(result, null, null, "login_way_visitor");
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A failed request undoes the visitor flag and leaves the upgrade flow; listeners get
            // the exception message, or null when there is no exception.
            visitorLogin = false;
            setUpgrading(false, e != null ? e.getMessage() : null, true);
        }
    });
}

/** 已保存游客账号和 JWT 时直接登录，否则走游客自动登录。 */
public void resumeVisitorLogin(Activity activity) {
    AppManager.getInstance().isAutoLoginDisabled = true;
    upgradeRequired = false;
    visitorLogin = true;
    guestMode = false;
    // Same flag setup as loginAsVisitor, which repeats it if this method falls back to it.
    setUpgrading(true, null, false);

    SharedPreferences sharedPreferences = AppUtils2.getSharedPreferences();
    // An absent token reads as an empty string.
    String app_jwt = sharedPreferences.getString("app_jwt_string", "");

    // userName comes from getVisitorState; if that was never called or found no saved visitor
    // account, it is still null here. When StrUtilsSDK.isExitEmptyParameter returns true for the
    // name and token, the call goes straight to loginAsVisitor.
    if (StrUtilsSDK.isExitEmptyParameter(userName, app_jwt)) {
        loginAsVisitor(userName, activity);
    } else {
        // The activity is passed as a lifecycle owner only when it implements LifecycleOwner;
        // otherwise null is passed.
        new LoginActivityHelper(activity).login(userName, true, "login_way_visitor", new LoginListener() {
            // 登录失败时改用游客自动登录。
            @Override
            public void loginFailForOwn(String errMsg) {
                AppUtils2.getMainHandler().post(() -> {
                    loginAsVisitor(userName, activity);
                });
            }

            @Override
            public void loginSuccess() {
                AppUtils2.getMainHandler().post(() -> {
                    AppManager.getInstance().fetchConnectionConfig(activity);
                });
            }
        }, activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null);
    }
}

/** 升级状态变化时由 notifyListeners 回调。 */
public interface UpgradeCallback {
    /**
     * Called once per registered callback from notifyListeners, with the current upgrading value
     * and a message that may be null.
     */
    void onUpgradeChanged(boolean upgrading, String message);
}

/**
 * The single upgrade dialog slot; dialogForced and dialogKey record what it shows, and all three
 * are reset together on dismissal.
 */
private DialogFor2Button dialog;
private boolean dialogForced = false;
private String dialogKey = "";
/**
 * Set only in getVisitorState when the most recent saved account is a visitor account, and read by
 * resumeVisitorLogin.
 */
private String userName;

}
