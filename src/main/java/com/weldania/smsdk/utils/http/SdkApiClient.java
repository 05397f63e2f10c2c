/*
 * Builds and sends the SDK's HTTP requests through one lazily created singleton. Each method, or a
 * small Runnable task class behind it, fills a parameter map from its arguments and from
 * UserSessionData. It passes that map to one of several signers, adds the target address under
 * "url", and hands the map to HttpRequestManager or RequestHelper, which answers through the
 * caller's callback. Many requests are built inside a task on ThreadManager.getMainPool(), while a
 * few run on the calling thread. requestPayOrder fetches an order and feeds it to startPay, and
 * checkWelfare can open showRealNameDialog when the server answers with errorno 4.
 */
package com.weldania.smsdk.utils.http;

import android.app.Activity;

import com.weldania.base.constant.ApiConstant;
import com.weldania.base.myview.CheckParamMap;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.abstrat.HttpCallBackListener;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.SMPlatformManager;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装SDK的API请求
 */
public class SdkApiClient {

    /**
     * The single shared client. Only getInstance assigns it, under a null check. The class has no
     * other instance state, so each method works from its arguments and UserSessionData alone.
     */
    private static SdkApiClient instance;

    /**
     * The outer null test skips the lock once the instance exists. The second test, inside the
     * synchronized block, stops two threads that both saw null from each creating a client.
     */
    public static SdkApiClient getInstance() {
        if(instance == null) {
            synchronized (SdkApiClient.class) {
                if(instance == null) {
                    instance = new SdkApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the group-chat tourist list for the current member and game on the calling thread.
     * mid and gid are read from UserSessionData.userBaseInfo. If the session or its member_data is
     * not set, the exception is caught and logged, and the callback is never invoked.
     */
    public void getGroupChatTourists(HttpCallback callback) {
        try{
            String url = SdkConfig.rechargeBaseUrl+"/v1/get-sdk-group-chat-tourists";
            Map<String,String> map = new HashMap<>();
            map.put("mid", UserSessionData.userBaseInfo.member_data.mid);
            map.put("gid",UserSessionData.userBaseInfo.gid);
            // The url entry is added only after signing, so it travels in the request map but is
            // not among the parameters the signer received. Each signed request in this class
            // follows that order.
            Map<String,String> paramMap = new RequestSigner().signAndroidKey(map);
            paramMap.put("url",url);
            HttpRequestManager request = new HttpRequestManager();
            // Each HttpRequestManager.request call in this class passes -1 as its first argument.
            // The response or failure goes straight to the caller's callback, with no handling
            // here.
            request.request(-1,paramMap,callback);
        }catch (Exception e){
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Follows the same shape as getGroupChatTourists, with the chat group id and tourist account
     * id added. Both are put into the HashMap exactly as given, so a null argument becomes a null
     * value handed to the signer.
     */
    public void exitGroupChatTourist(String groupId, String touristYunxinAccid, HttpCallback callback) {
        try{
            String url = SdkConfig.rechargeBaseUrl+"/v1/sdk-group-chat-tourist-exits";
            Map<String,String> map = new HashMap<>();
            map.put("mid", UserSessionData.userBaseInfo.member_data.mid);
            map.put("gid",UserSessionData.userBaseInfo.gid);
            map.put("groupId",groupId);
            map.put("touristYunxinAccid",touristYunxinAccid);
            Map<String,String> paramMap = new RequestSigner().signAndroidKey(map);
            paramMap.put("url",url);
            HttpRequestManager request = new HttpRequestManager();
            request.request(-1,paramMap,callback);
        }catch (Exception e){
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * The endpoint is a fixed absolute address and does not follow the SdkConfig base URLs.
     */
    public void setCloudGameDoubleSpeed(String speed, HttpCallback callback) {
        String url = "https://japi.gamevendor.example/v1/cloud-game/set-sdk-double-speed";

        try{
            Map<String,String> map = new HashMap<>();
            // A missing session throws here, before any put. The catch below prints and logs the
            // trace, and the callback is not told.
            String mid = UserSessionData.userBaseInfo.member_data.mid;
            map.put("gid", UserSessionData.userBaseInfo.gid);
            map.put("mid", mid);
            // speed is sent exactly as passed, with no check on its format.
            map.put("speed", speed);
            Map<String,String> requestMap = new RequestSigner().signAndroidKey(map);
            requestMap.put("url",url);
            HttpRequestManager request = new HttpRequestManager();
            request.request(-1,requestMap,callback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Sends the gid argument under the key "appkey". Success and HTTP failure go to callback.
     * listener is used only when building or dispatching the request throws locally, and then it
     * receives onFail with a fixed message.
     */
    public void initSdk(String gid, SMInitListener listener,HttpCallback callback) {
        try{
            String url = SdkConfig.baseUrl+"/get_token/initSdk";
            Map<String,String> map = new HashMap<>();
            map.put("appkey",gid);
            // The baseUrl requests here that go through signLegacy are this one, checkRealName,
            // recordDownload, requestFloatWindowGame and UserPushAdTask. Every rechargeBaseUrl
            // request uses signAndroidKey instead.
            Map<String,String> requestMap = new RequestSigner().signLegacy(map);
            requestMap.put("url",url);
            HttpRequestManager request = new HttpRequestManager();
            request.request(-1,requestMap,callback);
        } catch (Exception e){
            e.printStackTrace();
            listener.onFail("请求服务器数据失败");
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * Fetches the password-registration settings. The request carries no parameters and no
     * signature, because the map holds only the url entry. The work runs in a task on
     * ThreadManager.getMainPool(), and any exception is printed and logged without reaching
     * callback.
     */
    public void getPasswordReg(HttpCallback callback) {
        ThreadManager.getMainPool().submit(()->{
            try{
                String url = SdkConfig.baseUrl+"/market_login_register/getPasswordReg";
                Map<String,String> paramMap = new HashMap<>();
                paramMap.put("url",url);
                HttpRequestManager request = new HttpRequestManager();
                request.request(-1,paramMap,callback);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        });
    }



    /**
     * Loads one mall activity's detail for the current member and for the game role described in
     * bean, inside a pool task. bean must be non-null, because reading bean.guid on null throws
     * and the error is only logged. The role fields are copied one for one from bean into the map.
     */
    public void getMallActivityDetail(String activityId,MallEntryRequestBean bean, HttpCallback callback) {
        ThreadManager.getMainPool().submit(()->{
            String url = "https://market.gamevendor.example/v1/x7Mall/activityDetail";
            try{
                Map<String,String> map = new CheckParamMap();
                String gid = UserSessionData.getUserBaseInfo().gid;
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                map.put("mid", mid);
                map.put("gid",gid);
                map.put("activityId",activityId);
                map.put("gameType"," client");
                map.put("guid",bean.guid);
                map.put("roleId", bean.roleId);
                map.put("roleName", bean.roleName);
                map.put("serverId", bean.serverId);
                map.put("serverName", bean.serverName);
                map.put("roleLevel", bean.roleLevel);
                map.put("roleCE", bean.roleCE);
                map.put("roleStage", bean.roleStage);
                map.put("roleRechargeAmount", bean.roleRechargeAmount);
                Map<String,String> paramMap = new RequestSigner().signAndroidKey(map);
                paramMap.put("url",url);
                HttpRequestManager request = new HttpRequestManager();
                request.request(-1,paramMap,callback);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        });
    }

    /**
     * Uses the same parameter set as getMallActivityDetail but a different endpoint. It runs on
     * the calling thread rather than the pool, so the session reads, signing and request call all
     * happen on the caller's thread.
     */
    public void getActivityDrawRecordList(String activityId,MallEntryRequestBean bean, HttpCallback callback) {
        String url = "https://market.gamevendor.example/v1/x7Mall/activityDrawRecordList";
        try{
            Map<String,String> map = new CheckParamMap();
            String gid = UserSessionData.getUserBaseInfo().gid;
            String mid = UserSessionData.getUserBaseInfo().member_data.mid;
            map.put("mid", mid);
            map.put("gid",gid);
            map.put("activityId",activityId);
            map.put("gameType"," client");
            map.put("guid",bean.guid);
            map.put("roleId", bean.roleId);
            map.put("roleName", bean.roleName);
            map.put("serverId", bean.serverId);
            map.put("serverName", bean.serverName);
            map.put("roleLevel", bean.roleLevel);
            map.put("roleCE", bean.roleCE);
            map.put("roleStage", bean.roleStage);
            map.put("roleRechargeAmount", bean.roleRechargeAmount);
            Map<String,String> paramMap = new RequestSigner().signAndroidKey(map);
            paramMap.put("url",url);
            HttpRequestManager request = new HttpRequestManager();
            request.request(-1,paramMap,callback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * Goes to SdkConfig.payBaseUrl and signs with StrUtilsSDK.getYHParamSortSign, unlike the other
     * mall calls. Only guid and roleId are taken from bean, and they are sent with mallId,
     * rewardType and stageId.
     */
    public void issueMallProp(String activityId,String rewardType,String stageId,String mallId,MallEntryRequestBean bean, HttpCallback callback) {
        ThreadManager.getMainPool().submit(()->{
            try {
                String url = SdkConfig.payBaseUrl + "/x7mall/issueProp";
                Map<String, String> map = new HashMap<>();
                String gid = UserSessionData.getUserBaseInfo().gid;
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                map.put("mid", mid);
                map.put("gid",gid);
                map.put("mallId",mallId);
                map.put("activityId",activityId);
                map.put("gameType"," client");
                map.put("guid",bean.guid);
                map.put("roleId", bean.roleId);
                map.put("rewardType", rewardType);
                map.put("stageId", stageId);
                Map<String, String> paramMap = StrUtilsSDK.getYHParamSortSign(map);
                paramMap.put("url", url);
                HttpRequestManager request = new HttpRequestManager();
                request.request(-1, paramMap, callback);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        });
    }

    /**
     * Fetches the recharge activity introduction from ApiConstant.activityUrl on the calling
     * thread. It reads nothing from UserSessionData, so the only failure source is the signer or
     * the request call, and those are logged.
     */
    public void getActivityIntroduction( HttpCallback callback) {
        try {
            String url = ApiConstant.activityUrl+"/v1/recharge-activities/activity-introduction";
            HashMap<String, String> map = new HashMap<>();
            // The map is empty, so the request holds only what signAndroidKey returns, plus the URL.
            Map<String, String> paramMap = new RequestSigner().signAndroidKey(map);
            paramMap.put("url", url);
            HttpRequestManager request = new HttpRequestManager();
            request.request(-1,paramMap,callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Matches getActivityIntroduction but targets the join-tips endpoint. The signer again
     * receives an empty map.
     */
    public void getActivityJoinTips( HttpCallback callback) {
        try {
            String url = ApiConstant.activityUrl+"/v1/recharge-activities/join-tips";
            HashMap<String, String> map = new HashMap<>();
            Map<String, String> paramMap = new RequestSigner().signAndroidKey(map);
            paramMap.put("url", url);
            HttpRequestManager request = new HttpRequestManager();
            request.request(-1,paramMap,callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }


    /**
     * Reports the current member as online in this game from an anonymous Runnable on the pool.
     * mid and gid come through getUserBaseInfo(), but guid comes from the userBaseInfo field's
     * smallaccount. A session without a small account therefore throws, the exception is logged,
     * and no report is sent.
     */
    public void reportGameOnline(Activity activity,RequestHelper requestHelper, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiConstant.memberBaseUrl+"/v1/memberOnline/gameOnlineReport";
                    // The url is given to the CheckParamMap twice: through setUrl before signing,
                    // and as a "url" entry on the signed map afterwards.
                    CheckParamMap map = new CheckParamMap();
                    map.setUrl(url);
                    map.putHaveValue("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                    map.putHaveValue("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                    map.putHaveValue("gid", UserSessionData.getUserBaseInfo().gid);
                    map.putHaveValue("gametype", "1");
                    // The cast holds only when signAndroidKey returns a CheckParamMap for a
                    // CheckParamMap argument. Otherwise a ClassCastException is caught below and
                    // no report is sent.
                    CheckParamMap paramMap = (CheckParamMap) new RequestSigner().signAndroidKey(map);
                    paramMap.putHaveValue("url", url);
                    // The Runnable passes itself as the first argument. The third argument, which
                    // checkRealName fills from isLoading, is false here. The caller's
                    // RequestHelper is used rather than a new one.
                    requestHelper.requestOnActivity(this, activity, false, paramMap, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Queries the online status of the mid, guid and gid passed by the caller rather than the
     * session's values. The map is built like the one in reportGameOnline, including the
     * CheckParamMap cast, but it is sent through a new HttpRequestManager instead of a
     * RequestHelper.
     */
    public void getMemberStatus(String mid,String guid,String gid, HttpCallback callback) {
        ThreadManager.getMainPool().submit(()->{
            try {
                String url = ApiConstant.memberBaseUrl+"/v1/memberOnline/getMemberStatus";
                CheckParamMap map = new CheckParamMap();
                map.setUrl(url);
                map.putHaveValue("mid",mid);
                map.putHaveValue("guid",guid);
                map.putHaveValue("gid", gid);
                map.putHaveValue("gametype", "1");
                CheckParamMap paramMap = (CheckParamMap) new RequestSigner().signAndroidKey(map);
                paramMap.putHaveValue("url", url);
                HttpRequestManager request = new HttpRequestManager();
                request.request(-1,paramMap,callback);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        });
    }

    /**
     * Starts the order-then-pay flow for payAmount. A fresh RequestHelper is made per call and
     * handed to a PayOrderTask on the pool. Nothing comes back to the caller, and results surface
     * only as toasts, log lines and the SMPlatformManager.pay call.
     */
    public void requestPayOrder(Activity activity,String payAmount) {
        RequestHelper requester = new RequestHelper();
        ThreadManager.getMainPool().submit(new PayOrderTask(activity, requester,payAmount));
    }

    /**
     * Holds the activity, helper and amount for one order request. Each field is set once in the
     * constructor and read only in run().
     */
    public class PayOrderTask implements Runnable {

        private RequestHelper requester;
        private Activity activity;
        private String payAmount;

        public PayOrderTask(Activity activity, RequestHelper requester,String payAmount) {
            this.requester = requester;
            this.payAmount = payAmount;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                String appkey = AppManager.getInstance().getAppKey();
                String base = SdkConfig.payBaseUrl;
                String url;
                Map<String, String> map = new HashMap<>();
                // The endpoint, and whether game_guid is sent, depend on the session's version
                // code. For example, 300 gives game_pay_order with game_guid, and 350 gives
                // game_pay_order2 with game_guid. 500 gives game_pay_order_v4_0_0 without
                // game_guid, and 650 gives game_pay_order_v4_0_0 with game_guid.
                int versionCode = SdkSession.getInstance().getVersionCode();
                if (versionCode >=400) {
                    url = base+"/pay_test/game_pay_order_v4_0_0";
                } else {
                    if (versionCode <= 300) {
                        url = base+"/pay_test/game_pay_order";
                    } else {
                        url = base+"/pay_test/game_pay_order2";
                    }
                    map.put("game_guid", UserSessionData.userBaseInfo.smallaccount.guid);
                }
                // For codes below 400 the else branch already put game_guid. Codes from 400 up
                // skipped it, and this check adds it back for 600 and above, so 400 to 599 is the
                // only range sent without it.
                if (versionCode >=600) {
                    map.put("game_guid", UserSessionData.userBaseInfo.smallaccount.guid);
                }
                // The app key comes from AppManager, and game_price is the caller's amount as
                // text, for example "6". Neither value is checked.
                map.put("appkey", appkey);
                map.put("game_price", payAmount);
                StrUtilsSDK.getYHParamSortSign(map);
                map.put("url", url);
                // The order response is consumed here and never handed back to the caller of
                // requestPayOrder. A network failure is logged and shown to the user as a toast.
                requester.requestOnActivity(this, activity, false, map, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject order = new JSONObject(response);
                            LogUtils.logDebug("手游订单辅助接口模拟CP返回:" + order.toString());
                            // errorno 0 means the order reply is passed on to startPay, and any
                            // other value shows the reply's errormsg as a toast. getInt and
                            // getString throw JSONException when a key is missing. That exception,
                            // like a malformed body or a throw inside startPay, is caught below
                            // and only logged.
                            if (order.getInt("errorno") == 0) {
                                //开始支付流程
                                startPay(activity,order);
                            } else {
                                ToastUtils.show(activity,order.getString("errormsg"));

                            }
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.getStackTraceString(e));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                        ToastUtils.show(activity, "请求服务器数据失败");
                    }
                });
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }

        }
    }

    /**
     * 用订单接口返回的cp_pay_data发起支付
     */
    protected void startPay(Activity activity, JSONObject object) throws JSONException {
        SdkSession.getInstance().getVersionCode();
        // cp_pay_data must be a JSON object. If it is missing, getJSONObject throws JSONException,
        // which startPay declares. PayOrderTask's onSuccess catch then logs it, and no payment
        // starts.
        JSONObject payData = object.getJSONObject("cp_pay_data");
        PayInfo info = new PayInfo();
        // optString returns an empty string for a missing key, so each PayInfo field becomes ""
        // rather than null when the reply omits it. Nothing here checks that game_orderid or
        // game_sign are present.
        info.extends_info_data = payData.optString("extends_info_data");
        info.game_area = payData.optString("game_area");
        info.game_orderid = payData.optString("game_orderid");
        info.game_price = payData.optString("game_price");
        info.notify_id = payData.optString("notify_id");
        info.subject = payData.optString("subject");
        info.game_sign = payData.optString("game_sign");
        info.game_guid = payData.optString("game_guid");
        info.game_level = payData.optString("game_level");
        info.game_role_id = payData.optString("game_role_id");
        info.game_role_name = payData.optString("game_role_name");
        // The new Thread only posts to the Handler from AppUtils2.getMainHandler().
        // SMPlatformManager.pay therefore runs on that handler's thread, not on the pool thread or
        // the new one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The three payment outcomes are only logged, and cancel also shows a
                        // toast. None of them reports back to whoever called requestPayOrder.
                        SMPlatformManager.getInstance().pay(activity, info, new SMPayListener() {
                            @Override
                            public void onPaySuccess(Object obj) {
                                LogUtils.logInfo("支付成功obj：" + obj.toString());
                            }

                            @Override
                            public void onPayFailed(Object obj) {
                                LogUtils.logInfo("支付失败obj:" + obj.toString());
                            }

                            @Override
                            public void onPayCancell(Object obj) {
                                LogUtils.logInfo("支付取消obj:");
                                ToastUtils.show(activity, "支付取消回调");
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * 获取SDK群聊信息
     * @param activity
     * @param callback
     */
    public void getGroupInfo(Activity activity, HttpCallback callback) {
        // Fetches the group-chat info for the current member and game on the pool. run() has no
        // try block, so an exception from the session reads or the signer leaves run() unlogged,
        // unlike in the tasks that catch.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                RequestHelper requester = new RequestHelper();
                String url = SdkConfig.baseUrl+"/login_register/get_sdk_group_info";
                Map<String, String> map = new HashMap<>();
                map.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                map.put("gid",UserSessionData.userBaseInfo.gid);
                LogUtils.logInfo("群聊相关数据gid："+UserSessionData.userBaseInfo.gid);
                // getYHUserCentreSign is used by six requests here: this one,
                // getCouponServicesDetail, userTaskPage, getSmallAccountIntroduction,
                // UserSdkNoticeTask and DefaultLoginSmallAccountTask.
                Map<String, String> requestMap = StrUtilsSDK.getYHUserCentreSign(map);
                requestMap.put("url", url);
                requester.requestOnActivity(this, activity, false, requestMap, callback);
            }
        });

    }

    /**
     * Loads one coupon type's detail for the current member. is_game_type is fixed to "1", and
     * couponTypeId is sent as given. As in getGroupInfo, run() has no try.
     */
    public void getCouponServicesDetail(Activity activity, String couponTypeId, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                RequestHelper requester = new RequestHelper();
                String url = SdkConfig.baseUrl+"/game_coupon/coupon_services_detail";
                Map<String, String> map = new HashMap<>();
                map.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                map.put("coupon_type_id", couponTypeId);
                map.put("is_game_type", "1");
                Map<String, String> requestMap = StrUtilsSDK.getYHUserCentreSign(map);
                requestMap.put("url", url);
                requester.requestOnActivity(this, activity, false, requestMap, callback);
            }
        });
    }

    /**
     * 弹窗提示实名认证
     */
    public void showRealNameDialog(Activity activity) {
        // The try covers only the post call. The dialog is built later, in run() on the handler's
        // thread, so an exception there, such as a missing session when real_message_tip is read,
        // is outside this catch.
        try {
            AppUtils2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // sureClick calls SdkNavigator.openRealNameAuth but not dismiss(), while
                    // cancelClick calls dismiss().
                    DialogFor2Button dialog = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
                        @Override
                        public void sureClick() {
                            SdkNavigator.getInstance().openRealNameAuth(activity);
                        }

                        @Override
                        public void cancelClick() {
                            dismiss();
                        }
                    };
                    String real_message_tip = UserSessionData.getUserBaseInfo().real_message_tip;
                    // The title and button labels come from string resources. The body text is the
                    // session's real_message_tip as stored.
                    dialog.setDataForDialog(activity.getResources().getString(R.string.x7_real_name_authentication), real_message_tip,
                                            AppContextHolder.getString(R.string.x7_real_name), AppContextHolder.getString(R.string.x7_return));
                    dialog.show();
                }
            });
        }catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 查看实名信息是否已填写
     * @param activity
     * @param requestHelper
     * @param callback
     */
    public void checkRealName(Activity activity,RequestHelper requestHelper,String gameType,String realType, String mid, String gid, boolean isLoading,HttpCallback callback) {
        // mid and gid come from the caller, and isLoading decides whether requestOnActivity shows
        // loading. Signed with signLegacy.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = SdkConfig.baseUrl+"/user_real/realCheck";
                    Map<String, String> map = new HashMap<>();
                    map.put("mid", mid);
                    map.put("gid", gid);
                    // gameType and realType are forwarded as gametype and real_type without
                    // checks. The caller's RequestHelper is used, so state already set on it, such
                    // as setJwtEnabled from userTaskPage, is still on it for this call.
                    map.put("gametype", gameType);
                    map.put("real_type",realType);
                    Map<String, String> requestMap = new RequestSigner().signLegacy(map);
                    requestMap.put("url", url);
                    requestHelper.requestOnActivity(this, activity, isLoading, requestMap, callback);
                }catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * 强制要求游戏防沉迷实名
     * @param activity
     * @param requestHelper
     * @param gid
     * @param callback
     */
    public void forceHealthGame(Activity activity,RequestHelper requestHelper, String isH5,String mid, String gid, boolean isLoading, HttpCallback callback) {
        // Goes to secondBaseUrl and signs with StrUtilsSDK.getYHParamSortSign2, the same signer
        // WelfareCheckTask uses. mid, gid and isH5 all come straight from the caller, and a build
        // error is only logged.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = SdkConfig.secondBaseUrl+"/game_health/force_health_game";
                    Map<String, String> map = new HashMap<>();
                    map.put("mid", mid);
                    map.put("gid", gid);
                    map.put("is_h5", isH5);
                    Map<String, String> requestMap = StrUtilsSDK.getYHParamSortSign2(map);
                    requestMap.put("url", url);
                    requestHelper.requestOnActivity(this, activity, isLoading, requestMap, callback);
                }catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Loads one page of a topic's detail on the pool, with no try in run(). mid comes from the
     * session and the caller supplies gid, and each is replaced by "0" when IsKong reports it
     * empty. topic_id and is_self get no default. page is turned into text by concatenation, so 2
     * becomes "2".
     */
    public void getTopicDetail(String gid,String topic_id,String is_self,int page, Activity activity,HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                RequestHelper requester = new RequestHelper();
                String url =SdkConfig.secondBaseUrl+"/topic/topic_detail";
                String mid = UserSessionData.userBaseInfo.member_data.mid;
                Map<String,String> map = new HashMap<>();
                map.put("mid",(!StrUtilsSDK.IsKong(mid))?mid : "0");
                map.put("topic_id",topic_id);
                map.put("page",page + "");
                map.put("gid",(!StrUtilsSDK.IsKong(gid))?gid : "0");
                map.put("is_self",is_self);
                StrUtilsSDK.getParamSortSign2(map);
                map.put("url",url);
                requester.requestOnActivity(this,activity,false,map,callback);
            }
        });
    }

    /**
     * Loads the content message list for the given mid and appkey, replacing mid with "0" when
     * IsKong reports it empty. It signs with signAndroidKey and passes true as requestOnActivity's
     * third argument. run() has no try.
     */
    public void getContentMessageList(String mid,String appkey, Activity activity,HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                RequestHelper requester = new RequestHelper();
                String url =SdkConfig.secondBaseUrl+"/content_message_test/content_message_list";
                Map<String,String> map = new HashMap<>();
                map.put("mid",(!StrUtilsSDK.IsKong(mid))?mid : "0");
                map.put("appkey",appkey);
                Map<String,String> paramMap = new RequestSigner().signAndroidKey(map);
                paramMap.put("url",url);
                requester.requestOnActivity(this,activity,true,paramMap,callback);
            }
        });
    }

    /**
     * 获取须知信息
     * @param gid
     * @param noticeId
     * @param activity
     * @param callback
     */
    public void getNoticeInfo(String gid,String gameType,String noticeId, Activity activity,HttpCallBackListener callback) {
        // A fresh HttpRequestManager is created on the caller's thread and handed to the task, so
        // each notice lookup has its own manager.
        HttpRequestManager requester = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new NoticeInfoTask(requester,gid,gameType,noticeId,activity,callback));
    }

    /**
     * Fetches one notice and translates between the two callback types. Success is forwarded as
     * listener.onSuccess, and HTTP failure as listener.onException(e, ""). Unlike most tasks here,
     * a local exception while building the request is also reported to the listener, not just
     * logged.
     */
    class NoticeInfoTask implements Runnable {
        private HttpRequestManager requester;
        private String gid;
        private Activity activity;
        private HttpCallBackListener listener;
        private String gameType;
        private String noticeId;
        public NoticeInfoTask(HttpRequestManager requester, String gid,String gametype, String noticeId, Activity activity, HttpCallBackListener listener) {
            this.requester = requester;
            this.gid = gid;
            this.gameType = gametype;
            this.activity = activity;
            this.listener = listener;
            this.noticeId = noticeId;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.secondBaseUrl+"/notice/notice_info";
                Map<String, String> map = new HashMap<>();
                map.put("notice_id", noticeId);
                map.put("gid", gid);
                map.put("gametype",gameType);
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                // This task uses HttpRequestManager.requestWithActivity, where the other
                // activity-based tasks call RequestHelper.requestOnActivity. The wrapper
                // HttpCallback adds no processing of its own.
                requester.requestWithActivity(this, activity, false, requestMap, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call, response);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e, "");
                    }
                });
            }catch (Exception e) {
                listener.onException(e, "");
            }

        }
    }

    /**
     * 获取检查福利权限接口，需要结合回调实现
     * @param callback 需要实现成功和异常
     */
    public void checkWelfare(String module,String rewardType,String causeType, Activity activity, HttpCallBackListener callback) {
        // Checks whether the current member may receive a welfare reward. From this entry point
        // sessionId is always "0". The result arrives as listener.onSuccess carrying randomString,
        // or as listener.onException with either the reply's errormsg or the exception.
        RequestHelper requester = new RequestHelper();
        ThreadManager.getMainPool().submit(new WelfareCheckTask(module,rewardType,causeType,"0",requester,activity,callback));

    }

    /**
     * Holds one welfare check. listener and activity are package-private while the other fields
     * are private, but all of them are set only in the constructor.
     */
    class WelfareCheckTask implements Runnable {
        private RequestHelper requester;
        HttpCallBackListener listener;
        private String sessionId;
        private String rewardModule;
        private String rewardType;
        private String causeType;
        Activity activity;

        public WelfareCheckTask(String module,String rewardType,String causeType,String sessionId, RequestHelper requester, Activity activity, HttpCallBackListener listener) {
            this.requester = requester;
            this.activity = activity;
            this.listener = listener;
            this.rewardModule = module;
            this.rewardType = rewardType;
            this.causeType = causeType;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.secondBaseUrl +"/WelfareBehavior/check_v4";
                String mid = UserSessionData.userBaseInfo.member_data.mid;
                Map<String, String> map = new HashMap<>();
                map.put("rewardModule", rewardModule);
                map.put("rewardType", rewardType);
                map.put("causeType", causeType);
                map.put("mid", mid);
                // Any sessionId that allIsNotKong rejects is replaced by "0". With the "0" that
                // checkWelfare passes, the value is "0" either way.
                map.put("sessionId", (StrUtilsSDK.allIsNotKong(sessionId))?sessionId:"0");
                Map<String, String> requestMap = StrUtilsSDK.getYHParamSortSign2(map);
                requestMap.put("url", url);
                requester.requestOnActivity(this, activity, true, requestMap, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // errormsg is read before errorno is tested. A reply without errormsg
                            // therefore throws even when errorno is 0, and the catch below turns
                            // that into onException(e, "").
                            int errorno = object.getInt("errorno");
                            String errormsg = object.getString("errormsg");
                            // Only randomString is passed on for success, posted to the main
                            // handler so listener.onSuccess runs there with a null Call. The
                            // failure paths call listener.onException directly, on whatever thread
                            // runs this callback.
                            if (errorno == 0) {
                                final String randomString = object.getString("randomString");
                                AppUtils2.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess(null, randomString);

                                    }
                                });
                            } else {
                                // errorno 4 also opens the real-name prompt. The listener still
                                // receives onException with errormsg, so callers see it as a
                                // failure.
                                if (errorno == 4) {
                                    // 开启实名弹窗
                                    showRealNameDialog(activity);
                                }

                                listener.onException(null, errormsg);
                            }
                        } catch (Exception e) {
                            listener.onException(e, "");
                            LogUtils.logError(LogUtils.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e, "");
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                    }
                });
            }catch (Exception e) {
                listener.onException(e, "");
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * 请求用户任务页面
     */
    public void userTaskPage(Activity activity, RequestHelper requestHelper) {
        // Requests the user task page from the pool. setJwtEnabled(true) is called on the caller's
        // RequestHelper before sending and is not reset in this method. Both callback bodies are
        // empty, so the reply and any failure are dropped. run() has no try.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                String url = SdkConfig.baseUrl+"/sdk_task/userTaskPage";
                Map<String,String>  paramMap   =   new   HashMap<String,String>();
                paramMap.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                paramMap.put("gid",UserSessionData.getUserBaseInfo().gid);
                Map<String,String>   signMap =   StrUtilsSDK.getYHUserCentreSign(paramMap);
                signMap.put("url",url);
                requestHelper.setJwtEnabled(true);
                requestHelper.requestOnActivity(this,activity,true,signMap,new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {

                    }
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });

            }
        });

    }

    /**
     * Fetches the small-account introduction. user_from is fixed to "-1", and nothing is read from
     * UserSessionData, so only the signer or the request call can fail. run() has no try.
     */
    public void getSmallAccountIntroduction(Activity activity,HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                RequestHelper requestHelper = new RequestHelper();
                String url = SdkConfig.baseUrl+"/smallaccount/getSmallAccountIntroduction";
                Map<String, String> map = new HashMap<>();
                map.put("user_from","-1");
                Map<String, String> requestMap = StrUtilsSDK.getYHUserCentreSign(map);
                requestMap.put("url",url);
                requestHelper.requestOnActivity(this,activity,false,requestMap,callback);
            }
        });

    }

    /**
     * Runnable for the getMidQiyuFinishWorkorder request on ApiConstant.mainUrl. type and gid come
     * from the caller, and mid is read from the session when run() executes. A build error is
     * logged, and callback is not called.
     */
    class QiyuFinishWorkorderTask implements Runnable {
        private Activity activity;
        private RequestHelper requester;
        private String type;
        private String gid;
        private HttpCallback callback;

        public QiyuFinishWorkorderTask(Activity activity, RequestHelper requester, String type, String gid, HttpCallback callback) {
            this.activity = activity;
            this.requester = requester;
            this.type = type;
            this.gid = gid;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.mainUrl + "/im_group/getMidQiyuFinishWorkorder";
                Map<String, String> map = new HashMap<>();
                map.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                map.put("type", type);
                map.put("gid", gid);
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                requester.requestOnActivity(this, activity, false, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    public void getQiyuFinishWorkorder(Activity activity, RequestHelper requester,String type, String gid, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new QiyuFinishWorkorderTask(activity,requester, type, gid, callback));
    }


    /**
     * 上报app下载数量
     * @param activity
     * @param requester
     * @param callback
     */
    public void recordDownload(Activity activity, RequestHelper requester,String gid, String open_num, HttpCallback callback) {
        // The caller's RequestHelper and open_num string pass unchanged into the task, and
        // open_num is not parsed or checked.
        ThreadManager.getMainPool().submit(new RecordDownloadTask(activity,requester, gid, open_num, callback));
    }

    class RecordDownloadTask implements Runnable {
        private Activity activity;
        private RequestHelper requester;
        private String gid;
        private String open_num;
        private HttpCallback callback;

        public RecordDownloadTask(Activity activity, RequestHelper requester, String gid, String open_num, HttpCallback callback) {
            this.activity = activity;
            this.requester = requester;
            this.gid = gid;
            this.open_num = open_num;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.baseUrl +"/record/record_download_sdk";
                Map<String, String> map = new HashMap<>();
                map.put("gid", gid);
                map.put("open_num",open_num);
                // Sends only gid and open_num, with no member id, signed with signLegacy.
                Map<String, String> requestMap = new RequestSigner().signLegacy(map);
                requestMap.put("url", url);
                requester.requestOnActivity(this, activity, false, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * 游戏悬浮窗模式开启时上报当前游戏（gid、页面标题）
     */
    public void requestFloatWindowGame(final Activity activity, final RequestHelper requestHelper, final String gid, final String title, final HttpCallback callback) {
        // gid and title come from the caller rather than the session, so this request does not
        // depend on a logged-in member. A build error is only logged.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = SdkConfig.baseUrl + "/game/float_window_game";
                    Map<String, String> map = new HashMap<>();
                    map.put("gid", gid);
                    map.put("title", title);
                    Map<String, String> requestMap = new RequestSigner().signLegacy(map);
                    requestMap.put("url", url);
                    requestHelper.requestOnActivity(this, activity, false, requestMap, callback);
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * 查看SDK公告弹窗信息
     * @param activity
     * @param requestHelper
     * @param callback
     */
    public void userSdkNotice(Activity activity, RequestHelper requestHelper, HttpCallback callback) {
        // The UserSdkNoticeTask constructor runs here, on the caller's thread, and reads the
        // session. A missing session throws before anything is submitted, and that exception
        // reaches the caller of userSdkNotice.
        ThreadManager.getMainPool().submit(new UserSdkNoticeTask(activity,requestHelper, callback));

    }

    class UserSdkNoticeTask implements Runnable {
        private String mid;
        private Activity activity;
        private RequestHelper requester;
        private String gid;
        private HttpCallback callback;

        public UserSdkNoticeTask(Activity activity, RequestHelper requester, HttpCallback callback) {
            this.activity = activity;
            this.requester = requester;
            // Captured at construction, not in run(). The request carries the member and game that
            // were in the session when userSdkNotice was called, even if the session changes
            // before the pool runs the task.
            mid = UserSessionData.userBaseInfo.member_data.mid;
            gid = UserSessionData.userBaseInfo.gid;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.baseUrl+"/sdk_notice/getUserSdkNotice";
                Map<String, String> map = new HashMap<>();
                map.put("mid", mid);
                map.put("gid", gid);
                Map<String, String> requestMap = StrUtilsSDK.getYHUserCentreSign(map);
                requestMap.put("url", url);
                requester.requestOnActivity(this, activity, false, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    public void setDefaultLoginSmallAccount(Activity activity, RequestHelper requestHelper,String guid,String type, HttpCallback callback) {
        // As with userSdkNotice, the task constructor reads the session and AppManager on the
        // caller's thread before submission.
        ThreadManager.getMainPool().submit(new DefaultLoginSmallAccountTask(activity,requestHelper,guid,type, callback));

    }

    class DefaultLoginSmallAccountTask implements Runnable {
        private String mid;
        private String guid;
        private String userFrom;
        private String type;
        private Activity activity;
        private RequestHelper requester;
        private HttpCallback callback;

        public DefaultLoginSmallAccountTask(Activity activity, RequestHelper requester, String guid, String type, HttpCallback callback) {
            this.guid = guid;
            this.type = type;
            // mid and the app key sent as user_from are fixed when the task is created. A null
            // session here throws in setDefaultLoginSmallAccount itself, outside run()'s catch.
            mid = UserSessionData.userBaseInfo.member_data.mid;
            userFrom = AppManager.getInstance().getAppKey();
            this.activity = activity;
            this.requester = requester;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.baseUrl+"/smallaccount/setDefaultLoginSmallaccount";
                Map<String, String> map = new HashMap<>();
                map.put("mid", mid);
                // The chosen guid is sent as default_login_guid, and type is forwarded unchanged.
                map.put("default_login_guid", guid);
                map.put("user_from", userFrom);
                map.put("type", type);
                Map<String, String> requestMap = StrUtilsSDK.getYHUserCentreSign(map);
                requestMap.put("url", url);
                requester.requestOnActivity(this, activity, false, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    //召回游戏券配置是否需要开关
    public void isShowCouponGuide(String gid, String guid, Activity activity, RequestHelper requester,HttpCallback callback) {
        // gid and guid come from the caller, while mid is read from the session later, in run().
        ThreadManager.getMainPool().submit(new ShowCouponGuideTask(gid,guid,activity,requester,callback));

    }


    class ShowCouponGuideTask implements Runnable {
        private Activity activity;
        private RequestHelper requester;
        private String gid;
        private String guid;
        private HttpCallback callback;

        public ShowCouponGuideTask(String gid,String guid,Activity activity, RequestHelper requester, HttpCallback callback) {
            this.activity = activity;
            this.requester = requester;
            this.callback = callback;
            this.gid = gid;
            this.guid =guid;
        }

        @Override
        public void run() {
            // run() has no try. A missing session or a signer exception propagates out of run(),
            // and nothing is logged or reported to callback.
            String url = ApiConstant.mainUrl+"/account_recovery_guide/isShowCouponGuide";
            Map<String, String> map = new HashMap<>();
            map.put("gid", gid);
            map.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
            map.put("guid", guid);
            Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
            requestMap.put("url", url);
            requester.requestOnActivity(this, activity, false, requestMap, callback);
        }
    }

    public void getCouponDetail(String gid, String guid, Activity activity, RequestHelper requester,HttpCallback callback) {
        ThreadManager.getMainPool().submit(new CouponDetailTask(gid,guid,activity,requester,callback));

    }


    class CouponDetailTask implements Runnable {
        private Activity activity;
        private RequestHelper requester;
        private String gid;
        private String guid;
        private HttpCallback callback;

        public CouponDetailTask(String gid, String guid, Activity activity, RequestHelper requester, HttpCallback callback) {
            this.activity = activity;
            this.requester = requester;
            this.callback = callback;
            this.gid = gid;
            this.guid =guid;
        }

        @Override
        public void run() {
            // The market area id is read from local config under
            // SdkConfig.BroadcastAction.marketPrefs, with "-1" as the fallback argument, and sent
            // as market_is_foreign. The debug log below makes a second, separate read.
            String MARKET_PREFS = SdkConfig.BroadcastAction.marketPrefs;
            String url = ApiConstant.mainUrl+"/account_recovery_guide/couponDetail";
            Map<String, String> map = new HashMap<>();
            map.put("gid", gid);
            map.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
            map.put("guid", guid);
            map.put("market_is_foreign", LocalConfigWriter.read(MARKET_PREFS,"market_area_id","-1"));
            LogUtils.logDebug("xiaoming market_is_foreign="+LocalConfigWriter.read(MARKET_PREFS,"market_area_id","-1"));
            Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
            requestMap.put("url", url);
            // The third requestOnActivity argument is true here. As in ShowCouponGuideTask, run()
            // has no try.
            requester.requestOnActivity(this, activity, true, requestMap, callback);
        }
    }

    public void getUserPushAd(Activity activity, RequestHelper requestHelper,boolean needLoading, HttpCallback callback) {
        // needLoading passes through the task unchanged as the third requestOnActivity argument.
        ThreadManager.getMainPool().submit(new UserPushAdTask(activity,requestHelper,needLoading,callback));

    }

    class UserPushAdTask implements Runnable {
        private Activity activity;
        private RequestHelper requestHelper;
        private HttpCallback callback;
        private boolean needLoading;

        public UserPushAdTask(Activity activity, RequestHelper requestHelper, boolean needLoading, HttpCallback callback) {
            this.activity = activity;
            this.requestHelper = requestHelper;
            this.callback = callback;
            this.needLoading = needLoading;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.baseUrl+"/sdk_ad/getUserSdkPushAd";
                Map<String, String> map = new HashMap<>();
                map.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                map.put("gid",UserSessionData.getUserBaseInfo().gid);
                // gid and mid come from the session when the task runs. Signed with signLegacy.
                Map<String, String> requestMap = new RequestSigner().signLegacy(map);
                requestMap.put("url", url);
                requestHelper.requestOnActivity(this, activity,needLoading, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                e.printStackTrace();
            }

        }
    }

    /**
     * The recharge tasks call RequestHelper.requestAsync, which takes needLoading, the map and the
     * callback but no Activity.
     */
    public void hasRechargeActivity(RequestHelper requestHelper,boolean needLoading, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new HasRechargeActivityTask(requestHelper,needLoading, callback));

    }

    /**
     * This task and the five after it share one shape. gid comes from getUserBaseInfo() and
     * gameType is fixed to "1". Each is signed with signAndroidKey and sent with requestAsync. Any
     * exception is logged and printed, never passed to callback. All but this one also read guid
     * from the userBaseInfo field's smallaccount, so a session without a small account fails
     * there.
     */
    class HasRechargeActivityTask implements Runnable {
        private RequestHelper requester;
        private boolean needLoading;
        private HttpCallback callback;

        public HasRechargeActivityTask(RequestHelper requester,boolean needLoading, HttpCallback callback) {
            this.needLoading = needLoading;
            this.requester = requester;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.rechargeBaseUrl+"/v1/has-recharge-activity";
                Map<String, String> map = new HashMap<>();
                map.put("gid",UserSessionData.getUserBaseInfo().gid);
                map.put("gameType","1");
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                requester.requestAsync(needLoading, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * gameRoleId may be empty here, and AggrDataTask then omits the key instead of sending it.
     */
    public void getRechargeActivityAggrData(RequestHelper requestHelper,boolean needLoading,String gameRoleId, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new AggrDataTask(requestHelper,needLoading,gameRoleId,callback));

    }

    class AggrDataTask implements Runnable {
        private RequestHelper requester;
        private boolean needLoading;
        private HttpCallback callback;
        private String gameRoleId;

        public AggrDataTask(RequestHelper requester, boolean needLoading,String gameRoleId, HttpCallback callback) {
            this.needLoading = needLoading;
            this.requester = requester;
            this.callback = callback;
            this.gameRoleId = gameRoleId;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.rechargeBaseUrl+"/v1/recharge-activity-aggr-data";
                Map<String, String> map = new HashMap<>();
                map.put("gid",UserSessionData.getUserBaseInfo().gid);
                map.put("guid",UserSessionData.userBaseInfo.smallaccount.guid);
                map.put("gameType","1");
                // No role chosen yet (the panel's first load): the server reports the role, and
                // requestAsync refuses an empty value, so the key is left out.
                if (!StrUtilsSDK.isExitEmptyParameter(gameRoleId)) {
                    map.put("gameRoleId",gameRoleId);
                }
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                requester.requestAsync(needLoading, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * page and gameRoleId go into the map exactly as given. Unlike AggrDataTask, gameRoleId is put
     * even when it is empty or null.
     */
    public void getRechargeRewardRecords(RequestHelper requestHelper, boolean needLoading,String page,String gameRoleId, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new RewardRecordsTask(requestHelper,needLoading,page,gameRoleId,callback));

    }

    class RewardRecordsTask implements Runnable {
        private RequestHelper requester;
        private boolean needLoading;
        private HttpCallback callback;
        private String page;
        private String gameRoleId;

        public RewardRecordsTask(RequestHelper requester, boolean needLoading, String page, String gameRoleId, HttpCallback callback) {
            this.needLoading = needLoading;
            this.requester = requester;
            this.callback = callback;
            this.page = page;
            this.gameRoleId = gameRoleId;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.rechargeBaseUrl+"/v1/recharge-activities-reward-records/list";
                Map<String, String> map = new HashMap<>();
                map.put("gid",UserSessionData.getUserBaseInfo().gid);
                map.put("guid",UserSessionData.userBaseInfo.smallaccount.guid);
                map.put("gameType","1");
                map.put("page",page);
                map.put("gameRoleId",gameRoleId);
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                requester.requestAsync(needLoading, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * recordIds is forwarded as one string without parsing, in whatever format the caller builds.
     */
    public void changeRewardReadStatus(RequestHelper requestHelper, boolean needLoading,String recordIds,String gameRoleId, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new ChangeReadStatusTask(requestHelper,needLoading,recordIds,gameRoleId,callback));

    }

    class ChangeReadStatusTask implements Runnable {
        private RequestHelper requester;
        private boolean needLoading;
        private HttpCallback callback;
        private String recordIds;
        private String gameRoleId;
        public ChangeReadStatusTask(RequestHelper requester, boolean needLoading, String recordIds, String gameRoleId, HttpCallback callback) {
            this.needLoading = needLoading;
            this.requester = requester;
            this.callback = callback;
            this.recordIds = recordIds;
            this.gameRoleId = gameRoleId;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.rechargeBaseUrl+"/v1/recharge-activities-reward-records/change-read-status";
                Map<String, String> map = new HashMap<>();
                map.put("recordIds",recordIds);
                map.put("gid", UserSessionData.getUserBaseInfo().gid);
                map.put("guid",UserSessionData.userBaseInfo.smallaccount.guid);
                map.put("gameType","1");
                map.put("gameRoleId",gameRoleId);
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                requester.requestAsync(needLoading, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one recharge activity's detail for the given game role, under the session's game and
     * small account.
     */
    public void getGameRoleRechargeActivityDetail(RequestHelper requestHelper, boolean needLoading,String activityId,String gameRoleId, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new RoleRechargeDetailTask(requestHelper,needLoading,activityId,gameRoleId,callback));

    }

    class RoleRechargeDetailTask implements Runnable {
        private RequestHelper requester;
        private boolean needLoading;
        private HttpCallback callback;
        private String activityId;
        private String gameRoleId;

        public RoleRechargeDetailTask(RequestHelper requester, boolean needLoading, String activityId, String gameRoleId, HttpCallback callback) {
            this.needLoading = needLoading;
            this.requester = requester;
            this.callback = callback;
            this.activityId = activityId;
            this.gameRoleId = gameRoleId;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.rechargeBaseUrl+"/v1/game-role-recharge-activity-detail";
                Map<String, String> map = new HashMap<>();
                map.put("gid",UserSessionData.getUserBaseInfo().gid);
                map.put("guid",UserSessionData.userBaseInfo.smallaccount.guid);
                map.put("activityId", activityId);
                map.put("gameType","1");
                map.put("gameRoleId",gameRoleId);
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                requester.requestAsync(needLoading, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the recharge activity activityId for gameRoleId, under the session's game and small
     * account. Both ids are sent as given, with no emptiness check.
     */
    public void joinRechargeActivity(RequestHelper requestHelper, boolean needLoading,String activityId,String gameRoleId, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new JoinRechargeTask(requestHelper,needLoading,activityId,gameRoleId,callback));

    }

    class JoinRechargeTask implements Runnable {
        private RequestHelper requester;
        private boolean needLoading;
        private HttpCallback callback;
        private String activityId;
        private String gameRoleId;

        public JoinRechargeTask(RequestHelper requester, boolean needLoading, String activityId, String gameRoleId, HttpCallback callback) {
            this.needLoading = needLoading;
            this.requester = requester;
            this.callback = callback;
            this.activityId = activityId;
            this.gameRoleId = gameRoleId;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.rechargeBaseUrl+"/v1/recharge-activities/join";
                Map<String, String> map = new HashMap<>();
                map.put("activityId",activityId);
                map.put("gameRoleId",gameRoleId);
                map.put("gid",UserSessionData.getUserBaseInfo().gid);
                map.put("guid",UserSessionData.userBaseInfo.smallaccount.guid);
                map.put("gameType","1");
                Map<String, String> requestMap = new RequestSigner().signAndroidKey(map);
                requestMap.put("url", url);
                requester.requestAsync(needLoading, requestMap, callback);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

}
