/*
 * Keeps one MQTT client per process for the signed-in member and subscribes it to four topics
 * built from the member id and app key. It turns pushed payloads into UI actions: marquee lamps
 * with a daily display count, the float ball, gift and blessing dialogs, anti-addiction prompts
 * and session-expiry dialogs. Each handler checks its payload on the calling thread and posts its
 * UI work to a main-thread Handler. Rec builds the client and the connect options, and the pooled
 * runnables and ReConnect reuse them. A receiver registered in Rec reconnects when the app comes
 * to the foreground and disconnects when it goes to the background.
 */
package com.weldania.smsdk.mq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.activity.X7sdkOfflineActivity;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.CheckGuidStateBean;
import com.weldania.smsdk.bean.FloatBean;
import com.weldania.smsdk.bean.JumpToSdkExtendsData;
import com.weldania.smsdk.bean.LampBean;
import com.weldania.smsdk.bean.MqttBean;
import com.weldania.smsdk.bean.giftbaghint.GiftBagHintBean;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.DateTimeUtil;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.smsdk.utils.RandomStrings;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LoginActivityHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttUtils {
    /**
     * Lazily created by getInstance; sharedRequestHelper is created in the same locked block, so
     * both exist together.
     */
    private static volatile MqttUtils instance;
    /**
     * Handed to every CheckGuidStateRunnable that toCheckX7sdkGuidState submits, so the guid-state
     * checks share one helper.
     */
    private static RequestHelper sharedRequestHelper;
    /**
     * Stays null until Rec runs. ReConnect reads null as "register from scratch" and non-null as
     * "only reconnect", so this field should only be cleared if ReConnect is expected to rebuild
     * it.
     */
    MqttClient sampleClient;
    MqttConnectOptions connOpts;
    /**
     * Parallel to qos, which Rec sizes to the same length. MqConnectRunnable resubscribes with
     * both arrays after each reconnect.
     */
    String[] topicFilters;
    int[] qos;
    /**
     * Only written by lamp, as the yy-MM-dd date used in the per-day count key.
     */
    private String time;
    boolean already = false;
    private BeforeAfterBroastCase receiver;
    private IntentFilter filter;
    /**
     * Persisted in SharedPreferences under the app key, so the client id stays the same across
     * launches. The broker can then resume the session that setCleanSession(false) keeps.
     */
    private String randomNum;
    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to threads
     * that skip the lock, and the helper is assigned before the instance is published.
     */
    public static MqttUtils getInstance() {
        if (instance == null) {
            synchronized (MqttUtils.class) {
                if (instance == null) {
                    sharedRequestHelper = new RequestHelper();
                    instance = new MqttUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Shows the gift-bag hint only when the payload's guid equals the guid stored under the sPLG()
     * key and an activity is in front. Parse errors, including a null bean, are caught and logged
     * here and are not passed to the caller.
     */
    final void showGiftBagHintDialog(String messageContent) {
        try {
            GiftBagHintBean bean = JsonParser.fromJson(messageContent, GiftBagHintBean.class);
            String guid = AppManager.getInstance().getPrefs().getString(UrlAndConstanUtils.sPLG(), "");
            if (!guid.equals(bean.guid)) {

                return;
            }
            if (AppManager.getInstance().getCurrentActivity() == null) {
                return;
            }
            // The runnable reads the current activity again when it runs, so the dialog may attach
            // to a different activity than the one just checked.
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil2.getInstance().showGiftBagHintDialog(AppManager.getInstance().getCurrentActivity(), bean);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Acts only when the payload's mid matches the signed-in member's mid. getString throws
     * JSONException when mid or notifyMsg is missing, and the catch below absorbs that and any
     * null member data.
     */
    final void showSendBlessingBagDialog(JSONObject jsonObject) {
        if (AppManager.getInstance().getCurrentActivity() == null) {
            return;
        }
        try {
            String mid = jsonObject.getString("mid");
            if ((UserSessionData.userBaseInfo.member_data.mid).equals(mid)) {
                String msg = jsonObject.getString("notifyMsg");
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil2.getInstance().showSendBlessingBagDialog(AppManager.getInstance().getCurrentActivity(), msg);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * There is no try/catch here, so a malformed payload throws to the caller. Otherwise the float
     * data is stored on the user info before the float ball is shown on the main thread.
     */
    final void floatingView(JSONObject jsonObject) {
        FloatBean floatBean = JsonParser.fromJson(jsonObject.toString(), FloatBean.class);
        String errormsg = floatBean.getErrormsg();
        UserSessionData.userBaseInfo.mqttForNew(floatBean);
        AppUtils2.getContext();
        //顯示浮窗
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().showFloatBall(true);
            }
        });
    }

    /**
     * Shows a marquee lamp with a per-member, per-day display budget kept in the app's
     * SharedPreferences. For example, with race_lamp_times "3" the first push of the day stores 3
     * and shows the lamp. The next three pushes lower the count 3→2→1→0 and each one shows. The
     * fifth push finds 0 and returns, so the lamp shows four times that day. Lamp id "9999999" is
     * decremented to -1, clamped to 0 and shown every time.
     */
    final void lamp(LampBean bean, String messageContent) {
        SharedPreferences prefs = AppManager.getInstance().getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        // 跳转类消息在后台关闭(isOpen 为 "0")时不显示
        if (bean.is_jump_sdk == true && isJumpToImGroup(bean.extends_data)) {
            if ("0".equals(bean.isOpen)) {

                return;
            }

        }

        // Whole seconds since the epoch, so end_time is compared as seconds. A later push at or
        // after end_time is dropped before it touches the stored count.
        long textNowTime = (int) (System.currentTimeMillis() / 1000);

        // Long.parseLong throws NumberFormatException for a non-numeric end_time, and nothing here
        // catches it.
        long endTime = Long.parseLong(bean.end_time);
        if (textNowTime >= endTime) {
            return;
        }
        // This key has no date in it. After the first store it stays set, so from then on only the
        // presence of today's timeFlag decides whether the count is reset.
        String messageContentFlag = "lampJson" + bean.race_lamp_id + UserSessionData.getUserBaseInfo().member_data.mid;
        // time follows the current day, so each day gets its own timeFlag.
        time = DateTimeUtil.formatMillis(System.currentTimeMillis(),"yy-MM-dd");
        String timeFlag = "lampTime" + time + bean.race_lamp_id +UserSessionData.getUserBaseInfo().member_data.mid;
        // "-1" means this lamp was never stored for this member, and a missing timeFlag means no
        // count exists for today. The content is saved and the remaining count starts at
        // race_lamp_times, without decrementing this first time.
        if ("-1".equals(prefs.getString(messageContentFlag, "-1")) || !prefs.contains(timeFlag)) {
            edit.putString(messageContentFlag, messageContent);
            // Integer.parseInt throws for a non-numeric race_lamp_times, which leaves this edit
            // uncommitted.
            edit.putInt(timeFlag, Integer.parseInt(bean.race_lamp_times));
        } else {
            int times = prefs.getInt(timeFlag, 0);
            // Lamp id "9999999" is exempt from the count limit. A count that has reached 0 today
            // skips the lamp.
            if (!"9999999".equals(bean.race_lamp_id)) {
                if (times == 0) {
                    return;
                }
            }
            --times;
            if (times <= 0) {
                times = 0;
            }
            edit.putInt(timeFlag, times);
        }
        // commit writes synchronously, so the new count is saved before the lamp is displayed.
        edit.commit();
        AppUtils2.getContext();
        showFundGiftTips(bean);

        AppManager.getInstance().showMarquee(bean);

    }

    // extends_data 中 jumType 为 1 时表示跳转到 IM 群
    private boolean isJumpToImGroup(String extends_data) {
        // An empty extends_data, or one that parses to null, counts as "not an IM group jump", so
        // the isOpen check in lamp is skipped.
        if (StrUtilsSDK.IsKong(extends_data)) {
            return false;
        }
        JumpToSdkExtendsData extendsData = JsonParser.fromJson(extends_data, JumpToSdkExtendsData.class);
        if (extendsData != null && extendsData.getJumType() == 1) {
            return true;
        } else {
            return false;
        }


    }




    /**
     * Only the value "1" sets hasFundGiftTips. The flag is set on the calling thread before the
     * float-ball refresh is posted, so it is already set when the float ball is shown.
     */
    private void showFundGiftTips(LampBean bean) {
        String is_fund_gamecard = bean.is_fund_gamecard;
        if (is_fund_gamecard != null) {
            if (is_fund_gamecard.equals("1")) {
                AppManager.getInstance().hasFundGiftTips = true;
                AppUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().showFloatBall(true);
                    }
                });


            }
        }
    }

    /**
     * die_uuid_arr holds a JSON array of uuid strings inside the payload. The expiry dialog is
     * posted only when this device's default uuid is in that list, and the loop breaks at the
     * first match, so one payload posts at most one dialog.
     */
    final void dealLoginLoseEfficacy(JSONObject jsonObject) {
        String defaultUuid = HttpHeaderHelper.getDefaultUuid();
        String die_uuid_arr = jsonObject.optString("die_uuid_arr");
        List<String> dieUuidList = JsonParser.fromJsonType(die_uuid_arr, new TypeToken<List<String>>() {
        }.getType());
        for (String dieUuid : dieUuidList) {

            if (!StrUtilsSDK.isExitEmptyParameter(defaultUuid)) {
                if (defaultUuid.equals(dieUuid)) {
                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The helper and the dialog texts are read inside the runnable,
                            // against whatever activity is current when the main thread runs it.
                            LoginActivityHelper loginHelper = new LoginActivityHelper(AppManager.getInstance().getCurrentActivity());
                            String title_msg = jsonObject.optString("title_msg");
                            String button_msg = jsonObject.optString("button_msg");
                            String body_msg = jsonObject.optString("body_msg");
                            String actionType = jsonObject.optString("action_type");
                            loginHelper.showLoseEfficacyDialog(actionType, title_msg, body_msg);
                        }
                    });
                    break;
                }
            }
        }

    }

    /**
     * A missing or empty mid_list targets every member, while a non-empty list must contain the
     * current mid. is_eighteen "-1" gives a one-button dialog and "1" gives a two-button dialog
     * with a cancel. Any other value shows nothing.
     */
    final void showLimitTimeTip(JSONObject jsonObject) {
        MqttBean mqttBean = JsonParser.fromJson(jsonObject.toString(), MqttBean.class);
        List<String> midList = mqttBean.getMid_list();
        if (midList != null && midList.size() > 0) {
            if (!midList.contains(UserSessionData.getUserBaseInfo().member_data.mid)) {
                return;
            }
        }
        String isEighteen = jsonObject.optString("is_eighteen");
        String content = jsonObject.optString("body_msg");
        if (isEighteen.equals("-1")) {
            AppUtils2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    DialogForOneButton dialog = new DialogForOneButton(AppManager.getInstance().getCurrentActivity(), R.style.X7WhiteDialog) {
                        @Override
                        public void sureClick() {
                            LoginActivityHelper loginActivityHelper = new LoginActivityHelper(AppManager.getInstance().getCurrentActivity());
                            // The agreement request is only started here. logout runs right after
                            // it and does not wait for the listener.
                            loginActivityHelper.agreeUserAgreement(AppManager.getInstance().getCurrentActivity(), UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, "AntiIndulgence", true, new LoginListener() {

                                @Override
                                public void loginFailForOwn(String failState) {
                                    LogUtils.e("loginFail" + failState);
                                    ToastUtils.show(AppManager.getInstance().getCurrentActivity(), AppContextHolder.getString(R.string.x7_failure));
                                }

                                @Override
                                public void loginSuccess() {
                                    //登录成功

                                }
                            });
                            AppManager.getInstance().logout(false, true);
                        }
                    };
                    dialog.setGoneSmallAccountNote();
                    dialog.setDataForDialog(AppContextHolder.getString(R.string.x7_andi_addiction_tip), content, AppContextHolder.getString(R.string.x7_login_out));
                    dialog.show();
                }
            });

        } else if (isEighteen.equals("1") ) {
            AppUtils2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Same confirm path as the one-button case. This variant adds cancelClick,
                    // which just dismisses and leaves the session running.
                    DialogFor2Button dialog = new DialogFor2Button(AppManager.getInstance().getCurrentActivity(), R.style.X7WhiteDialog) {
                        @Override
                        public void sureClick() {
                            LoginActivityHelper loginActivityHelper = new LoginActivityHelper(AppManager.getInstance().getCurrentActivity());
                            loginActivityHelper.agreeUserAgreement(AppManager.getInstance().getCurrentActivity(), UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, "AntiIndulgence", true, new LoginListener() {

                                @Override
                                public void loginFailForOwn(String failState) {
                                    LogUtils.e("loginFail" + failState);
                                    ToastUtils.show(AppManager.getInstance().getCurrentActivity(), AppContextHolder.getString(R.string.x7_failure));
                                }

                                @Override
                                public void loginSuccess() {
                                    //登录成功

                                }
                            });
                            AppManager.getInstance().logout(false, true);
                        }

                        @Override
                        public void cancelClick() {
                            dismiss();
                        }
                    };
                    dialog.setDataForDialog(AppContextHolder.getString(R.string.x7_andi_addiction_tip), content, AppContextHolder.getString(R.string.x7_shut_down_game), AppContextHolder.getString(R.string.x7_return));
                    dialog.show();

                }
            });

        }
    }

    /**
     * body_num picks the button's effect. For example, 1 gives a "sure" button that only closes
     * the dialog, and 2 exits the app. Any other value logs out, including 0, which optInt returns
     * when the key is missing.
     */
    final void showAntiAddictionTip(JSONObject jsonObject) {
        MqttBean mqttBean = JsonParser.fromJson(jsonObject.toString(), MqttBean.class);
        List<String> midList = mqttBean.getMid_list();
        if (midList != null && midList.size() > 0) {
            if (!midList.contains(UserSessionData.getUserBaseInfo().member_data.mid)) {
                return;
            }
        }
        int bodyNum = jsonObject.optInt("body_num");
        String content = jsonObject.optString("body_msg");
        // The same mid_list filter as showLimitTimeTip runs first, so this post is reached only
        // for targeted members or broadcast payloads.
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                DialogForOneButton dialog = new DialogForOneButton(AppManager.getInstance().getCurrentActivity(), R.style.X7WhiteDialog) {
                    @Override
                    public void sureClick() {
                        dismiss();
                        switch (bodyNum){
                            case 1:
                                break;
                            case 2:
                                //游戏退出
                                AppManager.getInstance().exitApp();
                                break;
                            default:
                                AppManager.getInstance().logout(false, true);
                                break;
                        }
                    }
                };
                String btnText = "";
                if (bodyNum == 1) {
                    btnText = AppUtils2.getContext().getResources().getString(R.string.x7_sure);
                } else {
                    btnText =  AppUtils2.getContext().getResources().getString(R.string.x7_login_out);
                    // Any body_num other than 1 blocks back-press and outside-touch dismissal, so
                    // the user must press the button that exits or logs out.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
                dialog.setDataForDialog(AppContextHolder.getString(R.string.x7_andi_addiction_tip), content, btnText);
                dialog.show();
            }
        });

    }

    /**
     * The activity is started from a non-activity context, which is why FLAG_ACTIVITY_NEW_TASK is
     * needed. Nothing is shown unless a member is logged in. messageType is passed through as "1"
     * or "2" from MessageTypeDistribute.
     */
    private void showOfflineDialog( String messageType,String title, String message) {
        Intent intent = new Intent(AppUtils2.getContext(), X7sdkOfflineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("x7sdk_offline_title", title);
        intent.putExtra("x7sdk_offline_message", message);
        intent.putExtra("x7sdk_offline_messageType", messageType);
        if (AppManager.getInstance().isLoggedIn()) {
            AppUtils2.getContext().startActivity(intent);
        }
    }

    /**
     * Both values must be non-empty. They are stored on AppManager even when they belong to
     * another account, but the float ball is refreshed only when cloudGameUserId equals the small
     * account's guid.
     */
    final void showRechargeActTips(String selectedLineIndex, String cloudGameUserId) {
        if (StringUtils.isNoneEmpty(new String[]{selectedLineIndex,cloudGameUserId})) {
            AppManager.getInstance().selectedLineIndex = selectedLineIndex;
            AppManager.getInstance().cloudGameUserId = cloudGameUserId;
            if (cloudGameUserId.equals(UserSessionData.userBaseInfo.smallaccount.guid)) {
                //显示浮窗
                AppUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().showFloatBall(true);
                    }
                });
            }

        }
    }

    /**
     * Synchronized so that concurrent register attempts cannot interleave their writes to the
     * shared client, options and topic fields. Any failure, including one from connect or
     * subscribe, is caught as a Throwable and only logged. sampleClient may then be non-null but
     * unconnected, and a later ReConnect takes the MqConnectRunnable path.
     */
    public synchronized void Rec(String mid, String appkey) {
        SharedPreferences sp = AppUtils2.getSharedPreferences();
        randomNum = sp.getString(appkey, "-1");
        // "-1" is the "nothing stored" default. The 32-character id is created once per app key
        // and saved with a synchronous commit.
        if ("-1".equals(randomNum)) {
            randomNum = RandomStrings.randomString(32);
            sp.edit().putString(appkey, randomNum).commit();
        }
        String clientId = "GID_android" + "@@@" + randomNum;
        MemoryPersistence persistence = new MemoryPersistence();
        LogUtils.d("Mqtt：persistence 成功" + persistence);
        try {
            sampleClient = new MqttClient(UrlAndConstanUtils.gMU(false), clientId, persistence);
            connOpts = new MqttConnectOptions();
            // The signature is computed over the id part before "@@@", "GID_android", using the
            // key from mSK(), and is sent as the connection password.
            String store = clientId.split("@@@")[0];
            String sign = MacSignature.macSignature(store, UrlAndConstanUtils.mSK());
            // Four topics share the prefix mO(false)/GID_android/game_sdk/ and end in the mid, the
            // appkey, "all", and appkey/mid. Together they give per-member, per-game, global and
            // per-member-in-game channels.
            topicFilters = new String[]{UrlAndConstanUtils.mO(false) + "/" + "GID"+ "_" + "android" +"/game_sdk/" + mid, UrlAndConstanUtils.mO(false) + "/" + "GID"+ "_" + "android"+"/game_sdk/" + appkey,
                    UrlAndConstanUtils.mO(false) + "/" + "GID"+ "_" + "android"+"/game_sdk/" + "all",UrlAndConstanUtils.mO(false) + "/" + "GID"+ "_" + "android"+"/game_sdk/" + appkey+"/"+mid};
            qos = new int[topicFilters.length];
            for (int i = 0; i < qos.length; i++) {
                // QoS 1 on every topic means each message is delivered at least once, so handlers
                // may see a payload more than once.
                qos[i] = 1;
            }
            LogUtils.d(UrlAndConstanUtils.mCUN() + UrlAndConstanUtils.gMU(false));
            connOpts.setUserName(UrlAndConstanUtils.mCUN());
            connOpts.setServerURIs(new String[]{UrlAndConstanUtils.gMU(false)});
            connOpts.setPassword(sign.toCharArray());
            // A persistent session together with the stable client id lets the broker keep these
            // subscriptions across disconnects. Keep-alive is set to 100 seconds, and Paho
            // reconnects automatically after a lost link.
            connOpts.setCleanSession(false);
            connOpts.setKeepAliveInterval(100);
            connOpts.setAutomaticReconnect(true);
            already = false;
            // A receiver is registered on every Rec call, before connecting, so foreground and
            // background changes are tracked even if the connect fails.
            createBroastCase();
            // The callback is set before connect and subscribe, so messages arriving right after
            // subscribing are not lost.
            sampleClient.setCallback(new MqttPushCallback(this));

            sampleClient.connect(connOpts);
            sampleClient.subscribe(topicFilters, qos);
            LogUtils.d("MQTT:注册成功");//MQTT：订阅成功
        } catch (Throwable e) {
            already = false;
            LogUtils.e(LogUtils.getStackTraceString(e));
            LogUtils.e(LogUtils.getStackTraceString(e));
            if (e instanceof MqttException) {
                LogUtils.e("出错de 啦:" + e.getCause());
                LogUtils.e("出错de 啦:" + e.getCause());
            }
            LogUtils.e("出错啦:" + e.toString());
            LogUtils.e("出错啦:" + e.toString());
        }

    }

    /**
     * The creation step ReConnect submits when no client exists yet. It goes through the singleton
     * rather than the enclosing instance, and asks the pool to drop it only when the client ended
     * up connected.
     */
    class MqRegisterRunnable implements Runnable {
        private String mid;
        private String appkey;

        public MqRegisterRunnable(String mid, String appkey) {
            this.mid = mid;
            this.appkey = appkey;
        }

        @Override
        public void run() {
            MqttUtils.getInstance().Rec(mid, appkey);
            if (sampleClient!=null&&sampleClient.isConnected()){
                ThreadManager.getMainPool().remove(this);
            }
        }
    }

    /***
     *  断开mq连接runnable
     */
    class MqDisconnectRunnable implements Runnable{
        @Override
        public void run() {
           // Disconnect errors, such as the client not being connected, are logged. sampleClient
           // is kept so that a later ReConnect can reconnect it.
           try {
               if (sampleClient != null) {
                   sampleClient.disconnect();
                   LogUtils.d("MQTT:断开连接");
               }
           }
           catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
           }
           finally {
               ThreadManager.getMainPool().remove(this);
           }
        }
    }
    /**
     * Disconnects asynchronously on the pool. The receiver stays registered and the client and
     * options are kept.
     */
    public void closeConnect() {
        try {
            ThreadManager.getMainPool().submit(new MqDisconnectRunnable());
            LogUtils.d( "disCon");
        } catch (Exception e) {
            LogUtils.e(e.toString());
            LogUtils.e("e:" + e);
        }
    }
    /**
     * Submits the same disconnect runnable as closeConnect and differs only in what it logs.
     */
    public void logoutCloseConnect(){
        try {
            ThreadManager.getMainPool().submit(new MqDisconnectRunnable());
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            LogUtils.e("e:" + e);
        }
    }

    /**
     * Reuses connOpts, topicFilters and qos from the last Rec, so it relies on Rec having run.
     * ReConnect submits it only when sampleClient is non-null.
     */
    class MqConnectRunnable implements Runnable {
        @Override
        public void run() {
            try{
            sampleClient.connect(connOpts);
            sampleClient.subscribe(topicFilters, qos);
            LogUtils.d("MQTT:已经连接");
            } catch (Exception e) {
                LogUtils.e(LogUtils.getStackTraceString(e));
            }finally {
                ThreadManager.getMainPool().remove(this);
            }
        }
    }
    /**
     * Does nothing until a member is logged in. If no client exists it submits MqRegisterRunnable,
     * and if the client exists but is disconnected it submits MqConnectRunnable. An already
     * connected client is left as it is.
     */
    public void ReConnect() {

        try {
            if (UserSessionData.getUserBaseInfo().member_data ==null ||!AppManager.getInstance().isLoggedIn()){
                LogUtils.d("还没有登录，mqtt无法连接");
                return;
            }
            if (sampleClient == null) {
                String mid = (UserSessionData.getUserBaseInfo().member_data.mid);
                String appkey = AppManager.getInstance().getAppKey();
                // Only the app key is checked for emptiness before registering, and the mid is
                // passed on as read.
                if (!StrUtilsSDK.isExitEmptyParameter(appkey)) {
                    ThreadManager.getMainPool().submit(new MqRegisterRunnable(mid, appkey));
                } else {
                    LogUtils.e("Mqtt连接时mid 或者appkey为空");
                }
                LogUtils.d("Mqtt客户端为空");
                return;
            }
            if (sampleClient != null && !sampleClient.isConnected()) {
                LogUtils.d("Mqtt客户端不为空");
                ThreadManager.getMainPool().submit(new MqConnectRunnable());
                return;
            }
            if (sampleClient == null) {
                return;
            }
            if (sampleClient.isConnected()) {
                LogUtils.d("Mqtt已经连接");
                return;
            }
        }catch (Exception e){
            LogUtils.e("e10 ReConnect:"  + e );
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * The receiver and filter are created once and reused. Each call adds both actions again and
     * registers on the application context, so it outlives any single activity.
     */
    public void createBroastCase() {
        if (receiver == null) {
            receiver = new BeforeAfterBroastCase();
            filter = new IntentFilter();
        }
        filter.addAction(SdkConfig.BroadcastAction.ACTION_BACKGROUND);
        filter.addAction(SdkConfig.BroadcastAction.ACTION_FOREGROUND);
        AppManager.getInstance().getAppContext().registerReceiver(receiver, filter);
        LogUtils.d("BeforeAfterBroastCase");
    }

    public void unregisterBeforeAfterReceiver() {
        // Clearing the field makes the next createBroastCase build a new receiver and stops a
        // second unregister call from reaching the framework.
        if (receiver != null) {
            AppManager.getInstance().getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Reacts only after Rec has created both the client and its options. On foreground it
     * reconnects, rechecks the login guid and refreshes user info, and on background it
     * disconnects.
     */
    public class BeforeAfterBroastCase extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("jieshoudao qianhou bianhua bc");
            try {
                if (sampleClient != null) {
                    if (connOpts != null) {
                        String action = intent.getAction();
                        if (SdkConfig.BroadcastAction.ACTION_FOREGROUND.equals(action)) {
                            ReConnect();
                            toCheckX7sdkGuidState();
                            AppManager.getInstance().checkUserInfo();
                        } else if (SdkConfig.BroadcastAction.ACTION_BACKGROUND.equals(action)) {
                            closeConnect();

                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(LogUtils.getStackTraceString(e));
                LogUtils.e("BeforeAfterBroastCase e:" + e);
            }


        }
    }

    /**
     * Runs only for a logged-in member. It submits the guid-state check on the pool and also polls
     * for a finished work order through getMidQiyuFinishWorkorder.
     */
    public void toCheckX7sdkGuidState() {
        if (AppManager.getInstance().isLoggedIn()) {
            ThreadManager.getMainPool().submit(new CheckGuidStateRunnable(sharedRequestHelper));
            //轮询是否需要去调用七鱼接口,多客服弹窗
            getMidQiyuFinishWorkorder();
        }
    }

    /**
     * Protected so a subclass can change how the check response is turned into a bean.
     */
    protected CheckGuidStateBean beanParseDatas(String data) {
        return JsonParser.fromJson(data, CheckGuidStateBean.class);
    }

    /**
     * msgtype "1" with is_offline "1" shows the offline screen when the pushed guid matches the
     * stored one or no guid is stored ("-1"). A different stored guid returns silently. msgtype
     * "1" otherwise compares the stored app_jwt_string with the response's jwt and shows
     * msgtype5_body_msg when they differ. msgtype "2" always shows offline type "2".
     */
    protected void MessageTypeDistribute(CheckGuidStateBean bean) {

        try {

            String msgtype = bean.msgtype;
            String title = bean.title;
            String msg = bean.msg;
            if ("1".equals(msgtype)) {
                String isOffline = bean.is_offline;
                if ("1".equals(isOffline)) {
                    String guid = bean.guid;
                    String storedGuid = AppUtils2.getSharedPreferences().getString(UrlAndConstanUtils.sPLG(), "-1");
                    if (storedGuid.equals(guid) || storedGuid.equals("-1")) {
                        showOfflineDialog( "1",title, msg);
                    } else {
                        //本地保存的 guid 与下发的不一致
                        return;
                    }
                } else {
                    // The JWT comparison needs a signed-in mid and a non-empty stored JWT. Without
                    // either, nothing is shown.
                    if (UserSessionData.userBaseInfo != null && !StrUtilsSDK.isExitEmptyParameter(UserSessionData.userBaseInfo.member_data.mid)) {
                        String app_jwt_string = AppUtils2.getSharedPreferences().getString("app_jwt_string", "");
                        if (!StrUtilsSDK.isExitEmptyParameter(app_jwt_string)) {
                            if (!app_jwt_string.equals(bean.jwt_string)) {
                                showOfflineDialog( "1",title, bean.msgtype5_body_msg);
                            }
                        }
                    }


                }


            } else if ("2".equals(msgtype)) {
                showOfflineDialog( "2",title, msg);
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            LogUtils.e("MqttUtils的MessageTypeDistribute出现异常");
        }
    }

    /**
     * Posts the member's mid and stored guid to /Member/checkGuidState and passes valid responses
     * to MessageTypeDistribute.
     */
    private class CheckGuidStateRunnable implements Runnable {
        private RequestHelper requestHelper;

        public CheckGuidStateRunnable(RequestHelper requestHelper) {
            this.requestHelper = requestHelper;

        }

        @Override
        public void run() {
            try {

                String url = SdkConfig.BASE_URL + "/Member/checkGuidState";
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                String guid = AppUtils2.getSharedPreferences().getString(UrlAndConstanUtils.sPLG(), "-1");
                Map<String, String> map = new HashMap<>();
                map.put("mid", mid);
                map.put("guid", guid);
                // The signing call runs before "url" is put, so the url is not in the map when the
                // parameters are signed.
                StrUtilsSDK.officicalPayGetParamSortSignUser(map);
                map.put("url", url);
                requestHelper.requestWithRunnable(this, false, map, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {


                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when errorno is missing, and the catch below logs it.
                            // A non-zero errorno ends handling with no dialog.
                            int errorno = jsonObject.getInt("errorno");
                            if (errorno != 0) {
                                return;
                            }
                            String msgtype = jsonObject.optString("msgtype");
                            // msgtype "3" is dropped here, so MessageTypeDistribute only sees the
                            // other types.
                            if ("3".equals(msgtype)) {
                                return;
                            }
                            CheckGuidStateBean bean = beanParseDatas(jsonObject.toString());

                            if (bean != null) {
                                MessageTypeDistribute(bean);

                            }

                        } catch (Exception e) {
                            LogUtils.e(LogUtils.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                        LogUtils.e("MqttUtils回到前台刷新账户信息toCheckX7sdkGuidState出错");
                    }
                });
            } catch (Exception e) {
                LogUtils.e(LogUtils.getStackTraceString(e));
                LogUtils.e("MqttUtils的toCheckX7sdkGuidState出现异常");
            }
        }
    }

    /**
     * Returns null until Rec has created the client.
     */
    public MqttClient getConMq() {
        return sampleClient;
    }


    /**
     * 轮询获得是否Mid查询
     */
    public void getMidQiyuFinishWorkorder() {

        // Asks for a finished work order with type "2" and the user's gid, using a fresh
        // RequestHelper. Only errorno 0 with a data.sheet_id shows the customer-service reminder.
        // JSON errors are logged, and network failures are ignored.
        SdkApiClient.getInstance().getQiyuFinishWorkorder(AppManager.getInstance().getCurrentActivity(),new RequestHelper(), "2", UserSessionData.userBaseInfo.gid,new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0){
                       JSONObject  dataJson = jsonObject.getJSONObject("data");
                        final String sheetId = dataJson.getString("sheet_id");
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                //多客服提示弹窗
                                DialogUtil2.getInstance().showCustomerServiceReminder(AppManager.getInstance().getCurrentActivity(),sheetId,"");
                            }
                        });

                    }
                } catch (JSONException e) {
                    LogUtils.e(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


}
