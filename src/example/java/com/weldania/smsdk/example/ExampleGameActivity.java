/*
 * Gives the game one screen, a vertical layout holding a single text view, and one public method
 * per SDK call, each going through SMPlatformManager's singleton. Calls that take a listener pass
 * an anonymous one whose callbacks all go through show, which records the event in callbacks,
 * appends it to the view and prints it. Login success stores the player's tokenkey, and pay,
 * roleInfo and mallStatus read guid at the moment they run, so whoever updates guid must do it
 * before those calls. onCreate must have run first, since show writes to the view it builds.
 */
package com.weldania.smsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.smsdk.abstrat.SMFloatWindowModeObserver;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.abstrat.SMLoginOutListener;
import com.weldania.smsdk.abstrat.SMMallStatusObserver;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.app.SMPlatformManager;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.RoleInfo;
import com.weldania.smsdk.bean.SMUserInfo;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * The example game's one screen: it makes the game's calls to the SDK and shows each callback it
 * gets, in its own text view and in {@link #callbacks}.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Callbacks can arrive on an SDK thread while the runner reads and prints the list, and a
     * copy-on-write list lets it iterate a snapshot without locking; each entry is
     * "listener.method" plus any message, e.g. a null pay result gives "pay.onPayFailed null".
     */
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    /** The logged-in player's token, and the sub-account the game's server got for it. */
    public String tokenkey;
    /**
     * Starts as "guid-1" and is only replaced from outside this class.
     */
    public String guid = "guid-1";
    /**
     * Null until onCreate runs.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        root.addView(log);
        // The layout is built in code, so the screen needs no layout resource.
        setContentView(root);
    }

    private void show(String callback) {
        // Recorded at once on the calling thread, so the list keeps callback order even though the
        // view is updated later on the UI thread.
        callbacks.add(callback);
        // The SDK calls some listeners on its network thread (init's onFail): views only on the UI thread.
        runOnUiThread(() -> log.append(callback + "\n"));
        System.out.println("[game] " + callback);
    }

    public void init(String appKey) {
        SMPlatformManager.getInstance().init(this, appKey, new SMInitListener() {
            @Override
            public void onSuccess() {
                show("init.onSuccess");
            }

            @Override
            public void onFail(String msg) {
                show("init.onFail " + msg);
            }
        });
    }

    public void login() {
        SMPlatformManager.getInstance().login(this, new SMLoginListener() {
            @Override
            public void onLoginSuccess(SMUserInfo user) {
                // Only a successful login sets tokenkey; failure, cancel and logout leave the last
                // token in place.
                tokenkey = user.getTokenkey();
                show("login.onLoginSuccess " + user.getTokenkey());
            }

            @Override
            public void onLoginFailed(String msg) {
                show("login.onLoginFailed " + msg);
            }

            @Override
            public void onLoginCancell(String msg) {
                show("login.onLoginCancell " + msg);
            }

            @Override
            public void onLogoutSuccess() {
                show("login.onLogoutSuccess");
            }
        });
    }

    /** A pay with every field that PayInfo.isRightObject checks. */
    public void pay(String price) {
        PayInfo payInfo = new PayInfo();
        payInfo.game_area = "1";
        // The id comes from the clock in milliseconds, so two pays in the same millisecond share
        // an id.
        payInfo.game_orderid = "order-" + System.currentTimeMillis();
        payInfo.game_price = price;
        payInfo.notify_id = "-1";
        payInfo.subject = "60 gems";
        payInfo.game_sign = "example-sign";
        payInfo.game_level = "10";
        payInfo.game_role_id = "role-1";
        payInfo.game_role_name = "Hero";
        // Read at call time, so this pay carries whatever sub-account guid holds now.
        payInfo.game_guid = guid;
        // Left empty rather than null.
        payInfo.extends_info_data = "";
        SMPlatformManager.getInstance().pay(this, payInfo, new SMPayListener() {
            @Override
            public void onPayFailed(Object data) {
                show("pay.onPayFailed " + data);
            }

            @Override
            public void onPaySuccess(Object data) {
                show("pay.onPaySuccess " + data);
            }

            @Override
            public void onPayCancell(Object data) {
                show("pay.onPayCancell " + data);
            }
        });
    }

    public void roleInfo() {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.game_area = "S1";
        roleInfo.game_area_id = "1";
        roleInfo.game_role_id = "role-1";
        roleInfo.game_role_name = "Hero";
        roleInfo.game_guid = guid;
        roleInfo.roleLevel = "10";
        roleInfo.roleCE = "1000";
        roleInfo.roleStage = "1";
        roleInfo.roleRechargeAmount = "0.00";
        // This call takes no listener, so the line shown next only says the call returned, not
        // that the SDK accepted it.
        SMPlatformManager.getInstance().smAfterChooseRoleSendInfo(this, roleInfo);
        show("smAfterChooseRoleSendInfo sent");
    }

    public void exitCurrent() {
        SMPlatformManager.getInstance().smExitCurrent();
        show("smExitCurrent sent");
    }

    public void logout() {
        // No listener is passed here; the only logout callback this class records is
        // onLogoutSuccess on the listener that login registered.
        SMPlatformManager.getInstance().logout();
    }

    public void exitApp() {
        SMPlatformManager.getInstance().exitApp(new SMLoginOutListener() {
            @Override
            public void loginOutSuccess() {
                show("exitApp.loginOutSuccess");
            }

            @Override
            public void loginOutFail(String toastMsg) {
                show("exitApp.loginOutFail " + toastMsg);
            }

            @Override
            public void loginOutCancel() {
                show("exitApp.loginOutCancel");
            }
        });
    }

    public void floatMode() {
        // Float mode is enabled before the observer is registered, and each call to floatMode
        // registers one more observer.
        SMPlatformManager.getInstance().supportFloatMode();
        SMPlatformManager.getInstance().observeFloatWindowModeChange(new SMFloatWindowModeObserver() {
            @Override
            public void onFloatWindowModeChanged(boolean isCircularMode) {
                show("float.onFloatWindowModeChanged " + isCircularMode);
            }
        });
    }

    public void showFloat() {
        SMPlatformManager.getInstance().showFloatView(this);
    }

    public void hideFloat() {
        SMPlatformManager.getInstance().hintFloat();
    }

    public void voucherPanel() {
        SMPlatformManager.getInstance().jumpToVoucherPanel();
    }

    public void mallStatus() {
        // Uses the same role, server and figures that roleInfo sends (role-1, Hero, server 1 named
        // S1, level 10, CE 1000, stage 1, 0.00 recharged), so the mall is asked about the role the
        // SDK was last told of.
        MallEntryRequestBean request = new MallEntryRequestBean();
        request.guid = guid;
        request.roleId = "role-1";
        request.roleName = "Hero";
        request.serverId = "1";
        request.serverName = "S1";
        request.roleLevel = "10";
        request.roleCE = "1000";
        request.roleStage = "1";
        request.roleRechargeAmount = "0.00";
        // The observer's three callbacks are logged as "mall.succeeded", "mall.parameterError"
        // plus its message, and "mall.fail" plus its message.
        SMPlatformManager.getInstance().getMallStatus(request, new SMMallStatusObserver() {
            @Override
            public void succeeded() {
                show("mall.succeeded");
            }

            @Override
            public void parameterError(String toastMsg) {
                show("mall.parameterError " + toastMsg);
            }

            @Override
            public void fail(String toastMsg) {
                show("mall.fail " + toastMsg);
            }
        });
    }
}
