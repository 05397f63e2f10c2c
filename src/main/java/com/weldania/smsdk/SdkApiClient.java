/*
 * Builds and sends the SDK's account, login, game card, coupon, recharge, payment, advertising,
 * area and mall requests to several server base URLs. Nearly every public method defines a local
 * Runnable and submits it to ThreadManager's main pool, so the method returns at once, and session
 * values such as mid, guid and gid are read from UserSessionData and AppManager when the task runs
 * rather than when the method is called. A typical task fills a string map, signs it with one of
 * the StrUtilsSDK, RequestSigner or CloudGameApi helpers, adds the url key afterwards, and hands
 * the map with the caller's HttpCallback to a RequestHelper or HttpRequestManager. Results reach
 * callers only through that callback. realNameConfirm and reportRoleInfo build their maps on the
 * calling thread instead, and requestI18nArea and saveAreaInfo also store the chosen area in
 * SharedPreferences and the local config file.
 */
package com.weldania.smsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.constant.PrivateKeyOrConstant;
import com.weldania.base.myview.CheckParamMap;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.Md5Hasher;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.uuid.DeviceInfo;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.activity.CharacterInfoActivity;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.RoleInfo;
import com.weldania.smsdk.bean.SDKPayDataBean;
import com.weldania.smsdk.bean.SmallaccountBean;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.bean.mall.MallPayEntryRequestBean;
import com.weldania.smsdk.cloudgame.CloudGameApi;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.manager.mall.MallPayHelper;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.MultipartUploader;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class keeps no per-call request state: each method takes what it needs as arguments or reads
 * it from the session singletons, so one instance can serve any number of calls.
 */
public class SdkApiClient {

    /**
     * Overwritten by every getInstance call; no method in this class reads it back.
     */
    private static SdkApiClient instance;

    /**
     * Creates a new client on every call and stores it in instance, so two calls return different
     * objects; because the class holds no state of its own, any of those objects behaves the same.
     */
    public static SdkApiClient getInstance() {
        instance=new SdkApiClient();
        return instance;
    }

    /**
     * Asks the server to send a verification code to phone for the given codetype. A non-empty
     * areaCode is joined to the number with a hyphen, so areaCode 886 and phone 912345678 are sent
     * as 886-912345678; an empty areaCode sends phone unchanged. context must be an Activity
     * because it is cast for requestOnActivity.
     */
    public void sendSmsCode(final Context context, @NonNull final String areaCode, final String phone, final RequestHelper requestHelper, final String codetype, final HttpCallback callback) {
        class SendSmsCodeTask implements Runnable{
            @Override
            public void run() {
                // Any exception here, including a ClassCastException when context is not an
                // Activity, is swallowed without logging, and the callback is not called.
                try {
                    Map<String,String> offparamsort=new HashMap<>();
                    if(!StrUtilsSDK.isExitEmptyParameter(areaCode))
                        offparamsort.put("phone",areaCode+"-"+phone);
                    else
                        offparamsort.put("phone",phone);
                    offparamsort.put("codetype",codetype);
                    // signLegacy returns the map that is sent, so its result replaces
                    // offparamsort; url is put only after signing, so the signing step never sees
                    // it.
                    offparamsort=new RequestSigner().signLegacy(offparamsort);
                    offparamsort.put("url",SdkConfig.sdkBaseUrl+ "/sms_code/set_verify_code");
                    // The task passes itself as the first argument; the third argument is the
                    // show-loading flag, named isShowLoading in login, and is false here while
                    // checkSmsCode passes true.
                    requestHelper.requestOnActivity(this,(Activity) context,false,offparamsort,callback);
                }catch (Exception e){ }
            }
        }
        // Submitting to the pool makes sendSmsCode return immediately; the map is built and the
        // request made on a pool thread.
        ThreadManager.getMainPool().submit(new SendSmsCodeTask());
    }

    /**
     * Checks verificationCode for the same phone and codetype used when the code was sent. The
     * phone is formatted exactly as in sendSmsCode, so passing the same areaCode and phone to both
     * calls names the same number on the server.
     */
    public void checkSmsCode(final Context context, final String areaCode, final String phone, final String verificationCode,final RequestHelper requestHelper, final String codetype, final HttpCallback callback) {
        class CheckSmsCodeTask implements Runnable{
            @Override
            public void run() {
                try {
                    // An empty phone ends the task before any request: the callback receives
                    // nothing, so a caller waiting on it must not rely on a reply for that case.
                    if(StrUtilsSDK.isExitEmptyParameter(phone)) return;
                    Map<String,String> offpar = new HashMap<>();
                    if(!StrUtilsSDK.isExitEmptyParameter(areaCode))
                        offpar.put("phone",areaCode+"-"+phone);
                    else
                        offpar.put("phone",phone);
                    offpar.put("codetype",codetype);
                    offpar.put("mobilecode",verificationCode);
                    // The signature covers phone, codetype and mobilecode only; url is added
                    // after.
                    offpar = new RequestSigner().signLegacy(offpar);
                    offpar.put("url",SdkConfig.sdkBaseUrl+ "/sms_code/chk_verify_code");
                    requestHelper.requestOnActivity(this,(Activity)context,true,offpar,callback);
                }catch (Exception e){
                    // Unlike sendSmsCode, failures here are logged, though the callback still gets
                    // nothing.
                    LogUtils.error(e.toString());
                }
            }
        }
        ThreadManager.getMainPool().submit(new CheckSmsCodeTask());
    }

    /**
     * Registers a phone account with password and SMS code. The tgid comes from the tgid_chan
     * preference with every underscore removed, so 12_34 becomes 1234, and falls back to 1 when
     * the key is absent or the cleaned value is empty.
     */
    public void registerByPhone(final Context context, final SharedPreferences sharedPreferences, final String phone, final String password, final String mobilecode, final RequestHelper requestHelper, final HttpCallback callback) {
        class RegisterPhoneTask implements Runnable{
            @Override
            public void run() {
                try {
                    final String registerUrl = SdkConfig.sdkBaseUrl + "/login_register/phone_reg";
                    String appkey = AppManager.getInstance().getAppKey();

                    Map<String,String> offparamsort=new HashMap<>();
                    // When tgid_chan was never stored the default 1 is used directly and the
                    // cleanup below leaves it unchanged.
                    String tgid = sharedPreferences.getString("tgid_chan","1");
                    if(!StrUtilsSDK.isExitEmptyParameter(tgid) && tgid.contains("_")){
                        tgid = tgid.replace("_","");
                    }
                    // This check runs after the replace so that a stored value made only of
                    // underscores, such as __, becomes empty and is then reset to 1 rather than
                    // sent empty.
                    if(StrUtilsSDK.isExitEmptyParameter(tgid)) tgid = "1";

                    LogUtils.info(AppContextHolder.getString(R.string.x7_phone_number_register)+"tgid_chan:"+tgid);
                    offparamsort.put("tgid",tgid);
                    offparamsort.put("phone",phone);
                    offparamsort.put("pwd",password);
                    offparamsort.put("user_from",appkey);
                    offparamsort.put("mobilecode",mobilecode);
                    // is_simulator is -1 when AppManager flags the device as rooted and 1
                    // otherwise; login, registerByUsername, mobileCodeLogin, autoLogin and
                    // thirdPartyLogin use the same mapping.
                    offparamsort.put("is_simulator", AppManager.getInstance().isRootedDevice ? "-1" : "1");
                    offparamsort=new RequestSigner().signLegacy(offparamsort);
                    offparamsort.put("url",registerUrl);
                    // JWT is turned off on the caller's helper before sending; the setting stays
                    // on that helper for later requests made with it, since nothing here turns it
                    // back on.
                    requestHelper.setJwtEnabled(false);
                    requestHelper.requestOnActivity(this,(Activity)context,true, offparamsort, callback);
                }catch (Exception e){ }
            }
        }
        ThreadManager.getMainPool().submit(new RegisterPhoneTask());
    }

    /**
     * Registers a username account. It resets GuestUpgradeManager on the calling thread before
     * queuing, cleans tgid the same way as registerByPhone, sends no SMS code, and signs with
     * officicalPayGetParamSortSignUser rather than signLegacy.
     */
    public void registerByUsername(final Context context, final SharedPreferences sharedPreferences, final String username, final String password, final RequestHelper requestHelper, final HttpCallback callback) {
        GuestUpgradeManager.getInstance().reset();
        class RegisterUsernameTask implements Runnable{
            @Override
            public void run() {
                try{
                    final String registerUrl = SdkConfig.sdkBaseUrl + "/login_register/username_reg";
                    String appkey = AppManager.getInstance().getAppKey();
                    Map<String,String> offparamsort=new HashMap<>();
                    String tgid = sharedPreferences.getString("tgid_chan","1");
                    if(!StrUtilsSDK.isExitEmptyParameter(tgid) && tgid.contains("_")){
                        tgid = tgid.replace("_","");
                    }
                    if(StrUtilsSDK.isExitEmptyParameter(tgid)) tgid = "1";

                    offparamsort.put("tgid",tgid);
                    offparamsort.put("username",username);
                    offparamsort.put("pwd",password);
                    offparamsort.put("user_from",appkey);
                    offparamsort.put("is_simulator",AppManager.getInstance().isRootedDevice ? "-1" : "1");
                    // The return value is not kept, so the request sends whatever this call leaves
                    // in offparamsort.
                    StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                    offparamsort.put("url",registerUrl);
                    // No JWT setting is made here, so the request goes out with whatever setting
                    // the passed helper already has.
                    requestHelper.requestOnActivity(this,(Activity)context,true,offparamsort,callback);
                }catch (Exception e){ }
            }
        }
        ThreadManager.getMainPool().submit(new RegisterUsernameTask());
    }

    /**
     * Fetches the list of phone area codes for the running app key. There is no try in this task,
     * so an exception ends it without calling back.
     */
    public void getPhoneAreaList(final RequestHelper requestHelper, final HttpCallback callback, final Context context) {
        class PhoneAreaListTask implements Runnable{
            @Override
            public void run() {
                final String getPhoneAreaUrl = SdkConfig.sdkBaseUrl + "/get_phone_area/phone_area";
                String appkey = AppManager.getInstance().getAppKey();
                Map<String, String> offparamsort=new HashMap<>();
                offparamsort.put("user_from",appkey);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url",getPhoneAreaUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new PhoneAreaListTask());
    }

    /**
     * Asks whether the hidden-game notice for member mid was already shown today. Hosts with
     * version code below 410 and no valid session send gid as id; every other case sends id 0 and
     * gid as ids. For example, version 400 with an invalid session sends id=gid, while version 400
     * with a valid session sends id=0 and ids=gid.
     */
    public void checkHiddenGameNotice(final Context context, final String gid, final RequestHelper requestHelper, final HttpCallback callback, final String mid) {
        class HiddenGameNoticeTask implements Runnable{
            @Override
            public void run() {
                Map<String,String> offparamsort;
                offparamsort=new HashMap<>();
                offparamsort.put("mid", mid);
                // Both conditions must hold for the old single-id form; a valid session or version
                // 410 and up is enough to switch to the ids form.
                if((SdkSession.getInstance().getVersionCode() < 410) && !AppManager.getInstance().isSessionValid)
                    offparamsort.put("id",gid);
                else{
                    offparamsort.put("id","0");
                    offparamsort.put("ids",gid);
                }
                String appkey = AppManager.getInstance().getAppKey();
                offparamsort.put("user_from",appkey);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url",SdkConfig.sdkBaseUrl+ "/login_register/is_hidden_game_notice_today");
                requestHelper.requestOnActivity(this,(Activity)context,true,offparamsort,callback);
            }
        }
        ThreadManager.getMainPool().submit(new HiddenGameNoticeTask());
    }

    /**
     * Logs in with loginname and loginpwd, sent as logindata and loginpass. GuestUpgradeManager is
     * reset on the calling thread before the task is queued, and isShowLoading is passed straight
     * through to requestOnActivity.
     */
    public void login(final Context context, final String loginname, final String loginpwd, final boolean isShowLoading, final RequestHelper requestHelper, final HttpCallback callback) {
        GuestUpgradeManager.getInstance().reset();
        class LoginTask implements Runnable{
            @Override
            public void run() {
                final String loginUrl = SdkConfig.sdkBaseUrl + "/login_register/login";
                Map<String,String> offparamsort = new HashMap<>();
                offparamsort.put("logindata",loginname);
                offparamsort.put("loginpass",loginpwd);
                String appkey=AppManager.getInstance().getAppKey();
                offparamsort.put("user_from",appkey);
                offparamsort.put("is_simulator", AppManager.getInstance().isRootedDevice ? "-1" : "1");
                // signLegacy is used here, while mobileCodeLogin signs with signAndroidKey; the
                // signer has to match the endpoint.
                offparamsort=new RequestSigner().signLegacy(offparamsort);
                offparamsort.put("url",loginUrl);
                // JWT is switched off before this request, as for registration and password
                // recovery, and stays off on this helper afterwards.
                requestHelper.setJwtEnabled(false);
                requestHelper.requestOnActivity(this,(Activity) context,isShowLoading, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new LoginTask());
    }

    /**
     * Resets the login password using an SMS code. phone is sent exactly as given, without the
     * area-code prefix the SMS methods build, so any prefix the code was sent with has to be part
     * of phone already.
     */
    public void findPassword(final Context context, final String phone, final String newpwd, final String mobilecode, final RequestHelper requestHelper, final HttpCallback callback) {
        class FindPasswordTask implements Runnable {
            @Override
            public void run() {
                final String findPasswordUrl = SdkConfig.sdkBaseUrl + "/pwd_opera/findpass";
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("phone", phone);
                offparamsort.put("newpwd", newpwd);
                offparamsort.put("mobilecode", mobilecode);
                String appkey = AppManager.getInstance().getAppKey();
                offparamsort.put("appkey",appkey);
                // The app key goes out under appkey here, while login and registration send it as
                // user_from.
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", findPasswordUrl);
                requestHelper.setJwtEnabled(false);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new FindPasswordTask());
    }

    /**
     * Resets a password for the logged-in member on the market base URL. Besides the regular
     * signature it sends its own sign field: the MD5 of mid, mobilecode, newpwd and phone joined
     * in that order and followed by a fixed key from PrivateKeyOrConstant, then trimmed. For mid
     * 7, code 1234, password pw and phone 555 the hashed text begins 71234pw555.
     */
    public void activeFindPassword(final Context context, final String phone, final String newpwd, final String mobilecode, final String type, final RequestHelper requestHelper, final HttpCallback callback) {
        class ActiveFindPasswordTask implements Runnable{
            @Override
            public void run() {
                String findPasswordUrl = SdkConfig.marketBaseUrl + "/member/active_findpass2";
                Map<String, String> offparamsort = new HashMap<>();
                // With no logged-in member this dereference throws and, as the task has no try, it
                // ends without calling back.
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                // The concatenation order is part of the check: swapping any two values changes
                // the hash even when the values themselves are the same.
                String sign = Md5Hasher.md5(mid+mobilecode+newpwd+phone+PrivateKeyOrConstant.HHKHDHJF()).trim();
                offparamsort.put("url", findPasswordUrl);
                offparamsort.put("sign",sign);
                offparamsort.put("type",type);
                offparamsort.put("mid",mid);
                offparamsort.put("phone",phone);
                offparamsort.put("newpwd",newpwd);
                offparamsort.put("mobilecode",mobilecode);
                String appkey = AppManager.getInstance().getAppKey();
                offparamsort.put("user_from",appkey);
                offparamsort = StrUtilsSDK.getYHParamSortSign2(offparamsort);
                offparamsort.put("url", findPasswordUrl);
                // JWT is enabled for this request, the opposite of findPassword.
                requestHelper.setJwtEnabled(true);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new ActiveFindPasswordTask());
    }

    /**
     * Fetches one page of game cards for the member's current small account (guid), with is_update
     * sent as 1 on every call. Failures are printed and logged, and the callback is not called.
     */
    public void getCardList(final Context context, final String page, final RequestHelper requestHelper, final HttpCallback callback) {
        class CardListTask implements Runnable{
            @Override
            public void run() {
                try {
                    String getCardUrl = SdkConfig.sdkBaseUrl + "/game_card/card_list";
                    Map<String, String> offparamsort = new HashMap<>();
                    // A missing member or small account in the session throws here and lands in
                    // the catch below.
                    offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                    String appkey = AppManager.getInstance().getAppKey();
                    offparamsort.put("appkey",appkey);
                    offparamsort.put("page", page);
                    offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                    offparamsort.put("is_update","1");
                    StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                    offparamsort.put("url", getCardUrl);
                    requestHelper.requestOnActivity(this,(Activity) context,false, offparamsort, callback);
                }catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        }
        ThreadManager.getMainPool().submit(new CardListTask());
    }

    /**
     * Claims a serial for cardid on the current small account, sending the session's role info.
     * Each empty area, area id, role name or role id is sent as -1, so a role with no game_area_id
     * but role name Hero sends game_area_id=-1 and game_role_name=Hero.
     */
    public void getCardSn(final RequestHelper requestHelper, final Context context, final String cardid, final HttpCallback callback) {
        class CardSnTask implements Runnable {
            @Override
            public void run() {
                String getCardSnUrl = SdkConfig.sdkBaseUrl + "/game_card_sn/get_sn";
                Map<String, String> offparamsort = new HashMap<>();
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("cardid", cardid);
                offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                String appkey = AppManager.getInstance().getAppKey();
                offparamsort.put("appkey", appkey);
                // StrUtilsSDK.IsKong decides emptiness; the -1 placeholder means the field is
                // never sent empty.
                offparamsort.put("game_area", StrUtilsSDK.IsKong(UserSessionData.roleInfo.game_area) ? "-1" : UserSessionData.roleInfo.game_area);
                offparamsort.put("game_area_id", StrUtilsSDK.IsKong(UserSessionData.roleInfo.game_area_id) ? "-1" : UserSessionData.roleInfo.game_area_id);
                offparamsort.put("game_role_name", StrUtilsSDK.IsKong(UserSessionData.roleInfo.game_role_name) ? "-1" : UserSessionData.roleInfo.game_role_name);
                offparamsort.put("game_role_id", StrUtilsSDK.IsKong(UserSessionData.roleInfo.game_role_id) ? "-1" : UserSessionData.roleInfo.game_role_id);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", getCardSnUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new CardSnTask());
    }

    /**
     * Like getCardSn, but the area, role name, role id, chosen content and message come from the
     * caller and are sent as given; only game_area_id is still read from the session with the -1
     * fallback.
     */
    public void getCardSnWithArea(final RequestHelper requestHelper, final Context context, final String cardid, final String gameArea, final String gameRoleName, final String gameRoleId, final String chooseContent, final String message, final HttpCallback callback) {
        class CardSnAreaTask implements Runnable {
            @Override
            public void run() {
                String getCardSnUrl = SdkConfig.sdkBaseUrl + "/game_card_sn/get_sn";
                Map<String, String> offparamsort = new HashMap<>();
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("cardid", cardid);
                offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                String appkey = AppManager.getInstance().getAppKey();
                offparamsort.put("appkey", appkey);
                offparamsort.put("game_area_id", StrUtilsSDK.IsKong(UserSessionData.roleInfo.game_area_id) ? "-1" : UserSessionData.roleInfo.game_area_id);
                offparamsort.put("game_area", gameArea);
                offparamsort.put("game_role_name", gameRoleName);
                offparamsort.put("game_role_id", gameRoleId);
                offparamsort.put("choose_content", chooseContent);
                offparamsort.put("message", message);
                // notin names message and game_role_id and is handed with the map to
                // requestOnActivityChecked, the only request in this class made through that
                // method.
                List<String> notin = new LinkedList<>();
                notin.add("message");
                notin.add("game_role_id");
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", getCardSnUrl);
                requestHelper.requestOnActivityChecked(this,(Activity) context,true, offparamsort, notin, callback);
            }
        }
        ThreadManager.getMainPool().submit(new CardSnAreaTask());
    }

    /**
     * Fetches the details of one card; the Activity is taken directly, so no cast is involved, and
     * loading is shown.
     */
    public void getCardInfo(final Activity activity, final RequestHelper requestHelper, final String cardid, final HttpCallback callback) {
        class CardInfoTask implements Runnable {
            @Override
            public void run() {
                String getKyInfoUrl = SdkConfig.sdkBaseUrl + "/game_card/card_info";
                Map<String, String> offparamsort = new HashMap<>();
                offparamsort.put("cardid", cardid);
                String appkey = AppManager.getInstance().getAppKey();
                offparamsort.put("appkey", appkey);
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", getKyInfoUrl);
                requestHelper.requestOnActivity(this,activity,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new CardInfoTask());
    }

    /**
     * Fetches the member's info. A null member_data is sent as mid 0 instead of failing, but a
     * missing base info throws and is only logged, without calling back.
     */
    public void getMemberInfo(final RequestHelper requestHelper, final Context context, final HttpCallback callback) {
        class MemberInfoTask implements Runnable{
            @Override
            public void run() {
                try {
                    String getMemberInfoUrl = SdkConfig.sdkBaseUrl + "/login_register/get_member_info";
                    Map<String, String> offparamsort = new HashMap<>();
                    offparamsort.put("appkey", AppManager.getInstance().getAppKey());
                    // getUserBaseInfo is called for the null check, then userBaseInfo is read
                    // directly for the mid itself.
                    offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data == null ? "0" : UserSessionData.userBaseInfo.member_data.mid);
                    StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                    offparamsort.put("url", getMemberInfoUrl);
                    requestHelper.requestOnActivity(this,(Activity) context,false, offparamsort, callback);
                }catch (Exception e){ LogUtils.error(e.toString()); }
            }
        }
        ThreadManager.getMainPool().submit(new MemberInfoTask());
    }

    /**
     * Pages through cards the member already received, keyed by mid, game id gid and small account
     * guid, and signed with getYHUserCentreSign, whose result replaces the map. Any exception is
     * swallowed unlogged.
     */
    public void hasReceivedCard(final Context context, final String page, final RequestHelper requestHelper, final HttpCallback callback) {
        class HasReceiveCardTask implements Runnable{
            @Override
            public void run() {
                try {
                    String hasCardUrl = SdkConfig.sdkBaseUrl + "/game_card/has_receive_card";
                    Map<String, String> offparamsort = new HashMap<>();
                    offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                    offparamsort.put("gid", UserSessionData.userBaseInfo.gid);
                    offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                    offparamsort.put("page", page);
                    offparamsort=StrUtilsSDK.getYHUserCentreSign(offparamsort);
                    offparamsort.put("url", hasCardUrl);
                    requestHelper.requestOnActivity(this,(Activity) context,false, offparamsort, callback);
                }catch (Exception e){ }
            }
        }
        ThreadManager.getMainPool().submit(new HasReceiveCardTask());
    }

    /**
     * Posts mid and the app key (as ident_id) to a caller-supplied url, so one task serves any
     * endpoint that takes only these two fields and the officicalPayGetParamSortSignUser
     * signature. Exceptions are swallowed.
     */
    public void submitStringTask(final String url, final Context context, final RequestHelper requestHelper, final HttpCallback callback) {
        class SubmitStringTask implements Runnable{
            @Override
            public void run() {
                try {
                    Map<String,String> offparamsort = new HashMap<>();
                    offparamsort.put("mid",  UserSessionData.getUserBaseInfo().member_data.mid);
                    offparamsort.put("ident_id", AppManager.getInstance().getAppKey());
                    StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                    offparamsort.put("url", url);
                    requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
                }catch (Exception e){ }
            }
        }
        ThreadManager.getMainPool().submit(new SubmitStringTask());
    }
    /**
     * Claims a coupon of coupon_type_id for the member; randomString and rewardModule are passed
     * through unchanged under keys of the same names, and no loading is shown.
     */
    public void getCoupon(final Context context, final String coupon_type_id, final String randomString, final String rewardModule, final RequestHelper requestHelper, final HttpCallback callback) {
        class CouponTask implements Runnable{
            @Override
            public void run() {
                String getCouponUrl = SdkConfig.sdkBaseUrl + "/game_coupon/get_coupon";
                Map<String, String> offparamsort = new HashMap<>();
                offparamsort.put("appkey", AppManager.getInstance().getAppKey());
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("coupon_type_id", coupon_type_id);
                offparamsort.put("randomString", randomString);
                offparamsort.put("rewardModule", rewardModule);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", getCouponUrl);
                requestHelper.requestOnActivity(this,(Activity) context,false, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new CouponTask());
    }

    /**
     * Checks a coupon against an order on the pay base URL's couponCheck path, sending price, role
     * name, area and the stored area_code. The id argument goes out as coupon_id, and exceptions
     * are swallowed.
     */
    public void submitCouponTask(final Context context, final RequestHelper requestHelper, final String id, final String coupon_type_id, final String coupon_game_price, final String game_area, final String game_role_name, final HttpCallback callback) {
        class SubmitCouponTask implements Runnable{
            @Override
            public void run() {
                try {
                    Map<String,String> offpar=new HashMap<>();
                    offpar.put("game_price",coupon_game_price);
                    offpar.put("game_role_name",game_role_name);
                    offpar.put("game_area",game_area);
                    offpar.put("coupon_id",id);
                    offpar.put("coupon_type_id",coupon_type_id);
                    offpar.put("ident_id",AppManager.getInstance().getAppKey());
                    // area_code is read from SharedPreferences, where saveAreaInfo writes it; 886
                    // is used only while no area_code has been stored.
                    offpar.put("area_code",AppUtils2.getSharedPreferences().getString("area_code", "886"));
                    offpar.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                    // getYHParamSortSign is the signer for the pay base URL calls here, and its
                    // result replaces the map.
                    offpar = StrUtilsSDK.getYHParamSortSign(offpar);
                    offpar.put("url",SdkConfig.payBaseUrl+ ApiPath.couponCheck);
                    requestHelper.requestOnActivity(this,(Activity) context,true, offpar, callback);
                }catch (Exception e){ }
            }
        }
        ThreadManager.getMainPool().submit(new SubmitCouponTask());
    }

    /**
     * Lists the member's small accounts, sending the current guid; x7BaseAct2SDK is passed as the
     * Activity directly, with no cast.
     */
    public void getSmallAccountList(final X7BaseAct2SDK x7BaseAct2SDK, final RequestHelper requestHelper, final HttpCallback callback) {
        class SmallAccountListTask implements Runnable {
            @Override
            public void run() {
                final String smallAccountUrl = SdkConfig.sdkBaseUrl +"/smallaccount/smallaccount_list";
                Map<String, String> offparamsort=new HashMap<>();
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                offparamsort.put("user_from",  AppManager.getInstance().getAppKey());
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", smallAccountUrl);
                requestHelper.requestOnActivity(this,x7BaseAct2SDK,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new SmallAccountListTask());
    }

    /**
     * Renames the small account in smallAccountBean. Its guid and its own appkey are sent rather
     * than the running app key, so the bean may belong to another app key.
     */
    public void editSmallAccountName(final Context context, final RequestHelper requestHelper, final SmallaccountBean smallAccountBean, final String smallaccount_name, final HttpCallback callback) {
        class SmallAccountEditTask implements Runnable{
            @Override
            public void run() {
                final String smallAccountEditUrl = SdkConfig.sdkBaseUrl + "/smallaccount/smallaccount_edit";
                Map<String, String> offparamsort = new HashMap<>();
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("guid", smallAccountBean.guid);
                offparamsort.put("smallaccount_name", smallaccount_name);
                offparamsort.put("user_from",  smallAccountBean.appkey);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", smallAccountEditUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new SmallAccountEditTask());
    }

    /**
     * Changes the payment password on the legacy base URL, sending the old and new values as given
     * and signing with getOldParamSortSign.
     */
    public void editPayPassword(final RequestHelper requestHelper, final Context context, final String oldpaypwd, final String newpaypwd, final HttpCallback callback) {
        class EditPayPasswordTask implements Runnable{
            @Override
            public void run() {
                try {
                    String editPayUrl = SdkConfig.legacyBaseUrl + "/member/editpaypwd";
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("old_pay_pwd",oldpaypwd);
                    paramsMap.put("new_pay_pwd",newpaypwd);
                    paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);

                    // The return value is not kept; the request sends whatever this call leaves in
                    // paramsMap.
                    StrUtilsSDK.getOldParamSortSign(paramsMap);
                    paramsMap.put("url",editPayUrl);
                    requestHelper.requestOnActivity(this,(Activity)context,true,paramsMap,callback);
                }catch (Exception e){ LogUtils.error(e.toString()); }
            }
        }
        ThreadManager.getMainPool().submit(new EditPayPasswordTask());
    }

    /**
     * Changes the login password on the legacy base URL with the app key and mid; here the
     * signer's result replaces paramsMap.
     */
    public void editLoginPassword(final String oldpwd, final String newpwd, final Context context, final RequestHelper requestHelper, final HttpCallback callback) {
        class EditLoginPasswordTask implements Runnable{
            @Override
            public void run() {
                try {
                    String editUrl = SdkConfig.legacyBaseUrl + "/member/editloginpass";
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("oldpass",oldpwd);
                    paramsMap.put("newpass",newpwd);
                    paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                    paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                    paramsMap=StrUtilsSDK.getOldParamSortSign(paramsMap);
                    paramsMap.put("url",editUrl);
                    requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
                }catch (Exception e){ LogUtils.error(e.toString()); }
            }
        }
        ThreadManager.getMainPool().submit(new EditLoginPasswordTask());
    }

    /**
     * Binds a phone to the member with an SMS code, prefixing the area code with a hyphen as
     * sendSmsCode does, so the number matches the one the code was sent to.
     */
    public void bindPhone(final RequestHelper requestHelper, final Context context, final String area_code, final String verificationCode, final String phone, final HttpCallback callback) {
        class BindPhoneTask implements Runnable {
            @Override
            public void run() {
                try {
                    String bindPhoneUrl = SdkConfig.sdkBaseUrl + "/phone_opera/bind";
                    Map<String, String> paramsMap = new HashMap<>();
                    if(!StrUtilsSDK.isExitEmptyParameter(area_code))
                        paramsMap.put("phone",area_code+"-"+phone);
                    else
                        paramsMap.put("phone",phone);
                    paramsMap.put("mobilecode",verificationCode);
                    paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                    paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                    paramsMap=new RequestSigner().signLegacy(paramsMap);
                    paramsMap.put("url",bindPhoneUrl);
                    requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
                }catch (Exception e){ LogUtils.error(e.toString()); }
            }
        }
        ThreadManager.getMainPool().submit(new BindPhoneTask());
    }

    /**
     * Unbinds the member's phone using only the SMS code and mid; no phone number or app key is
     * sent.
     */
    public void unbindPhone(final RequestHelper requestHelper, final Context context, final String mobilecode, final HttpCallback callback) {
        class UnbindPhoneTask implements Runnable{
            @Override
            public void run() {
                try {
                    String unbindPhoneUrl = SdkConfig.sdkBaseUrl + "/phone_opera/unbind";
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("mobilecode",mobilecode);
                    paramsMap.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                    paramsMap=new RequestSigner().signLegacy(paramsMap);
                    paramsMap.put("url",unbindPhoneUrl);
                    requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
                }catch (Exception e){ LogUtils.error(e.toString()); }
            }
        }
        ThreadManager.getMainPool().submit(new UnbindPhoneTask());
    }

    /**
     * Adds a small account named smallAccountName under the running app key; there is no try, so a
     * missing member ends the task without calling back.
     */
    public void addSmallAccount(final String smallAccountName, final RequestHelper requestHelper, final Context context, final HttpCallback callback) {
        class AddSmallAccountTask implements Runnable{
            @Override
            public void run() {
                final String addSmallAccountUrl = SdkConfig.sdkBaseUrl + "/smallaccount/smallaccount_add";
                Map<String, String> offparamsort = new HashMap<>();
                offparamsort.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                offparamsort.put("user_from",  AppManager.getInstance().getAppKey());
                offparamsort.put("smallaccount_name",smallAccountName);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", addSmallAccountUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new AddSmallAccountTask());
    }

    /**
     * Sets a first payment password. The same value is sent as pay_pwd and pay_pwd_two, so the
     * confirmation field matches by construction.
     */
    public void setPayPassword(final Context context, final RequestHelper requestHelper, final String newpaypwd, final HttpCallback callback) {
        class SetPayPasswordTask implements Runnable{
            @Override
            public void run() {
                String setPayUrl = SdkConfig.legacyBaseUrl + "/member/setpaypwd";
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("pay_pwd",newpaypwd);
                paramsMap.put("pay_pwd_two",newpaypwd);
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                StrUtilsSDK.getOldParamSortSign(paramsMap);
                paramsMap.put("url",setPayUrl);
                requestHelper.requestOnActivity(this,(Activity)context,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new SetPayPasswordTask());
    }

    /**
     * 用验证码设置支付密码（找回支付密码后）
     */
    public void setPayPasswordWithCode(final Context context, final RequestHelper requestHelper, final String mobilecode, final String newpaypwd, final String codetype, final HttpCallback callback) {
        // Same request as setPayPassword with mobilecode and codetype added, still signed with
        // getOldParamSortSign.
        class SetPayPasswordWithCodeTask implements Runnable{
            @Override
            public void run() {
                String setPayUrl = SdkConfig.legacyBaseUrl + "/member/setpaypwd";
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("pay_pwd",newpaypwd);
                paramsMap.put("pay_pwd_two",newpaypwd);
                paramsMap.put("mobilecode", mobilecode);
                // A null codetype is sent as an empty string rather than left out of the map.
                paramsMap.put("codetype", codetype == null ? "" : codetype);
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                StrUtilsSDK.getOldParamSortSign(paramsMap);
                paramsMap.put("url",setPayUrl);
                requestHelper.requestOnActivity(this,(Activity)context,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new SetPayPasswordWithCodeTask());
    }

    /**
     * Switches to the small account in smallAccountBean, sending its guid and its appkey as
     * user_from. This method does not change the session's guid itself.
     */
    public void switchSmallAccount(final RequestHelper requestHelper, final SmallaccountBean smallAccountBean, final Context context, final HttpCallback callback) {
        class SwitchSmallAccountTask implements Runnable{
            @Override
            public void run() {
                try {
                    String smallAccountSwitchUrl = SdkConfig.sdkBaseUrl + "/smallaccount/smallaccount_switch";
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("guid",smallAccountBean.guid);
                    paramsMap.put("user_from",smallAccountBean.appkey);
                    paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                    StrUtilsSDK.officicalPayGetParamSortSignUser(paramsMap);
                    paramsMap.put("url",smallAccountSwitchUrl);
                    requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
                }catch (Exception e){ LogUtils.error(e.toString()); }
            }
        }
        ThreadManager.getMainPool().submit(new SwitchSmallAccountTask());
    }

    /**
     * Pages the member's recharge records for the session's game id, signed with
     * getYHUserCentreSign.
     */
    public void getRechargeList(final RequestHelper requestHelper, final String page, final Context context, final HttpCallback callback) {
        class RechargeListTask implements Runnable{
            @Override
            public void run() {
                final String rechargeListUrl = SdkConfig.sdkBaseUrl + "/util/recharge_list";
                Map<String,String> offparamsort=new HashMap<>();
                offparamsort.put("page",page);
                offparamsort.put("gid",UserSessionData.userBaseInfo.gid);
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort=StrUtilsSDK.getYHUserCentreSign(offparamsort);
                offparamsort.put("url",rechargeListUrl);
                requestHelper.requestOnActivity(this,(Activity)context,true,offparamsort,callback);
            }
        }
        ThreadManager.getMainPool().submit(new RechargeListTask());
    }

    /**
     * Pages the member's messages for the current small account and app key; loading is shown.
     */
    public void getContentMessage(final RequestHelper requestHelper, final Context context, final String page, final HttpCallback callback) {
        class ContentMessageTask implements Runnable{
            @Override
            public void run() {
                final String contentUrl = SdkConfig.sdkBaseUrl + "/content_message/index";
                Map<String,String> offparamsort=new HashMap<>();
                offparamsort.put("page",page);
                offparamsort.put("appkey", AppManager.getInstance().getAppKey());
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid );
                offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url",contentUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new ContentMessageTask());
    }

    /**
     * page is an int here and is sent as its decimal string, so 2 is sent as 2; the path comes
     * from ApiPath.pagedList.
     */
    public void getPagedList(final RequestHelper requestHelper, final Context context, final int page, final HttpCallback callback) {
        class PagedListTask implements Runnable {
            @Override
            public void run() {
                String pagedListUrl = SdkConfig.sdkBaseUrl + ApiPath.pagedList;
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("page", String.valueOf(page));
                StrUtilsSDK.officicalPayGetParamSortSignUser(paramsMap);
                paramsMap.put("url", pagedListUrl);
                requestHelper.requestOnActivity(this, (Activity) context, true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new PagedListTask());
    }

    /**
     * Lists coupons usable for a price and area with query_type 3. It goes through requestAsync
     * without the context, so there is no Activity cast and no loading indicator; exceptions are
     * logged and printed.
     */
    public void getCouponPrice(final Context context, final RequestHelper requestHelper, final String coupon_id, final String is_month_card_guide, final String coupon_type_id, final int page, final String game_price, final String game_area, final HttpCallback callback) {
        class CouponPriceTask implements Runnable{
            @Override
            public void run() {
                try {
                    String getCouponPriceUrl = SdkConfig.payBaseUrl + ApiPath.couponList;
                    Map<String,String> paramsMap = new HashMap<>();
                    paramsMap.put("ident_id", AppManager.getInstance().getAppKey());
                    paramsMap.put("query_type", "3");
                    paramsMap.put("game_area", game_area);
                    paramsMap.put("coupon_id", coupon_id);
                    paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                    paramsMap.put("game_price", game_price);
                    paramsMap.put("page", String.valueOf(page));
                    paramsMap.put("is_month_card_guide", is_month_card_guide);
                    paramsMap.put("coupon_type_id", coupon_type_id);
                    paramsMap.put("guid", UserSessionData.getUserBaseInfo().smallaccount.guid);
                    paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                    paramsMap.put("url", getCouponPriceUrl);
                    requestHelper.requestAsync(false, paramsMap, callback);
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                    e.printStackTrace();
                }
            }
        }
        ThreadManager.getMainPool().submit(new CouponPriceTask());
    }

    /**
     * Validates the voucher input before queuing: an empty couponId shows a toast on the calling
     * thread and returns, with no request and no callback.
     */
    public void verifyVoucherCode(final RequestHelper requestHelper, final Context context, final String couponId, final String coupon_type_id, final String pay_way, final String payment_type, final String is_month_card_guide, final String card_type, final String game_price, final String game_area, final HttpCallback callback) {
        if(TextUtils.isEmpty(couponId)) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_voucher_code));
            return;
        }
        class VoucherCodeTask implements Runnable{
            @Override
            public void run() {
                String voucherCodeUrl = SdkConfig.payBaseUrl + ApiPath.couponCheck;
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("ident_id", AppManager.getInstance().getAppKey());
                paramsMap.put("coupon_id", couponId);
                paramsMap.put("coupon_type_id", coupon_type_id);
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("game_price", game_price);
                paramsMap.put("game_area", game_area);
                // query_type 3 matches getCouponPrice, pay and getMonthCardGuideConsumption.
                paramsMap.put("query_type", "3");
                paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                paramsMap.put("pay_way",pay_way);
                paramsMap.put("payment_type",payment_type);
                // card_type is only sent when the session is not valid, the same rule
                // getMonthCardGuideConsumption follows.
                if(!AppManager.getInstance().isSessionValid)
                    paramsMap.put("card_type",card_type);
                paramsMap.put("is_month_card_guide",is_month_card_guide);
                paramsMap.put("guid",UserSessionData.getUserBaseInfo().smallaccount.guid);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", voucherCodeUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new VoucherCodeTask());
    }

    /**
     * Submits a chosen voucher to the same couponCheck path as verifyVoucherCode, but with only
     * area, coupon ids, app key, stored area_code and mid.
     */
    public void submitVoucherTask(final Context context, final RequestHelper requestHelper, final String id, final String coupon_type_id, final String game_area, final HttpCallback callback) {
        class SubmitVoucherTask implements Runnable{
            @Override
            public void run() {
                String submitVoucherUrl = SdkConfig.payBaseUrl + ApiPath.couponCheck;
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("game_area", game_area);
                paramsMap.put("coupon_id", id);
                paramsMap.put("coupon_type_id", coupon_type_id);
                paramsMap.put("ident_id", AppManager.getInstance().getAppKey());
                paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", submitVoucherUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new SubmitVoucherTask());
    }

    /**
     * Records that the member opened recommendation id, on the pay base URL.
     */
    public void reportAdRecord(final Context context, final RequestHelper requestHelper, final String id, final HttpCallback callback) {
        class AdRecordTask implements Runnable{
            @Override
            public void run() {
                String adRecordUrl = SdkConfig.payBaseUrl + "/recommend/ad_recorder";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("recommend_id", id);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", adRecordUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new AdRecordTask());
    }

    /**
     * Fetches the recommendation ad for the member and app key on the pay base URL.
     */
    public void getAd(final Activity activity, final RequestHelper requestHelper, final HttpCallback callback) {
        class GetAdTask implements Runnable{
            @Override
            public void run() {
                String getAdUrl = SdkConfig.payBaseUrl + "/recommend/get_ad";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", getAdUrl);
                requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new GetAdTask());
    }

    /**
     * Claims a random serial for cardid on the current small account; unlike getCardSn no role
     * info is sent.
     */
    public void getRandomCardSn(final RequestHelper requestHelper, final String cardid, final Context context, final HttpCallback callback) {
        class RandomCardSnTask implements Runnable{
            @Override
            public void run() {
                String randomCardSnUrl = SdkConfig.sdkBaseUrl + "/game_card_sn/get_random_sn";
                Map<String, String> offparamsort = new HashMap<>();
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("cardid", cardid);
                offparamsort.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                offparamsort.put("appkey", AppManager.getInstance().getAppKey());
                StrUtilsSDK.officicalPayGetParamSortSignUser(offparamsort);
                offparamsort.put("url", randomCardSnUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new RandomCardSnTask());
    }

    /**
     * Fetches customer-service info. mid falls back to 0 whenever reading the member fails, so
     * this also works before login, and the failure is logged.
     */
    public void getCustomerInfo(final Context context, final RequestHelper requestHelper, final HttpCallback callback, final boolean isshowdialog) {
        class CustomerInfoTask implements Runnable{
            @Override
            public void run() {
                String customerInfoUrl = SdkConfig.sdkBaseUrl + "/util/get_customer_info";
                Map<String,String> offparamsort = new HashMap<>();
                String appkey=AppManager.getInstance().getAppKey();
                offparamsort.put("appkey",appkey);
                String mid = "0";
                try{
                    mid = UserSessionData.getUserBaseInfo().member_data.mid;
                }catch (Exception e){mid = "0";LogUtils.error(e.toString());}
                offparamsort.put("mid",mid);
                offparamsort=new RequestSigner().signLegacy(offparamsort);
                offparamsort.put("url",customerInfoUrl);
                requestHelper.requestOnActivity(this,(Activity) context,isshowdialog,offparamsort,callback);
            }
        }
        ThreadManager.getMainPool().submit(new CustomerInfoTask());
    }

    /**
     * Fetches chat configuration. Most values become 0 when empty, but role_id and username fall
     * back only when null, so an empty role_id is sent as an empty string. The keys differ from
     * the arguments: gname goes out as username, sdk_gid as gametype and username as sdk_username.
     */
    public void getImConfig(Context context, String question_type, String gname, String sdk_gid, String gid, String guid, String username, String role_id, String appkey, String mid, String sdk_mid, RequestHelper requestHelper, HttpCallback callback) {
        class ImConfigTask implements Runnable {
            @Override
            public void run() {
                String returnResultUrl = SdkConfig.marketBaseUrl + "/config/im_config";
                Map<String, String> central = new HashMap<>();
                central.put("question_type",question_type);
                central.put("username",StrUtilsSDK.isExitEmptyParameter(gname) ? "0":gname);
                central.put("gametype",StrUtilsSDK.isExitEmptyParameter(sdk_gid) ? "0":sdk_gid);
                central.put("gid",StrUtilsSDK.isExitEmptyParameter(gid) ? "0":gid);
                central.put("guid",StrUtilsSDK.isExitEmptyParameter(guid) ? "0":guid);
                central.put("role_id",role_id == null ? "0":role_id);
                central.put("sdk_username",username == null ? "0":username);
                central.put("appkey",StrUtilsSDK.isExitEmptyParameter(appkey) ? "0":appkey);
                central.put("mid",StrUtilsSDK.isExitEmptyParameter(mid) ? "0":mid);
                central.put("sdk_mid",StrUtilsSDK.isExitEmptyParameter(sdk_mid) ? "0":sdk_mid);
                // getYHParamSortSign2 signs this market base URL call, as in activeFindPassword
                // and bindEmail.
                central=StrUtilsSDK.getYHParamSortSign2(central);
                central.put("url", returnResultUrl);
                requestHelper.requestOnActivity(this,(Activity) context, true, central, callback);
            }
        }
        ThreadManager.getMainPool().submit(new ImConfigTask());
    }

    /**
     * Logs in with an SMS code sent to a phone or email. With an area code the login data becomes
     * area code, hyphen, value, so 852 and 91234567 give 852-91234567; with an empty area code the
     * value is sent unchanged. GuestUpgradeManager is reset on the calling thread first.
     */
    public void mobileCodeLogin(final Activity activity, final String area_code, final String phoneOremail, final String mobilecode, final RequestHelper requestHelper, final HttpCallback callback) {
        GuestUpgradeManager.getInstance().reset();
        class MobileCodeLoginTask implements Runnable{
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap();
                if(!StrUtilsSDK.isExitEmptyParameter(area_code))
                    paramsMap.put("logindata",area_code+"-"+phoneOremail);
                else
                    paramsMap.put("logindata",phoneOremail);
                paramsMap.put("mobilecode",mobilecode);
                paramsMap.put("user_from", AppManager.getInstance().getAppKey());
                paramsMap.put("is_simulator",AppManager.getInstance().isRootedDevice ? "-1" : "1");
                // This endpoint is signed with signAndroidKey rather than signLegacy. The two
                // methods are not interchangeable for a given endpoint.
                paramsMap = new RequestSigner().signAndroidKey(paramsMap);
                paramsMap.put("url", SdkConfig.sdkBaseUrl + "/login_register/mobile_code_login");
                // JWT is off for this request, as for password login.
                requestHelper.setJwtEnabled(false);
                requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new MobileCodeLoginTask());
    }

    /**
     * Marks the current device as trusted for the member, verified by mobilecode and signed with
     * getYHUserCentreSign.
     */
    public void setTrustDevice(final Context context, final String mobilecode, final RequestHelper requestHelper, final HttpCallback callback) {
        class TrustDeviceTask implements Runnable{
            @Override
            public void run() {
                Map<String,String> trustParams = new HashMap<>();
                trustParams.put("appkey", AppManager.getInstance().getAppKey());
                trustParams.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                trustParams.put("mobilecode",mobilecode);
                trustParams=StrUtilsSDK.getYHUserCentreSign(trustParams);
                trustParams.put("url",SdkConfig.sdkBaseUrl+ "/login_trust_dev_sms/set_trust_dev");
                requestHelper.requestOnActivity(this,(Activity) context,true, trustParams, callback);
            }
        }
        ThreadManager.getMainPool().submit(new TrustDeviceTask());
    }

    /**
     * Logs in again with stored loginData tagged operate_type sdk; JWT is enabled on the helper,
     * the opposite of password and code login.
     */
    public void autoLogin(final Context context, final String loginData, final boolean isShowDialog, final RequestHelper requestHelper, final HttpCallback callback) {
        class AutoLoginTask implements Runnable {
            @Override
            public void run() {
                final String autoLoginUrl = SdkConfig.sdkBaseUrl +"/user/auto_login";
                Map<String, String> offparamsort=new HashMap<>();
                offparamsort.put("logindata", loginData);
                offparamsort.put("operate_type","sdk");
                offparamsort.put("user_from",  AppManager.getInstance().getAppKey());

                offparamsort.put("is_simulator",AppManager.getInstance().isRootedDevice ? "-1" : "1");
                offparamsort=StrUtilsSDK.getYHUserCentreSign(offparamsort);
                offparamsort.put("url", autoLoginUrl);
                requestHelper.setJwtEnabled(true);
                requestHelper.requestOnActivity(this,(Activity) context, isShowDialog, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new AutoLoginTask());
    }

    /**
     * Logs the member out for this app key with JWT enabled; a missing member throws and ends the
     * task without calling back.
     */
    public void loginOut(final Context context, final RequestHelper requestHelper,final HttpCallback callback) {
        class LoginOutTask implements Runnable {
            @Override
            public void run() {
                final String logoutUrl = SdkConfig.sdkBaseUrl +"/login_out/index";
                Map<String, String> offpar = new HashMap<>();
                offpar.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                String appkey = AppManager.getInstance().getAppKey();
                offpar.put("appkey",appkey);
                offpar = StrUtilsSDK.getYHUserCentreSign(offpar);
                offpar.put("url",logoutUrl);
                requestHelper.setJwtEnabled(true);
                requestHelper.requestOnActivity(this,(Activity) context,true, offpar, callback);
            }
        }
        ThreadManager.getMainPool().submit(new LoginOutTask());
    }

    /**
     * Changes the member's bound phone or email. mobilecode goes with the new value, formatted
     * with the area code as in sendSmsCode, and bind_mobilecode goes out under the key
     * unbind_mobilecode.
     */
    public void mobileInTie(final Activity activity, final String area_code, final String bind_mobilecode, final String mobilecode, final String phoneOremail, final RequestHelper requestHelper, final HttpCallback callback) {
        class MobileInTieTask implements Runnable {
            @Override
            public void run() {
                Map<String,String> paramsMap=new HashMap<>();
                paramsMap.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                paramsMap.put("mobilecode",mobilecode);
                if(!StrUtilsSDK.isExitEmptyParameter(area_code))
                    paramsMap.put("phone",area_code+"-"+phoneOremail);
                else
                    paramsMap.put("phone",phoneOremail);
                paramsMap.put("unbind_mobilecode",bind_mobilecode);
                paramsMap=new RequestSigner().signAndroidKey(paramsMap);
                paramsMap.put("url",SdkConfig.sdkBaseUrl + "/phone_opera/mobile_in_tie");
                requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new MobileInTieTask());
    }

    /**
     * Requests a login code for a phone or email, formatted with the area code as in sendSmsCode.
     * The caller's callback is wrapped so that only some server answers reach it.
     */
    public void sendMobileLoginCode(final Activity activity, final String area_code, final String phoneOremail, final RequestHelper requestHelper, final HttpCallback callback) {
        class MobileLoginCodeTask implements Runnable{
            @Override
            public void run() {
                Map<String,String> paramsMap=new HashMap<String, String>();
                if(!StrUtilsSDK.isExitEmptyParameter(area_code))
                    paramsMap.put("phone",area_code+"-"+phoneOremail);
                else
                    paramsMap.put("phone",phoneOremail);
                paramsMap=new RequestSigner().signAndroidKey(paramsMap);
                paramsMap.put("url",SdkConfig.sdkBaseUrl + "/phone_opera/mobile_get_login_code");
                // This wrapper replaces the caller's callback. The caller sees only responses this
                // code chooses to pass on, and every failed request.
                requestHelper.requestOnActivity(this,activity, true, paramsMap, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) { callback.onFailure(call, e); }
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String errorno = jsonObject.optString("errorno");
                            // errorno 1 with a valid session opens the not-registered dialog for
                            // this number instead of calling back; without a valid session the
                            // caller gets the response as a success.
                            if ("1".equals(errorno)) {
                                if (AppManager.getInstance().isSessionValid) {
                                    new LoginErrorHandler(activity).showNoRegisterDialog(area_code, phoneOremail);
                                } else {
                                    callback.onSuccess(call,response);
                                }
                            } else if ("-1".equals(errorno)) {
                                ToastUtils.show(activity, jsonObject.optString("errormsg"));
                            } else if ("0".equals(errorno)) {
                                callback.onSuccess(call,response);
                            }
                        } catch (Exception e) {
                            // A body that is not JSON is only logged; the caller gets neither
                            // success nor failure.
                            LogUtils.error(e.toString());
                        }
                    }
                });
            }
        }
        ThreadManager.getMainPool().submit(new MobileLoginCodeTask());
    }

    /**
     * Fetches the exit ad for this game, sending is_game_type 1 and JWT enabled.
     */
    public void getQuitAd(final Activity activity, final RequestHelper requestHelper, final HttpCallback callback) {
        class QuitAdTask implements Runnable{
            @Override
            public void run() {
                String getQuitAdUrl = SdkConfig.sdkBaseUrl + "/quit_ad/get_ad";
                Map<String,String> paramsMap=new HashMap<>();
                paramsMap.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                paramsMap.put("game_ident", AppManager.getInstance().getAppKey());
                paramsMap.put("is_game_type", "1");
                paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", getQuitAdUrl);
                requestHelper.setJwtEnabled(true);
                requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new QuitAdTask());
    }

    /**
     * Logs a click on exit ad id. There is no caller callback: failures are ignored and a
     * successful response is only written to the error log.
     */
    public void reportQuitAdClick(final Activity activity, final String id, final RequestHelper requestHelper) {
        class QuitAdClickTask implements Runnable {
            @Override
            public void run() {
                String quitAdClickUrl = SdkConfig.sdkBaseUrl + "/quit_ad/set_click_log";
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                paramsMap.put("game_ident", AppManager.getInstance().getAppKey());
                paramsMap.put("is_game_type", "1");
                paramsMap.put("quit_ad_id", id);
                paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", quitAdClickUrl);
                requestHelper.setJwtEnabled(true);
                requestHelper.requestOnActivity(this, activity, true, paramsMap, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                    @Override
                    public void onSuccess(Call call, String response) {
                        LogUtils.error(response);
                    }
                });
            }
        }
        ThreadManager.getMainPool().submit(new QuitAdClickTask());
    }

    /**
     * Fetches the area list for type and caches it, saving the IP-matched area until the user has
     * confirmed one. The response is handled only here, so callers learn of it only through the
     * stored preferences and config file.
     */
    public void requestI18nArea(final String type, final Activity activity, final RequestHelper requestHelper) {
        class I18nAreaTask implements Runnable{
            @Override
            public void run() {
                final String citNumberUrl = SdkConfig.marketBaseUrl + "/system/i18nArea";
                // The flag is stored before the request is sent, so it stays true even when the
                // request fails.
                AppContextHolder.getPreferences().edit().putString("is_i18n_area_request","true").apply();
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("user_from", AppManager.getInstance().getAppKey());
                offparamsort.put("type",type);
                offparamsort = StrUtilsSDK.getYHMARKET2(offparamsort);
                offparamsort.put("url", citNumberUrl);
                requestHelper.requestOnActivity(this,activity,false, offparamsort, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) { }
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing area_data or area_list throws inside the try below, so
                            // nothing further is cached and only the error is logged.
                            JSONObject area_data = jsonObject.optJSONObject("area_data");
                            String areaIp = area_data.optString("code");
                            JSONArray cityArray = jsonObject.optJSONArray("area_list");
                            // area_len is taken before the reorder below; the reorder moves one
                            // entry rather than removing it, so the count stays valid for both
                            // loops.
                            int area_len = cityArray.length();
                            //将返回的区域列表缓存一下
                            AppUtils2.getSharedPreferences().edit().putString("locate_area", jsonObject.optString("area_list")).apply();
                            String configFile = SdkConfig.BroadcastAction.configFile;
                            String marketAreaCode = LocalConfigWriter.read(configFile, "market_area_code", "");
                            boolean isSelectArea = AppUtils2.getSharedPreferences().getBoolean("is_confirmed_area_select", false);
                            String ipAreaCode = areaIp;
                            // Before an area is confirmed the IP code is stored for later;
                            // afterwards the stored code is used, so the -1 entry handling below
                            // keeps following the code saved before the user's choice.
                            if (!isSelectArea) {
                                //缓存ip对应的区号
                                AppUtils2.getSharedPreferences().edit().putString("ipAreaCode", ipAreaCode).apply();
                            } else {
                                ipAreaCode = AppUtils2.getSharedPreferences().getString("ipAreaCode", "");
                            }

                            // changeIndex ends as the last entry whose code is -1, unless
                            // ipAreaCode is itself -1, in which case it stays -1 and no entry
                            // moves.
                            int changeIndex = -1;
                            for(int i = 0;i < area_len;i++) {
                                JSONObject jsonObject1 = (JSONObject) cityArray.get(i);
                                String areaString = jsonObject1.optString("code");
                                if ("-1".equals(areaString) && !"-1".equals(ipAreaCode)) changeIndex = i;
                                //缓存选择的地区Index
                                if (areaString.equals(areaIp)) {
                                    // Every entry matching the IP code overwrites
                                    // area_select_index, and the saved area while no area is
                                    // confirmed, so the last matching entry decides. These
                                    // indexes refer to the list before the reordering below.
                                    AppUtils2.getSharedPreferences().edit().putInt("area_select_index", i).apply();
                                    //判断是否选择过地区
                                    if (!isSelectArea) AppUtils2.getSharedPreferences().edit().putString("ip_area", jsonObject1.toString()).apply();
                                    // Like ip_area, the saved area follows the IP code only until
                                    // the user has confirmed an area.
                                    if (!isSelectArea) saveAreaInfo( configFile, jsonObject1.optString("name"), areaIp, jsonObject1.optString("area_id"));
                                }
                            }
                            // Moves that entry to the end of the list: for codes 886, -1, 852 and
                            // ipAreaCode 886, index 1 is removed and appended, giving 886, 852,
                            // -1. JSONArray.remove needs API 19, which the KITKAT annotation on
                            // onSuccess reflects.
                            if (changeIndex != -1 && !ArrayUtils.hasEmpty(new String[]{ipAreaCode})) {
                                JSONObject moJsonObject = cityArray.getJSONObject(changeIndex);
                                cityArray.remove(changeIndex);
                                cityArray.put(moJsonObject);
                            }
                            //缓存城市列表
                            AppUtils2.getSharedPreferences().edit().putString("city_list", cityArray.toString()).apply();
                            // Only the first successful response reaches this loop: the flag is
                            // cleared before searching, so later responses skip it even when
                            // nothing matched here.
                            boolean isFirst = AppUtils2.getSharedPreferences().getBoolean("is_first_get_area_info",true);
                            if(isFirst) {
                                AppUtils2.getSharedPreferences().edit().putBoolean("is_first_get_area_info", false).apply();
                                // This loop indexes the reordered list, so its area_select_index
                                // can differ from the one set above: in the example, market code
                                // 852 is stored as 1 here though it was 2 before the move.
                                for(int i=0;i<area_len;i++){
                                    JSONObject jsonObject1 = (JSONObject) cityArray.get(i);
                                    String areaString = jsonObject1.optString("code");
                                    //缓存选择的地区Index
                                    if (areaString.equals(marketAreaCode)) {
                                        AppUtils2.getSharedPreferences().edit().putInt("area_select_index", i).apply();
                                        // Runs after the IP match above, so on the first run the
                                        // market area code from the config file replaces the IP
                                        // area; return stops at the first matching entry.
                                        saveAreaInfo(configFile, jsonObject1.optString("name"), marketAreaCode, jsonObject1.optString("area_id"));
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.error(e.toString());
                        }
                    }
                });
            }
        }
        ThreadManager.getMainPool().submit(new I18nAreaTask());
    }

    /**
     * Lists recharge channels. An empty pay or 0 asks for sub-channels and sends no amount; any
     * other value, such as 100, asks for channels for that amount and also sends is_use_type.
     */
    public void getRechargeChannels(final Activity activity, final RequestHelper requestHelper, final String gid, final String gametype, final String pay, final String is_use_type, final String pay_way, final String payment_type, final HttpCallback callback) {
        class RechargeChannelTask implements Runnable {

            /**
             * Assigned at the start of each run before it is read, so the value left from an
             * earlier run is never used.
             */
            private String apiPath;

            @Override
            public void run() {
                Map<String,String> paramsMap = new HashMap<>();
                if(ArrayUtils.isEmpty(pay) || "0".equals(pay)){
                    apiPath = "/payment_upgrade_recharge_query/get_son_channel_list";
                }else{
                    apiPath = "/payment_hw_recharge_channel/get_list";
                    paramsMap.put("amount",pay);
                    paramsMap.put("is_use_type",is_use_type);
                }
                paramsMap.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                // An empty gid or gametype is sent as 0 rather than left empty.
                paramsMap.put("gid", StringUtils.isEmpty(gid)?"0":gid);
                paramsMap.put("gameType", StringUtils.isEmpty(gametype)?"0":gametype);
                paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                paramsMap.put("pay_way", pay_way);
                //充值方式
                paramsMap.put("payment_type", payment_type);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", SdkConfig.payBaseUrl+apiPath);
                requestHelper.requestOnActivity(this,activity,true, paramsMap,callback);
            }
        }
        ThreadManager.getMainPool().submit(new RechargeChannelTask());
    }

    /**
     * Fetches recharge configuration for amount and the stored area_code; pay_way and payment_type
     * are left out when empty, as the existing note says.
     */
    public void getRechargeConfig(final Activity activity, final RequestHelper requestHelper, final String pay_way, final String payment_type, final String amount, final HttpCallback callback) {
        class RechargeConfigTask implements Runnable{
            @Override
            public void run() {
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("amount", amount);
                paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                // no channel chosen yet (the recharge screen asks for all): the channel fields aren't sent
                if (!TextUtils.isEmpty(pay_way)) paramsMap.put("pay_way", pay_way);
                if (!TextUtils.isEmpty(payment_type)) paramsMap.put("payment_type", payment_type);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", SdkConfig.payBaseUrl + ApiPath.rechargeConfig);
                requestHelper.requestOnActivity(this,activity, true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new RechargeConfigTask());
    }

    /**
     * Selects small account guid for game gid; mid, guid and gid come from the caller rather than
     * the session, and isShowDialog is the loading flag.
     */
    public void chooseSmallAccount(final Context context, final String mid, final String guid, final String gid, final boolean isShowDialog, final RequestHelper requestHelper, final HttpCallback callback) {
        class ChooseSmallAccountTask implements Runnable{
            @Override
            public void run() {
                String chooseUrl=SdkConfig.sdkBaseUrl + "/smallaccount/smallaccount_choose";
                Map<String, String> chooseparam=new HashMap<>();
                chooseparam.put("mid", mid);
                chooseparam.put("guid", guid);
                chooseparam.put("gid", gid);
                chooseparam=new RequestSigner().signAndroidKey(chooseparam);
                chooseparam.put("url", chooseUrl);
                requestHelper.requestOnActivity(this,(Activity) context,isShowDialog,chooseparam,callback);
            }
        }
        ThreadManager.getMainPool().submit(new ChooseSmallAccountTask());
    }

    /**
     * Asks the server to clear a cache for mid, gid and ident_type, signed with signAndroidKey;
     * all three values come from the caller.
     */
    public void cancelCache(final Context context, final String mid, final String gid, final String ident_type, final boolean isShowDialog, final RequestHelper requestHelper, final HttpCallback callback) {
        class CancelCacheTask implements Runnable{

            @Override
            public void run() {
                String cancelcacheUrl=SdkConfig.sdkBaseUrl + "/util/cancel_cache";
                Map<String, String> cancelparam=new HashMap<>();
                cancelparam.put("mid", mid);
                cancelparam.put("gid", gid);
                cancelparam.put("ident_type", ident_type);
                cancelparam=new RequestSigner().signAndroidKey(cancelparam);
                cancelparam.put("url", cancelcacheUrl);
                requestHelper.requestOnActivity(this,(Activity) context,isShowDialog,cancelparam,callback);
            }
        }
        ThreadManager.getMainPool().submit(new CancelCacheTask());
    }

    /**
     * Creates a platform-currency recharge of pay_amt. Version 500 and up with a valid session
     * uses the unified recharge path; otherwise a pay way that CloudGameManager allows uses the
     * cloud-game endpoint, and any other uses the plain recharge path. For example, version 480
     * with a valid session and an allowed pay way goes to the cloud-game endpoint.
     */
    public void createRecharge(final Context context, final RequestHelper requestHelper, final String pay_amt, final String payWay, final HttpCallback callback) {
        class CreateRechargeTask implements Runnable{
            @Override
            public void run() {
                boolean isDesignatedPlatform = CloudGameManager.isCloudGameAllowedFor(payWay);
                String rechargeUrl = "";
                if(SdkSession.getInstance().getVersionCode() >= 500 && AppManager.getInstance().isSessionValid)
                    rechargeUrl = SdkConfig.payBaseUrl + ApiPath.unifiedRecharge;
                else if(isDesignatedPlatform){
                    rechargeUrl = "https://api.gameplatform.example/v1/cloud-game/vmoney-recharge";
                }else
                    rechargeUrl = SdkConfig.payBaseUrl + ApiPath.recharge;
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                Map<String, String> paramsMap = new HashMap();
                paramsMap.put("mid", mid);
                paramsMap.put("amount", pay_amt);
                paramsMap.put("app_type", "1");
                paramsMap.put("pay_way", payWay);
                // Signing follows isDesignatedPlatform alone, not the URL chosen above: on version
                // 500 and up with a valid session, an allowed pay way goes to the unified path but
                // is still signed by CloudGameApi and sends gid.
                if(isDesignatedPlatform){
                    // A blank session gid is sent as 0.
                    paramsMap.put("gid", StringUtils.isBlank(UserSessionData.userBaseInfo.gid)?"0":UserSessionData.userBaseInfo.gid);
                    paramsMap = CloudGameApi.signParams(paramsMap);
                }else
                    paramsMap = StrUtilsSDK.officicalPayGetParamSortSign(paramsMap);
                paramsMap.put("url", rechargeUrl);
                requestHelper.requestOnActivity(this,(Activity) context, true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new CreateRechargeTask());
    }

    /**
     * 按所选渠道直充平台币，rechargeExtends 为 "总额_通道费_到账" 形式
     */
    public void directRecharge(final Activity activity, final RequestHelper requestHelper, final String payment_type, final String rechargeExtends, final String recharge_extends_status, final String amount, final String pay_way, final HttpCallback callback) {
        class DirectRechargeTask implements Runnable{
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("amount", amount);
                paramsMap.put("app_type", "1");
                paramsMap.put("pay_way", pay_way);
                paramsMap.put("payment_type", payment_type);
                paramsMap.put("recharge_extends", rechargeExtends);
                paramsMap.put("recharge_extends_status", recharge_extends_status);
                paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                paramsMap = StrUtilsSDK.officicalPayGetParamSortSign(paramsMap);
                // The unified recharge path is used without the version and session checks that
                // createRecharge applies.
                paramsMap.put("url", SdkConfig.payBaseUrl + ApiPath.unifiedRecharge);
                requestHelper.requestOnActivity(this, activity, true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new DirectRechargeTask());
    }

    /**
     * Queries a cloud-game recharge order by vmid and vmoneyOrderId, as a lambda and through
     * requestAsync without an Activity. An exception is logged and its message shown as a toast,
     * and the callback is not called.
     */
    public void queryCloudGameOrderState(final RequestHelper requestHelper, final String vmid, final String vmoneyOrderId, final HttpCallback callback) {
        ThreadManager.getMainPool().submit(() -> {
            String url = "https://api.gameplatform.example/v1/cloud-game/recharge-order-state";
            try {
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("mid", mid);
                paramsMap.put("vmid", vmid);
                paramsMap.put("vmoneyOrderId", vmoneyOrderId);
                paramsMap = CloudGameApi.signParams(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestAsync(false, paramsMap, callback);
            } catch (Exception e) {
                LogUtils.error(LogUtils.getStackTrace(e));
                ToastUtils.show(e.getMessage());
            }
        });
    }

    public void editNickname(final Context context, final RequestHelper requestHelper, final String nickname, final HttpCallback callback) {
        class EditNicknameTask implements Runnable {
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/member/nickname_edit";
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                // imei is sent as -1 on every call, and runtime is the current time in
                // milliseconds when the task runs.
                String imei = "-1";
                String runtime = System.currentTimeMillis() + "";
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("nickname", nickname);
                offparamsort.put("imei", imei);
                offparamsort.put("os_version", Build.VERSION.SDK_INT + "");
                offparamsort.put("runtime", runtime);
                // The return value is not kept; the request sends what this call leaves in
                // offparamsort. context must be an Activity for the cast below.
                StrUtilsSDK.userCenterGetParamSortSign(offparamsort);
                offparamsort.put("url", url);
                requestHelper.requestOnActivity(this,(Activity) context, true, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new EditNicknameTask());
    }

    /**
     * Reports play time for a member, small account and game on the legacy base URL without
     * loading. reportTime and failTimes are ints sent as decimal strings, so 300 and 2 become 300
     * and 2; exceptions are logged.
     */
    public void reportGameDuration(final Activity activity, final RequestHelper requestHelper, final int reportTime, final String is_h5, final String mid, final String guid, final String gid, final int failTimes, final HttpCallback callback) {
        class GameDurationReportTask implements Runnable {
            @Override
            public void run() {
                try {
                    String durationUrl = SdkConfig.legacyBaseUrl + "/game_collection/game_duration_report";
                    CheckParamMap reportParams = new CheckParamMap();
                    reportParams.setUrl(durationUrl);
                    reportParams.putHaveValue("mid", mid);
                    reportParams.putHaveValue("guid", guid);
                    reportParams.putHaveValue("gid", gid);
                    reportParams.putHaveValue("is_h5", is_h5);
                    reportParams.putHaveValue("report_time", String.valueOf(reportTime));
                    reportParams.putHaveValue("fail_time", String.valueOf(failTimes));
                    // The report map is signed before its url entry is added, so the signature
                    // covers only the report fields.
                    StrUtilsSDK.getOldParamSortSign(reportParams);
                    reportParams.putHaveValue("url", durationUrl);
                    requestHelper.requestOnActivity(this,activity,false, reportParams, callback);
                } catch (Exception e) { LogUtils.error(LogUtils.getStackTrace(e)); }
            }
        }
        ThreadManager.getMainPool().submit(new GameDurationReportTask());
    }

    /**
     * Lists the small accounts available at login for the member and app key, signed with
     * getYHUserCentreSign.
     */
    public void getLoginSmallAccountList(final RequestHelper requestHelper, final Context context, final HttpCallback callback) {
        class LoginSmallAccountListTask implements Runnable {
            @Override
            public void run() {
                String smallAccountUrl = SdkConfig.sdkBaseUrl +"/smallaccount/get_login_smallaccount_list";
                Map<String, String> paramsMap=new HashMap<>();
                paramsMap.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                paramsMap=StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", smallAccountUrl);
                requestHelper.requestOnActivity(this,(Activity) context,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new LoginSmallAccountListTask());
    }

    /**
     * Fetches the acceleration notice for the app key alone on the legacy base URL; no member is
     * needed.
     */
    public void getAccelerationNotice(final Activity activity, final RequestHelper requestHelper, final HttpCallback callback) {
        class AccelerationNoticeTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.legacyBaseUrl +"/game/get_acceleration_notice";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                StrUtilsSDK.getOldParamSortSign(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new AccelerationNoticeTask());
    }

    /**
     * Asks the pay base URL to pretreat recharge amounts for a pay way and payment type in the
     * stored area; no mid is sent.
     */
    public void getRechargeAmountPretreatment(final Activity activity, final String payWay, final String payment_type, final RequestHelper requestHelper, final HttpCallback callback) {
        class RechargePretreatmentTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.payBaseUrl +"/payment_upgrade_recharge_query/recharge_amount_pretreatment";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("pay_way", payWay);
                paramsMap.put("payment_type", payment_type);
                paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new RechargePretreatmentTask());
    }

    /**
     * Queries the payment options for payInfo after validating it. Failed validation reports
     * through smPayListener, while the server reply goes to callback; the steps run in order price
     * check, toast, then request.
     */
    public void pay(final Activity activity, final RequestHelper requestHelper, final PayInfo payInfo, final SMPayListener smPayListener, final HttpCallback callback) {
        class PayTask implements Runnable {
            @Override
            public void run() {
                String mid;
                String appkey;
                String game_price;
                try {
                    mid = UserSessionData.getUserBaseInfo().member_data.mid;
                    appkey = AppManager.getInstance().getAppKey();
                    game_price = payInfo.getGame_price();
                    // A price of 0 or below, such as 0 or -5, fails through the listener with the
                    // price message. A price that is not a number, such as abc, or null throws
                    // here instead and reaches the catch below, which logs and returns without
                    // telling the listener.
                    if (Double.parseDouble(game_price) <= 0){
                        smPayListener.onPayFailed("支付失败，支付价格必须大于0");
                        return;
                    }
                    // Runs only after the price parsed as positive; it fails the payment when
                    // isExitEmptyParameter flags mid, appkey or game_price, and puts all three
                    // values in the message.
                    if (StrUtilsSDK.isExitEmptyParameter(mid, appkey,game_price)) {
                        smPayListener.onPayFailed(AppContextHolder.getString(R.string.x7_pay_failure)+"：mid="+mid+",appkey="+appkey+",game_price="+game_price);
                        return;
                    }
                } catch (Exception e1) {
                    LogUtils.error(LogUtils.getStackTrace(e1));
                    return;
                }
                // The toast is best-effort: if showing it throws, the error is logged and the
                // payment query still goes ahead; only a failure while logging that error ends the
                // task.
                try { ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_balance_inquiry)); }
                catch (Exception e2) {
                    try { LogUtils.error(LogUtils.getStackTrace(e2)); }
                    catch (Exception e3) {
                        LogUtils.error(LogUtils.getStackTrace(e3));
                        return;
                    }
                }
                try {
                    Map<String, String> paramsMap = new HashMap<>();
                    String payUrl = SdkConfig.payBaseUrl;
                    // Version 400 and up, or any valid session, uses payQuery with area, ident_id
                    // and guid; below 400 without a session uses legacyPayQuery with appkey. For
                    // example, version 390 with a valid session takes payQuery.
                    if (SdkSession.getInstance().getVersionCode() >= 400 || AppManager.getInstance().isSessionValid){
                        payUrl += ApiPath.payQuery;
                        paramsMap.put("game_area", payInfo.getGame_area());
                        paramsMap.put("ident_id",appkey);
                        String guid = UserSessionData.getUserBaseInfo().smallaccount.guid;
                        paramsMap.put("guid", guid);
                    }else{
                        payUrl += ApiPath.legacyPayQuery;
                        paramsMap.put("appkey", appkey);
                    }
                    // An empty game area shows a toast on activity and stops before sending;
                    // neither the listener nor the callback is called.
                    boolean paramNull = payInfo == null || StrUtilsSDK.isExitEmptyParameter(payInfo.getGame_area());
                    if (paramNull) {
                        ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_pay_parameter_error));
                        return;
                    }
                    paramsMap.put("game_price",game_price);
                    paramsMap.put("mid",mid);
                    // area_code is added only with a valid session, so a version 400 host without
                    // a session reaches payQuery without it.
                    if(AppManager.getInstance().isSessionValid)
                        paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                    // This condition is the exact negation of the one choosing the URL above, so
                    // payQuery always gets query_type 3 and getYHParamSortSign, and legacyPayQuery
                    // always gets officicalPayGetParamSortSign.
                    if(SdkSession.getInstance().getVersionCode() < 400 && !AppManager.getInstance().isSessionValid){
                        paramsMap = StrUtilsSDK.officicalPayGetParamSortSign(paramsMap);
                    }else{
                        paramsMap.put("query_type", "3");
                        paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                    }
                    paramsMap.put("url", payUrl);
                    requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
                } catch (Exception e1) {
                    LogUtils.error(LogUtils.getStackTrace(e1));
                }
            }
        }
        ThreadManager.getMainPool().submit(new PayTask());
    }

    /**
     * Logs in with a third-party account by uploading the avatar bitmap with the account fields.
     * With a null bitmap nothing is sent and the callback is not called, though
     * GuestUpgradeManager has already been reset.
     */
    public void thirdPartyLogin(final Activity activity, final Bitmap bitmap, final String email, final String unionid, final String name, final String login_username, final String login_password, final RequestHelper requestHelper, final HttpCallback callback) {
        GuestUpgradeManager.getInstance().reset();
        if (bitmap != null) {
            class ThirdPartyLoginTask implements Runnable{
                @Override
                public void run() {
                    Map<String, String> paramsMap = new HashMap();
                    paramsMap.put("email", email);
                    paramsMap.put("unionid", unionid);
                    paramsMap.put("name", name);
                    paramsMap.put("is_simulator", AppManager.getInstance().isRootedDevice ? "-1" : "1");
                    paramsMap.put("login_username", login_username);
                    paramsMap.put("login_password", login_password);
                    paramsMap.put("user_from", AppManager.getInstance().getAppKey());
                    // The image name joins a fixed prefix, unionid and the current thread's CPU
                    // time in milliseconds from SystemClock.currentThreadTimeMillis, so unionid 42
                    // at 1375 ms gives a name ending _42_1375.jpg; this is thread CPU time, not
                    // wall-clock time.
                    paramsMap.put("avatar_img", "facebook_"+unionid+"_"+SystemClock.currentThreadTimeMillis()+".jpg");
                    paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                    paramsMap.put("url", SdkConfig.sdkBaseUrl + "/Login_register/third_party_login");
                    try {
                        // The upload runs synchronously on the pool thread and returns the
                        // response body; the url is both in paramsMap and passed as the upload
                        // address, and progress messages are ignored.
                        String result = MultipartUploader.uploadImage(activity, SdkConfig.sdkBaseUrl + "/Login_register/third_party_login", paramsMap, bitmap, new MultipartUploader.ProgressListener() {
                            @Override
                            public void setProgress(String message) { }
                        });
                        // An empty result ends silently; otherwise onSuccess gets a null Call, so
                        // a callback used here must not rely on call.
                        if (StrUtilsSDK.isExitEmptyParameter(result)) return;
                        callback.onSuccess(null, result);
                    } catch (Exception e) {
                        LogUtils.error(LogUtils.getStackTrace(e));
                        e.printStackTrace();
                    }
                }
            }
            ThreadManager.getMainPool().submit(new ThirdPartyLoginTask());
        }
    }

    /**
     * Sets a password for member mid on the market base URL; the same value is sent as pwd and
     * confirm_pwd, signed with getYHMARKET2.
     */
    public void setPassword(final Activity activity, final String mid, final String password, final RequestHelper requestHelper, final HttpCallback callback) {
        class SetPasswordTask implements Runnable{
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap();
                paramsMap.put("mid", mid);
                paramsMap.put("pwd", password);
                paramsMap.put("confirm_pwd", password);
                String url = SdkConfig.marketBaseUrl + "/member/set_pwd_v1";
                paramsMap = StrUtilsSDK.getYHMARKET2(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestOnActivity(this,activity, true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new SetPasswordTask());
    }

    /**
     * Queries the selectable amounts for a pay way and payment type; fixedamount goes out as
     * name_amount.
     */
    public void getSelectionAmount(final Activity activity, final RequestHelper requestHelper, final String payWay, final String paymentType, final String fixedamount, final HttpCallback callback){
        class SelectionAmountTask implements Runnable{
            @Override
            public void run() {
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("pay_way", payWay);
                paramsMap.put("payment_type", paymentType);
                paramsMap.put("name_amount", fixedamount);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", SdkConfig.payBaseUrl + "/payment_upgrade_recharge_query/selection_amount_query");
                requestHelper.requestOnActivity(this,activity, true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new SelectionAmountTask());
    }

    /**
     * Queries a recharge order by outTradeNo, sent as xq_order_id, through requestAsync with no
     * Activity and no loading.
     */
    public void getRechargeOrderQuery(final String outTradeNo, final RequestHelper requestHelper, final HttpCallback callback){
        class RechargeOrderQueryTask implements Runnable{
            @Override
            public void run() {
                String query_url = SdkConfig.payBaseUrl + "/payment_upgrade_recharge_query/recharge_order_query";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("xq_order_id", outTradeNo);
                paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", query_url);
                requestHelper.requestAsync(false, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new RechargeOrderQueryTask());
    }

    /**
     * Sends an email verification code for type, sent as codetype, and signed with signMarket;
     * exceptions are logged.
     */
    public void sendEmailVerifyCode(final Activity activity, final RequestHelper requestHelper, final String email, final String type, final HttpCallback callback){
        class SendEmailCodeTask implements Runnable{
            @Override
            public void run() {
                try {
                    String url = SdkConfig.marketBaseUrl + "/member/setEmailVerifyCode";
                    Map<String,String> paramsMap = new HashMap<>();
                    paramsMap.put("email", email);
                    paramsMap.put("codetype", type);
                    paramsMap = new RequestSigner().signMarket(paramsMap);
                    paramsMap.put("url", url);
                    requestHelper.requestOnActivity(this,activity, true, paramsMap, callback);
                } catch (Exception e) { LogUtils.error(LogUtils.getStackTrace(e)); }
            }
        }
        ThreadManager.getMainPool().submit(new SendEmailCodeTask());
    }

    /**
     * Checks the email code from sendEmailVerifyCode for the same email and type.
     */
    public void checkEmailVerifyCode(final Activity activity, final RequestHelper requestHelper, final String email, final String type, final String code, final HttpCallback callback){
        class CheckEmailCodeTask implements Runnable{
            @Override
            public void run() {
                try {
                    String url = SdkConfig.marketBaseUrl + "/member/chkEmailVerifyCode";
                    Map<String,String> paramsMap = new HashMap<>();
                    paramsMap.put("email", email);
                    paramsMap.put("codetype", type);
                    paramsMap.put("code", code);
                    paramsMap = new RequestSigner().signMarket(paramsMap);
                    paramsMap.put("url", url);
                    requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
                } catch (Exception e) { LogUtils.error(LogUtils.getStackTrace(e)); }
            }
        }
        ThreadManager.getMainPool().submit(new CheckEmailCodeTask());
    }

    /**
     * Queries the month-card offer for a payment. card_type is sent only without a valid session,
     * matching verifyVoucherCode.
     */
    public void getMonthCardGuideConsumption(final Activity activity, final RequestHelper requestHelper, final String card_price, final String coupon_id, final String cardType, final HttpCallback callback) {
        class MonthCardGuideTask implements Runnable{
            /**
             * mid and appkey are field initializers, so they are read on the calling thread when
             * the task object is created, not on the pool thread; a missing member throws there,
             * outside the try in run, to the caller of this method.
             */
            String mid = UserSessionData.getUserBaseInfo().member_data.mid;
            String appkey = AppManager.getInstance().getAppKey();
            @Override
            public void run() {
                try {
                    String getMonthCardUrl = SdkConfig.payBaseUrl + "/payment_consumption_query/month_card_guide_consumption_query";
                    Map<String,String> paramsMap = new HashMap<>();
                    paramsMap.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                    // The area and price come from AppManager's current PayInfo, not from the
                    // arguments.
                    paramsMap.put("game_area", AppManager.getInstance().getPayInfo().getGame_area());
                    paramsMap.put("game_price", AppManager.getInstance().getPayInfo().getGame_price());
                    paramsMap.put("ident_id", appkey);
                    paramsMap.put("mid", mid);
                    paramsMap.put("query_type", "3");
                    paramsMap.put("card_price", card_price);
                    paramsMap.put("coupon_id", coupon_id);
                    paramsMap.put("guid", UserSessionData.getUserBaseInfo().smallaccount.guid);
                    if (!AppManager.getInstance().isSessionValid)
                        paramsMap.put("card_type", cardType);
                    paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                    paramsMap.put("url", getMonthCardUrl);
                    requestHelper.requestOnActivity(this,activity, true, paramsMap, callback);
                } catch (Exception e) { LogUtils.error(LogUtils.getStackTrace(e)); }
            }
        }
        ThreadManager.getMainPool().submit(new MonthCardGuideTask());
    }

    /**
     * Binds email to member mid with the email code on the market base URL, signed with
     * getYHParamSortSign2.
     */
    public void bindEmail(final Activity activity, final RequestHelper requestHelper, final String email, final String mid, final String email_code, final HttpCallback callback){
        class BindEmailTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.marketBaseUrl + "/member/active_emailbind";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("mid", mid);
                paramsMap.put("email", email);
                paramsMap.put("email_code", email_code);
                paramsMap = StrUtilsSDK.getYHParamSortSign2(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestOnActivity(this,activity,true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new BindEmailTask());
    }

    /**
     * Replaces the bound email on the SDK base URL: email_code goes with the new email and
     * old_email_code goes out as unbind_email_code, signed with getYHUserCentreSign.
     */
    public void unbindEmail(final Activity activity, final RequestHelper requestHelper, final String mid, final String email, final String email_code, final String old_email_code, final HttpCallback callback){
        class UnbindEmailTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/market_login_register/email_in_tie";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("mid", mid);
                paramsMap.put("email", email);
                paramsMap.put("email_code", email_code);
                paramsMap.put("unbind_email_code", old_email_code);
                paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestOnActivity(this,activity, true, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new UnbindEmailTask());
    }

    /**
     * Fetches the master account with mid fixed at 1; nothing comes from the session, so it can
     * run before login.
     */
    public void getMasterAccount(final RequestHelper requestHelper, final Activity context, final HttpCallback httpCallback) {
        class MasterAccountTask implements Runnable {
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/guest/getMasterAccount";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("mid", "1");
                paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestOnActivity(this,context, true, paramsMap, httpCallback);
            }
        }
        ThreadManager.getMainPool().submit(new MasterAccountTask());
    }

    /**
     * Logs in a guest using the tgid from the guestmode.properties asset and the device
     * identifier.
     */
    public void guestAutoLogin(final String username, final Activity context, final RequestHelper requestHelper, final HttpCallback httpCallback) {
        class GuestAutoLoginTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/guest/guestAutoLogin";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                paramsMap.put("tgid", AssetHelper.getInstance().getConfigProperty("tgid","guestmode.properties"));
                // A new visitor has no account name yet (loginAsVisitor("")): it sends none, as an
                // empty value stops the request before it is sent.
                if (!StrUtilsSDK.isExitEmptyParameter(username)) paramsMap.put("username", username);
                // The same DeviceInfo.getImei value is sent as both imei and oaid.
                paramsMap.put("imei", DeviceInfo.getImei());
                paramsMap.put("oaid", DeviceInfo.getImei());
                paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", url);
                requestHelper.requestOnActivity(this,context,true, paramsMap, httpCallback);
            }
        }
        ThreadManager.getMainPool().submit(new GuestAutoLoginTask());
    }

    /**
     * Turns a guest into a full account by phone and code or by password, per complete_type, using
     * the session's mid and guid.
     */
    public void completeGuestAccount(final Activity context, final String pwd, final String phone, final String code, final String complete_type, final boolean isShowLoading, final HttpCallback httpCallback) {
        class CompleteGuestAccountTask implements Runnable{
            @Override
            public void run() {
                final String completeAccountUrl = SdkConfig.sdkBaseUrl + "/guest/completeAccount";
                String guid = UserSessionData.getUserBaseInfo().smallaccount.guid;
                String appkey = AppManager.getInstance().getAppKey();
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("mid", mid);
                // Type 2 (phone + code) uses no password and type 3 (account + password) no code:
                // a field the type doesn't use isn't sent, as an empty value stops the request.
                if (!StrUtilsSDK.isExitEmptyParameter(pwd)) offparamsort.put("pwd", pwd);
                offparamsort.put("phone", phone);
                offparamsort.put("guid", guid);
                offparamsort.put("appkey", appkey);
                if (!StrUtilsSDK.isExitEmptyParameter(code)) offparamsort.put("mobilecode", code);
                offparamsort.put("complete_type", complete_type);
                offparamsort = new RequestSigner().signAndroidKey(offparamsort);
                offparamsort.put("url", completeAccountUrl);
                // A new RequestHelper is made for this request, so no JWT setting from a caller's
                // helper applies.
                RequestHelper requestHelper = new RequestHelper();
                requestHelper.requestOnActivity(this,context, isShowLoading, offparamsort, httpCallback);
            }
        }
        ThreadManager.getMainPool().submit(new CompleteGuestAccountTask());
    }

    /**
     * Fetches the game speed ratio with mid fixed at 0, so no logged-in member is needed; no
     * loading is shown.
     */
    public void getGameSpeedRadio(final Activity activity, final HttpCallback httpCallback) {
        class GameSpeedRadioTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/config/getGameSpeedRadio";
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("mid", "0");
                offparamsort.put("appkey", AppManager.getInstance().getAppKey());
                offparamsort = StrUtilsSDK.getYHUserCentreSign(offparamsort);
                offparamsort.put("url", url);
                RequestHelper requestHelper = new RequestHelper();
                requestHelper.requestOnActivity(this, activity, false, offparamsort, httpCallback);
            }
        }
        ThreadManager.getMainPool().submit(new GameSpeedRadioTask());
    }

    /**
     * Fetches the member's SDK ad, sending how often the recharge and month-card ads were shown
     * and whether the market app is installed.
     */
    public void getUserSdkAd(final Activity activity, final String rechargeShowTimes, final String monthCardShowTimes, final String isInstallMarket, final HttpCallback httpCallback) {
        class SdkAdTask implements Runnable {
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/sdk_ad/getUserSdkAd";
                Map<String, String> offparamsort = new HashMap();
                String gid = UserSessionData.getUserBaseInfo().gid;
                offparamsort.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                offparamsort.put("gid", gid);
                offparamsort.put("recharge_show_times", rechargeShowTimes);
                offparamsort.put("month_card_show_times", monthCardShowTimes);
                offparamsort.put("is_install_market", isInstallMarket);
                offparamsort = StrUtilsSDK.getYHUserCentreSign(offparamsort);
                offparamsort.put("url", url);
                RequestHelper requestHelper = new RequestHelper();
                requestHelper.requestOnActivity(this, activity, false, offparamsort, httpCallback);
            }
        }
        ThreadManager.getMainPool().submit(new SdkAdTask());
    }

    /**
     * Reports a jump from SDK ad ad_id. Only onSuccess is overridden, so a failure goes to
     * HttpCallback's own onFailure.
     */
    public void reportSdkAdJump(final Activity activity, final String ad_id){
        class SdkAdJumpTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/sdk_ad/sdkAdJumpStatistics";
                Map<String,String> paramsMap = new HashMap<>();
                String gid = UserSessionData.getUserBaseInfo().gid;
                paramsMap.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("gid", gid);
                paramsMap.put("ad_id", ad_id);
                paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", url);
                RequestHelper requestHelper = new RequestHelper();
                requestHelper.requestOnActivity(this, activity, false, paramsMap, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        LogUtils.info("reportSdkAd: " + response);
                    }
                });
            }
        }
        ThreadManager.getMainPool().submit(new SdkAdJumpTask());
    }

    /**
     * Reports that ad ad_id was not shown; the response is only logged.
     */
    public void queueAdRequest(final Activity activity, final String ad_id){
        class SdkAdRequestTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/sdk_ad/postNotShowSdkAd";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("ad_id", ad_id);
                paramsMap = StrUtilsSDK.getYHUserCentreSign(paramsMap);
                paramsMap.put("url", url);
                RequestHelper requestHelper = new RequestHelper();
                requestHelper.requestOnActivity(this, activity, false, paramsMap, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        LogUtils.info("postNotShowSdkAd: " + response);
                    }
                });
            }
        }
        ThreadManager.getMainPool().submit(new SdkAdRequestTask());
    }

    /**
     * Opens the mall with role fields from bean, the session's mid and gid and gameType client,
     * through HttpRequestManager with no Activity.
     */
    public void mallEntry(final MallEntryRequestBean bean, final HttpCallback callback) {
        class MallEntryTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.payBaseUrl + "/x7mall/mallEntry";
                Map<String,String> paramsMap = new HashMap<>();
                String gid = UserSessionData.getUserBaseInfo().gid;
                paramsMap.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("gid", gid);
                paramsMap.put("gameType", " client");
                paramsMap.put("guid", bean.guid);
                paramsMap.put("roleId", bean.roleId);
                paramsMap.put("roleName", bean.roleName);
                paramsMap.put("serverId", bean.serverId);
                paramsMap.put("serverName", bean.serverName);
                paramsMap.put("roleLevel", bean.roleLevel);
                paramsMap.put("roleCE", bean.roleCE);
                paramsMap.put("roleStage", bean.roleStage);
                paramsMap.put("roleRechargeAmount", bean.roleRechargeAmount);
                paramsMap = StrUtilsSDK.getYHParamSortSign(paramsMap);
                paramsMap.put("url", url);
                // HttpRequestManager is given 2 here, as in the other mall calls, while
                // reportRoleInfo and checkActivityRewardStatus pass -1.
                new HttpRequestManager().request(2,paramsMap,callback);
            }
        }
        ThreadManager.getMainPool().submit(new MallEntryTask());
    }

    /**
     * Reports the game role to the store service. Unlike most methods it runs on the calling
     * thread, and exceptions thrown while building the map are printed and logged.
     */
    public void reportRoleInfo(final RoleInfo info, final HttpCallback callback) {
        String url = "https://store.gameplatform.example/v1/smallaccount/roleInfoReport";
        try {
            Map<String,String> paramsMap = new HashMap<>();
            String gid = UserSessionData.getUserBaseInfo().gid;
            paramsMap.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
            paramsMap.put("gid", gid);
            paramsMap.put("gameType", "client");
            paramsMap.put("guid", info.game_guid);
            paramsMap.put("roleId", info.game_role_id);
            paramsMap.put("roleName", info.game_role_name);
            paramsMap.put("serverId", info.game_area_id);
            paramsMap.put("serverName", info.game_area);
            paramsMap.put("roleLevel", info.roleLevel);
            paramsMap.put("roleCE", info.roleCE);
            paramsMap.put("roleStage", info.roleStage);
            paramsMap.put("roleRechargeAmount", info.roleRechargeAmount);

            paramsMap = new RequestSigner().signMarket(paramsMap);
            paramsMap.put("url", url);
            new HttpRequestManager().request(-1,paramsMap,callback);
        } catch (Exception e) {
            e.printStackTrace(); LogUtils.error(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Lists mall activities for the role in bean, with the same fields as mallEntry but signed
     * with signMarket.
     */
    public void getActivityList(final MallEntryRequestBean bean, final HttpCallback callback) {
        class ActivityListTask implements Runnable{
            @Override
            public void run() {
                Map<String,String> paramsMap = new HashMap<>();
                String gid = UserSessionData.getUserBaseInfo().gid;
                paramsMap.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("gid", gid);
                paramsMap.put("gameType", " client");
                paramsMap.put("guid", bean.guid);
                paramsMap.put("roleId", bean.roleId);
                paramsMap.put("roleName", bean.roleName);
                paramsMap.put("serverId", bean.serverId);
                paramsMap.put("serverName", bean.serverName);
                paramsMap.put("roleLevel", bean.roleLevel);
                paramsMap.put("roleCE", bean.roleCE);
                paramsMap.put("roleStage", bean.roleStage);
                paramsMap.put("roleRechargeAmount", bean.roleRechargeAmount);

                paramsMap = new RequestSigner().signMarket(paramsMap);
                paramsMap.put("url", "https://store.gameplatform.example/v1/mall/activityList");
                new HttpRequestManager().request(2,paramsMap,callback);
            }
        }
        ThreadManager.getMainPool().submit(new ActivityListTask());
    }

    /**
     * Queries the price of a mall purchase described by bean, on a pool thread, and logs any
     * exception.
     */
    public void mallConsumptionQuery(final MallPayEntryRequestBean bean, final HttpCallback callback) {
        // A null bean returns on the calling thread without queuing anything or calling back.
        if (bean == null) return;
        class MallConsumptionQueryTask implements Runnable{
            @Override
            public void run() {
                try {
                    String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                    String appkey = AppManager.getInstance().getAppKey();
                    String url = SdkConfig.payBaseUrl + "/x7mallConsumption/consumptionQuery";
                    Map<String, String> offparamsort = new HashMap();
                    offparamsort.put("mid", mid);
                    offparamsort.put("mallId", bean.mallId);
                    offparamsort.put("activityId", bean.activityId);
                    offparamsort.put("stageId", bean.stageId);
                    offparamsort.put("guid", bean.guid);
                    offparamsort.put("gid", UserSessionData.getUserBaseInfo().gid);
                    offparamsort.put("appkey", appkey);
                    offparamsort.put("gameType", bean.gameType);
                    offparamsort.put("roleId", bean.roleId);
                    offparamsort.put("regularProps", bean.regularProps);
                    offparamsort.put("customizedProps", bean.customizedProps);
                    offparamsort.put("area_code", AppUtils2.getSharedPreferences().getString("area_code", "886"));
                    // no props chosen (fund, pass): the empty fields stay out, or HttpRequestManager drops the whole request
                    offparamsort.values().removeIf(v -> v == null || v.isEmpty());
                    offparamsort = StrUtilsSDK.getYHParamSortSign(offparamsort);
                    offparamsort.put("url", url);
                    new HttpRequestManager().request(2, offparamsort, callback);
                } catch (Exception e) { LogUtils.error(LogUtils.getStackTrace(e)); }
            }
        }
        ThreadManager.getMainPool().submit(new MallConsumptionQueryTask());
    }

    /**
     * Pays for a mall purchase through a recharge. The purchase comes from MallPayHelper at run
     * time, and is_month_card_guide picks both the path and the extra month-card fields.
     */
    public void mallRechargeConsumption(final String payWay, final String couponId, final String paymentType, final String extraSource, final SDKPayDataBean itemBean, final boolean is_month_card_guide, final SDKPayDataBean.MonthCardGuide monthCardGuide, final HttpCallback callback) {
        class MallRechargeConsumptionTask implements Runnable{
            @Override
            public void run() {
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                MallPayEntryRequestBean bean = MallPayHelper.getPayEntryRequest();
                String appkey = AppManager.getInstance().getAppKey();
                String url = SdkConfig.payBaseUrl + (is_month_card_guide ? "/x7mallConsumption/monthCardGuideRechargeConsumption" : "/x7mallConsumption/rechargeConsumption");
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("mid", mid);
                offparamsort.put("mallId", bean.mallId);
                offparamsort.put("activityId", bean.activityId);
                offparamsort.put("stageId", bean.stageId);
                offparamsort.put("guid", bean.guid);
                offparamsort.put("gid", UserSessionData.getUserBaseInfo().gid);
                offparamsort.put("appkey", appkey);
                offparamsort.put("gameType", bean.gameType);
                offparamsort.put("roleId", bean.roleId);
                // Blank props are first turned into empty strings, which the removeIf below then
                // drops.
                offparamsort.put("regularProps", ArrayUtils.isBlank(new String[]{bean.regularProps}) ? "":bean.regularProps);
                offparamsort.put("customizedProps", ArrayUtils.isBlank(new String[]{bean.customizedProps}) ? "":bean.customizedProps);

                offparamsort.put("couponId", couponId);
                offparamsort.put("couponGamePrice", itemBean.getCoupon_game_price());
                offparamsort.put("gamePrice", itemBean.getGame_price());
                offparamsort.put("rechargeAmount", itemBean.getRecharge_amount());
                offparamsort.put("roleQueryToken", itemBean.roleQueryToken);
                offparamsort.put("x7syOrderId", itemBean.x7syOrderId);
                offparamsort.put("pay_way", payWay);
                // payment_extends follows paymentType and extraSource: pcredit with no extraSource
                // sends pcredit; pcredit with extraSource abc sends abc; another type with
                // extraSource x sends x; another type with null extraSource puts null, which
                // removeIf then drops.
                if("pcredit".equals(paymentType)) offparamsort.put("payment_extends","pcredit");
                // The area_code default is 886 with a valid session and 86 without, used only when
                // nothing is stored.
                offparamsort.put("area_code", AppUtils2.getSharedPreferences().getString("area_code",AppManager.getInstance().isSessionValid ? "886":"86"));
                offparamsort.put("payment_type", paymentType);
                if(!"pcredit".equals(paymentType) || (extraSource != null && !extraSource.isEmpty())) offparamsort.put("payment_extends",extraSource);
                if(is_month_card_guide) {
                    offparamsort.put("monthCardPrice", monthCardGuide.getCard_price());
                    // couponTypeId is the coupon item's type when is_month_card_guide_coupon is 1,
                    // else 0; monthCardGuide has to be non-null whenever is_month_card_guide is
                    // true.
                    offparamsort.put("couponTypeId", "1".equals(itemBean.is_month_card_guide_coupon) ? itemBean.getCoupon_item().getCoupon_type_id():"0");
                    offparamsort.put("cardType", monthCardGuide.getCard_type());
                }
                // no props chosen (fund, pass): the empty fields stay out, or HttpRequestManager drops the whole request
                offparamsort.values().removeIf(v -> v == null || v.isEmpty());
                offparamsort = StrUtilsSDK.getYHParamSortSign(offparamsort);
                offparamsort.put("url", url);
                new HttpRequestManager().request(2, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new MallRechargeConsumptionTask());
    }

    /**
     * Pays for a mall purchase with the platform balance and payment password, using the purchase
     * from MallPayHelper; the month-card path and fields follow is_month_card_guide as in
     * mallRechargeConsumption.
     */
    public void mallConsumption(final String couponId, final String password, final SDKPayDataBean itemBean, final boolean is_month_card_guide, final SDKPayDataBean.MonthCardGuide monthCardGuide, final HttpCallback callback) {
        class MallConsumptionTask implements Runnable{
            @Override
            public void run() {
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                MallPayEntryRequestBean bean = MallPayHelper.getPayEntryRequest();
                String appkey = AppManager.getInstance().getAppKey();
                String url = SdkConfig.payBaseUrl + (is_month_card_guide ? "/x7mallConsumption/monthCardGuideConsumption" : "/x7mallConsumption/consumption");
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("mid", mid);
                offparamsort.put("mallId", bean.mallId);
                offparamsort.put("activityId", bean.activityId);
                offparamsort.put("stageId", bean.stageId);
                offparamsort.put("guid", bean.guid);
                offparamsort.put("gid", UserSessionData.getUserBaseInfo().gid);
                offparamsort.put("appkey", appkey);
                offparamsort.put("gameType", bean.gameType);
                offparamsort.put("roleId", bean.roleId);
                offparamsort.put("regularProps", bean.regularProps);
                offparamsort.put("customizedProps", bean.customizedProps);
                offparamsort.put("area_code", AppUtils2.getSharedPreferences().getString("area_code",AppManager.getInstance().isSessionValid ? "886":"86"));
                offparamsort.put("couponId", couponId);
                offparamsort.put("couponGamePrice", itemBean.getCoupon_game_price());
                offparamsort.put("gamePrice", itemBean.getGame_price());
                // The password is sent as given in the signed map under payPwd.
                offparamsort.put("payPwd", password);
                offparamsort.put("roleQueryToken", itemBean.roleQueryToken);
                offparamsort.put("x7syOrderId", itemBean.x7syOrderId);
                if(is_month_card_guide) {
                    offparamsort.put("monthCardPrice", monthCardGuide.getCard_price());
                    offparamsort.put("couponTypeId", "1".equals(itemBean.is_month_card_guide_coupon) ? itemBean.getCoupon_item().getCoupon_type_id():"0");
                    offparamsort.put("cardType", monthCardGuide.getCard_type());
                }
                // no props chosen (fund, pass): the empty fields stay out, or HttpRequestManager drops the whole request
                offparamsort.values().removeIf(v -> v == null || v.isEmpty());
                offparamsort = StrUtilsSDK.getYHParamSortSign(offparamsort);
                offparamsort.put("url", url);
                new HttpRequestManager().request(2, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new MallConsumptionTask());
    }

    /**
     * Queries the month-card offer for a mall purchase with the card price and type, the coupon
     * and roleQueryToken.
     */
    public void mallMonthCardGuideQuery(final String card_price, final String couponId, final String cardType, final String roleQueryToken, final HttpCallback callback) {
        class MallMonthCardQueryTask implements Runnable{
            @Override
            public void run() {
                MallPayEntryRequestBean bean = MallPayHelper.getPayEntryRequest();
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                String appkey = AppManager.getInstance().getAppKey();
                String url = SdkConfig.payBaseUrl + "/x7mallConsumption/monthCardGuideConsumptionQuery";
                Map<String, String> offparamsort = new HashMap();
                offparamsort.put("mid", mid);
                offparamsort.put("mallId", bean.mallId);
                offparamsort.put("activityId", bean.activityId);
                offparamsort.put("stageId", bean.stageId);
                offparamsort.put("guid", bean.guid);
                offparamsort.put("gid", UserSessionData.getUserBaseInfo().gid);
                offparamsort.put("appkey", appkey);
                offparamsort.put("gameType", bean.gameType);
                offparamsort.put("roleId", bean.roleId);
                offparamsort.put("regularProps", bean.regularProps);
                offparamsort.put("customizedProps", bean.customizedProps);
                offparamsort.put("area_code", AppUtils2.getSharedPreferences().getString("area_code",AppManager.getInstance().isSessionValid ? "886":"86"));

                offparamsort.put("couponId", couponId);
                offparamsort.put("cardType", cardType);
                offparamsort.put("cardPrice", card_price);
                offparamsort.put("roleQueryToken", roleQueryToken);

                // no props chosen (fund, pass) or none customized: the empty fields stay out, or HttpRequestManager drops the whole request
                offparamsort.values().removeIf(v -> v == null || v.isEmpty());
                offparamsort = StrUtilsSDK.getYHParamSortSign(offparamsort);
                offparamsort.put("url", url);
                new HttpRequestManager().request(2, offparamsort, callback);
            }
        }
        ThreadManager.getMainPool().submit(new MallMonthCardQueryTask());
    }

    /**
     * Checks the reward status of activityId for the role in bean, signed with signMarket and sent
     * to the store service.
     */
    public void checkActivityRewardStatus(final String activityId, final MallEntryRequestBean bean, final HttpCallback callback) {
        class RewardStatusTask implements Runnable{
            @Override
            public void run() {
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("activityId", activityId);

                String gid = UserSessionData.getUserBaseInfo().gid;
                paramsMap.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap.put("gid", gid);
                paramsMap.put("guid", bean.guid);
                paramsMap.put("roleId", bean.roleId);
                paramsMap.put("gameType", " client");
                paramsMap.put("roleName", bean.roleName);
                paramsMap.put("serverId", bean.serverId);
                paramsMap.put("serverName", bean.serverName);
                paramsMap.put("roleLevel", bean.roleLevel);
                paramsMap.put("roleCE", bean.roleCE);
                paramsMap.put("roleStage", bean.roleStage);
                paramsMap.put("roleRechargeAmount", bean.roleRechargeAmount);

                paramsMap = new RequestSigner().signMarket(paramsMap);
                paramsMap.put("url", "https://store.gameplatform.example/v1/mall/checkActivityRewardStatus");
                new HttpRequestManager().request(-1,paramsMap,callback);
            }
        }
        ThreadManager.getMainPool().submit(new RewardStatusTask());
    }

    /**
     * Fetches the splash ad for the app key; is_replace_flash_ad is 1 when CharacterInfoActivity
     * allows replacing the splash image and -1 otherwise.
     */
    public void getFlashAd(final Activity activity, final HttpCallback callback) {
        class FlashAdTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/sdk_ad/getFlashAd";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("appkey", AppManager.getInstance().getAppKey());
                paramsMap.put("is_replace_flash_ad", CharacterInfoActivity.canReplaceSplashImage ? "1" : "-1");
                paramsMap = new RequestSigner().signAndroidKey(paramsMap);
                paramsMap.put("url", url);
                RequestHelper requestHelper = new RequestHelper();
                requestHelper.requestOnActivity(this, activity, false, paramsMap, callback);
            }
        }
        ThreadManager.getMainPool().submit(new FlashAdTask());
    }

    /**
     * Reports that the member blocked SDK ads; the response is only logged.
     */
    public void reportUserSdkAdBlock(final Activity activity) {
        class UserAdBlockTask implements Runnable{
            @Override
            public void run() {
                String url = SdkConfig.sdkBaseUrl + "/sdk_ad/userSdkAdBlock";
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("mid",UserSessionData.getUserBaseInfo().member_data.mid);
                paramsMap = new RequestSigner().signAndroidKey(paramsMap);
                paramsMap.put("url", url);
                RequestHelper requestHelper = new RequestHelper();
                requestHelper.requestOnActivity(this, activity, false, paramsMap, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        LogUtils.info("postNotShowSdkAd: " + response);
                    }
                });
            }
        }
        ThreadManager.getMainPool().submit(new UserAdBlockTask());
    }

    /**
     * Confirms real-name status for the member and game. It runs on the calling thread, so a
     * missing session throws to the caller, and sends through a new helper's requestAsync.
     */
    public void realNameConfirm(final HttpCallback callback) {
        UserBaseInfoBean info = UserSessionData.userBaseInfo;
        String mid = info.member_data.mid;
        String gid = info.gid;
        String url = SdkConfig.sdkBaseUrl + "/user_real/realConfirm";
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mid", mid);
        paramsMap.put("gid", gid);
        paramsMap.put("gametype", "1");
        paramsMap = new RequestSigner().signAndroidKey(paramsMap);
        paramsMap.put("url", url);
        new RequestHelper().requestAsync(false, paramsMap, callback);
    }

    /**
     * The chosen area is written to SharedPreferences and to the config file named by configFile, and
     * the config file also gets is_notice_area_change set to "true". Each preference key has its
     * own apply(), so the three preference writes are not committed as one unit.
     */
    private void saveAreaInfo(String configFile, String area_name, String area_code,String area_id) {
        AppUtils2.getSharedPreferences().edit().putString("country_name", area_name).apply();
        AppUtils2.getSharedPreferences().edit().putString("area_code", area_code).apply();
        AppUtils2.getSharedPreferences().edit().putString("area_id", area_id).apply();

        // Each write gets a label string from resources as its fourth argument; the value being
        // stored comes third.
        LocalConfigWriter.write(configFile, "country_name", area_name, AppContextHolder.getString(R.string.x7_city_name));
        LocalConfigWriter.write(configFile, "area_code", area_code, AppContextHolder.getString(R.string.x7_area_code));
        LocalConfigWriter.write(configFile, "area_id",area_id, AppContextHolder.getString(R.string.x7_area_id));
        LocalConfigWriter.write(configFile, "is_notice_area_change", "true", AppContextHolder.getString(R.string.x7_area_switch));
    }

}
