/*
 * Centralizes navigation for the SDK. Most open methods build an explicit Intent for one screen,
 * attach the extras that screen reads, and start it either plainly or for a result. Several
 * screens share one web activity and differ only in the "from" extra. jumpByData routes
 * server-supplied jump data: a few jump types go to dedicated screens, and the remaining accepted
 * types go through handleJump to MarketJumpHelper. startDirectRecharge is the only method that
 * goes to the network; it posts a recharge request and passes the reply to AppManager.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.activity.AreaSelectActivity;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.activity.ChoosePayNumActivity;
import com.weldania.smsdk.activity.ChooseSmallAccountLoginActSDK;
import com.weldania.smsdk.activity.ChooseVisitorLoginActivity;
import com.weldania.smsdk.activity.CountryCodeActivity;
import com.weldania.smsdk.activity.EmailBoundActivitySDK;
import com.weldania.smsdk.activity.ForgetPasswordActivitySDK;
import com.weldania.smsdk.activity.InviteActivity;
import com.weldania.smsdk.activity.LoginActivitySDK;
import com.weldania.smsdk.activity.MoneyTicketDetailActivitySDK;
import com.weldania.smsdk.activity.MoneyTicketUseScopeActivitySDK;
import com.weldania.smsdk.activity.NoNeedRealNameActivity;
import com.weldania.smsdk.activity.NoticeActivitySDK;
import com.weldania.smsdk.activity.NoticeListActivitySDK;
import com.weldania.smsdk.activity.OfficialWebsiteActivitySDK;
import com.weldania.smsdk.activity.PayRecordActivitySDK;
import com.weldania.smsdk.activity.PermissionActivity;
import com.weldania.smsdk.activity.PersonalCenterPayPsdActivitySDK;
import com.weldania.smsdk.activity.PhoneCodeLoginActivitySDK;
import com.weldania.smsdk.activity.PhonePasswordActivity;
import com.weldania.smsdk.activity.PhoneRegisterActivitySDK;
import com.weldania.smsdk.activity.PrivacyProvisionsActSDK;
import com.weldania.smsdk.activity.PurchaseHistoryActivitySDK;
import com.weldania.smsdk.activity.SmallAccountManagerActivity;
import com.weldania.smsdk.activity.SpeedSuggestActivity;
import com.weldania.smsdk.activity.TrustDeviceActivity;
import com.weldania.smsdk.activity.UsernameRegisterActivitySDK;
import com.weldania.smsdk.activity.pay.RechargeActivity;
import com.weldania.smsdk.activity.pay.RechargeIntlActivity;
import com.weldania.smsdk.activity.topic.GameNoticeDetailActX7SDK;
import com.weldania.smsdk.activity.topic.SignTopicDetailActX7SDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.facebook.FacebookInfoBean;
import com.weldania.smsdk.bean.jump.CommonJumpBean;
import com.weldania.smsdk.bean.jump.JumpDataBean;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.frames.UserCenterFrame;
import com.weldania.smsdk.frames.mall.MallActivity;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * SDK 页面跳转器
 */
public class SdkNavigator {

    /**
     * Shared instance; null until getInstance first runs.
     */
    private static SdkNavigator instance;

    /**
     * Returns one shared navigator, created on the first call and reused afterwards.
     */
    public static SdkNavigator getInstance() {
        if (instance == null) {
            instance = new SdkNavigator();
        }
        return instance;
    }

    /**
     * Turns jump data into one string for MarketJumpHelper. When extraData is present, that string
     * is the "Android" field of extraData; otherwise, when jump_type and jump_id are present, it
     * is the whole bean serialized to JSON. Nothing starts when ArrayUtils judges both sources
     * empty.
     */
    private void handleJump(Activity activity, JumpDataBean jumpBean) {
        String jumpData = "";
        try {
            if (ArrayUtils.isEmpty(new String[]{jumpBean.extraData}) && ArrayUtils.isEmpty(new String[]{jumpBean.jump_id, jumpBean.jump_type})) {
                // 无法跳转
                return;
            }
            // This fills jumpData from the bean itself, so MarketJumpHelper receives the bean's
            // JSON form.
            if (ArrayUtils.isEmpty(new String[]{jumpBean.extraData}) && ArrayUtils.isNotEmpty(new String[]{jumpBean.jump_type, jumpBean.jump_id})) {
                jumpData = JsonParser.toJson(jumpBean);
            }
            // This check runs after the bean check, so extraData, when present, wins over
            // jump_type and jump_id.
            if (ArrayUtils.isNotEmpty(new String[]{jumpBean.extraData})) {
                JSONObject jsonObject = new JSONObject(jumpBean.extraData);
                // extraData must be a JSON object with a string under "Android". A malformed
                // object or a missing key throws JSONException, which the catch below logs, and no
                // jump starts.
                jumpData = jsonObject.getString("Android");
            }
            MarketJumpHelper.getInstance().startMarketJump(activity, jumpData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    public void openPhonePassword(Context fromPage, String phoneNumber, String verifyCode) {
        Intent intent = new Intent(fromPage, PhonePasswordActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("verifyCode", verifyCode);
        fromPage.startActivity(intent);
    }

    public void openUsernameRegister(Context fromPage) {
        Intent intent = new Intent(fromPage, UsernameRegisterActivitySDK.class);
        fromPage.startActivity(intent);
    }

    /**
     * OfficialWebsiteActivitySDK is opened by many methods here; the "from" extra, sometimes with
     * "url" or "title", is what tells these entries apart.
     */
    public void openPhoneAgreement(Context fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "phonexieyi");
        fromPage.startActivity(intent);
    }

    public void openPrivacyPolicy(Context fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "privatePolicy");
        fromPage.startActivity(intent);
    }

    /**
     * The result returns to fromPage's onActivityResult with the caller's requestCode.
     */
    public void openCountryCodeForResult(Activity fromPage, int requestCode, String from) {
        Intent intent = new Intent(fromPage, CountryCodeActivity.class);
        intent.putExtra("from", from);
        fromPage.startActivityForResult(intent, requestCode);
    }

    /**
     * phoneA is stored under "from", not as a phone number. phoneB is added under "phone" only
     * when StrUtilsSDK.isExitEmptyParameter reports it not empty, so the page may receive no
     * "phone" extra.
     */
    public void openPhoneRegister(Context fromPage, String phoneA, String phoneB) {
        Intent intent = new Intent(fromPage, PhoneRegisterActivitySDK.class);
        intent.putExtra("from", phoneA);
        if (!StrUtilsSDK.isExitEmptyParameter(phoneB)) {
            intent.putExtra("phone", phoneB);
        }
        fromPage.startActivity(intent);
    }

    public void openPhoneRegisterWithType(Context fromPage, String registerType, String from) {
        Intent intent = new Intent(fromPage, PhoneRegisterActivitySDK.class);
        intent.putExtra("register_type", registerType);
        intent.putExtra("from", from);
        fromPage.startActivity(intent);
    }

    /**
     * "from" is fixed to "findpsd". hasLogin travels as a String and dealFrom as an int, so the
     * receiver must read each with the matching getter.
     */
    public void openForgetPasswordFromLogin(Context fromPage, String hasLogin, int dealFrom) {
        Intent intent = new Intent(fromPage, ForgetPasswordActivitySDK.class);
        intent.putExtra("from", "findpsd");
        intent.putExtra("hasLogin", hasLogin);
        intent.putExtra("dealFrom", dealFrom);
        fromPage.startActivity(intent);
    }

    public void openPhoneCodeLogin(Context fromPage) {
        Intent intent = new Intent(fromPage, PhoneCodeLoginActivitySDK.class);
        intent.putExtra("from", "loginForCode");
        fromPage.startActivity(intent);
    }

    public void openPhoneCodeLoginWithType(Context fromPage, String loginType) {
        Intent intent = new Intent(fromPage, PhoneCodeLoginActivitySDK.class);
        intent.putExtra("from", "loginForCode");
        intent.putExtra("loginType", loginType);
        fromPage.startActivity(intent);
    }

    public void openLogin(Context fromPage) {
        Intent intent = new Intent(fromPage, LoginActivitySDK.class);
        fromPage.startActivity(intent);
    }

    public void openLoginWithType(Context fromPage, String loginType) {
        Intent intent = new Intent(fromPage, LoginActivitySDK.class);
        intent.putExtra("loginType", loginType);
        fromPage.startActivity(intent);
    }

    /**
     * Picks the page from AppManager's isSessionValid at call time: true opens
     * RechargeIntlActivity, false opens RechargeActivity.
     */
    public void openRecharge(Activity fromPage) {
        if (AppManager.getInstance().isSessionValid) {
            fromPage.startActivity(new Intent(fromPage, RechargeIntlActivity.class));
        } else {
            fromPage.startActivity(new Intent(fromPage, RechargeActivity.class));
        }
    }

    public void openSmallAccountManager(Context fromPage) {
        Intent intent = new Intent(fromPage, SmallAccountManagerActivity.class);
        fromPage.startActivity(intent);
    }

    /**
     * Unlike the other forget-password entries, "from" is supplied by the caller here, and a code
     * is added.
     */
    public void openForgetPasswordWithCode(Context fromPage, String from, String code) {
        Intent intent = new Intent(fromPage, ForgetPasswordActivitySDK.class);
        intent.putExtra("from", from);
        intent.putExtra("code", code);
        fromPage.startActivity(intent);
    }

    public void openAutoLogin(Context fromPage) {
        Intent intent = new Intent(fromPage, AutoLoginActivitySDK.class);
        fromPage.startActivity(intent);
    }

    public void openPurchaseHistory(Context fromPage) {
        Intent intent = new Intent(fromPage, PurchaseHistoryActivitySDK.class);
        fromPage.startActivity(intent);
    }

    /**
     * "from" is fixed to "pay", which sets this entry apart from the login entry that uses
     * "findpsd".
     */
    public void openForgetPasswordForPay(Context fromPage, int dealFrom) {
        Intent intent = new Intent(fromPage, ForgetPasswordActivitySDK.class);
        intent.putExtra("from", "pay");
        intent.putExtra("dealFrom", dealFrom);
        fromPage.startActivity(intent);
    }

    /**
     * The parameter names differ from the extra keys: checkphone is stored as "code" and isset as
     * "type".
     */
    public void openPayPasswordSettings(Context fromPage, String checkphone, String isset) {
        Intent intent = new Intent(fromPage, PersonalCenterPayPsdActivitySDK.class);
        intent.putExtra("code", checkphone);
        intent.putExtra("type", isset);
        fromPage.startActivity(intent);
    }

    public void openPayRecord(Activity fromPage, String url, String data) {
        Intent intent = new Intent(fromPage, PayRecordActivitySDK.class);
        intent.putExtra("url", url);
        intent.putExtra("jsonData", data);
        fromPage.startActivity(intent);
    }

    /**
     * sign is stored under "login_token_key". FLAG_ACTIVITY_NEW_TASK lets this start from a
     * non-Activity context such as the application.
     */
    public void openNoticeList(Context fromPage, String sign, String guid) {
        Intent notice = new Intent(fromPage, NoticeListActivitySDK.class);
        notice.putExtra("login_token_key", sign);
        notice.putExtra("guid", guid);
        notice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromPage.startActivity(notice);
    }

    public void openNotice(Context fromPage) {
        Intent notice = new Intent(fromPage, NoticeActivitySDK.class);
        fromPage.startActivity(notice);
    }

    public void openOfficialWebsite(Context fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        fromPage.startActivity(intent);
    }

    /**
     * Opens a frame through FrameManager instead of an Intent, with the given Activity as host.
     */
    public void openUserCenterFrame(Activity fromPage) {
        FrameManager.getInstance().startFrame(fromPage, UserCenterFrame.class);
    }

    public void openTrustDevice(Activity fromPage, String from) {
        Intent intent = new Intent(fromPage, TrustDeviceActivity.class);
        intent.putExtra("from", from);
        fromPage.startActivity(intent);
    }

    /**
     * The "from" extra depends on an exact string match: "0" gives "pay", while any other value,
     * including "0.00" or null, gives "prePay". The amount itself is also sent unchanged under
     * "amount".
     */
    public void openSmallAccountForResult(Activity fromPage, String payamount, String payWay, String paymentType, int requestCode) {
        Intent intent = new Intent(fromPage, SmallAccountManagerActivity.class);
        if ("0".equals(payamount)) {
            intent.putExtra("from", "pay");
        } else {
            intent.putExtra("from", "prePay");
        }
        intent.putExtra("amount", payamount);
        intent.putExtra("payWay", payWay);
        intent.putExtra("paymentType", paymentType);
        fromPage.startActivityForResult(intent, requestCode);
    }

    /**
     * payWay is an int here, unlike the String pay ways elsewhere, so the web page must read it as
     * an int.
     */
    public void openMyCardWeb(Activity fromPage, String url, int payWay) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "myCard");
        intent.putExtra("url", url);
        // The request code is always 22.
        intent.putExtra("payWay", payWay);
        fromPage.startActivityForResult(intent, 22);
    }

    /**
     * This shares request code 22 with openMyCardWeb, so onActivityResult cannot tell the two
     * apart by code alone.
     */
    public void openChannelWeb(Activity fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "channel");
        fromPage.startActivityForResult(intent, 22);
    }

    public void openPermission(Context fromPage) {
        Intent intent = new Intent(fromPage, PermissionActivity.class);
        intent.putExtra("from", "login");
        fromPage.startActivity(intent);
    }

    /**
     * The result returns to fromPage with the caller's requestCode. Every value, card_type
     * included, is sent as a String extra.
     */
    public void openMoneyTicketDetail(Activity fromPage, int requestCode, String couponId, String isMonthCardGuide, String couponTypeId, String from, String payWay, String paymentType, String cardType, String page_from_tag) {
        Intent intent = new Intent(fromPage, MoneyTicketDetailActivitySDK.class);
        intent.putExtra("coupon_id", couponId);                   // 代金券ID
        intent.putExtra("x7sdk_from", from);                      // 跳转来源
        intent.putExtra("page_from_tag", page_from_tag);          // 日志打印
        intent.putExtra("payWay", payWay);                        // 支付方式
        intent.putExtra("paymentType", paymentType);              // 支付方式编号
        intent.putExtra("is_month_card_guide", isMonthCardGuide); // 是否是月卡引导货币券
        intent.putExtra("coupon_type_id", couponTypeId);          // 代金券分类ID
        intent.putExtra("card_type", cardType);                   // 1小号 ""大号
        fromPage.startActivityForResult(intent, requestCode);
    }

    public void openMoneyTicketScope(Context fromPage, String couponId) {
        Intent intent = new Intent(fromPage, MoneyTicketUseScopeActivitySDK.class);
        intent.putExtra("coupon_id", couponId);
        fromPage.startActivity(intent);
    }

    /**
     * Opens the system's application details screen for this app, using a "package:" URI built
     * from fromPage's own package name. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    public void openAppSettings(Activity fromPage) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", fromPage.getPackageName(), null);
        intent.setData(uri);
        fromPage.startActivity(intent);
    }

    public void openRealNameAuth(Activity fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "realNameAuthentication");
        fromPage.startActivity(intent);
    }

    public void openRealNameAuthOnLogin(Activity fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "realNameAuthenticationOnLogin");
        fromPage.startActivity(intent);
    }

    public void openGuestRealNameAuth(Activity fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "guestRealNameAuthentication");
        fromPage.startActivity(intent);
    }

    public void openAntiPrivacyPolicy(Activity fromPage, String url) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "AntiPrivacyPolicy");
        intent.putExtra("url", url);
        fromPage.startActivity(intent);
    }

    /**
     * title and url come from the caller; jumpByData calls this with an empty title and the jump
     * id as url.
     */
    public void openTeamWebNotice(Context fromPage, String title, String url) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "teamWebNotice");
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        fromPage.startActivity(intent);
    }

    public void openAreaSelect(Context fromPage, String from) {
        Intent intent = new Intent(fromPage, AreaSelectActivity.class);
        intent.putExtra("from", from);
        fromPage.startActivity(intent);
    }

    /**
     * Same extras as openAreaSelect, but the result returns to fromPage with requestCode.
     */
    public void openAreaSelectForResult(Activity fromPage, String from, int requestCode) {
        Intent intent = new Intent(fromPage, AreaSelectActivity.class);
        intent.putExtra("from", from);
        fromPage.startActivityForResult(intent, requestCode);
    }

    public void openChooseSmallAccountLogin(Context fromPage) {
        Intent intent = new Intent(fromPage, ChooseSmallAccountLoginActSDK.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a non-Activity
        // context, so the flag is added only in that case.
        if (!(fromPage instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        fromPage.startActivity(intent);
    }

    public void openPrivacyProvisions(Activity fromPage, String url) {
        Intent intent = new Intent(fromPage, PrivacyProvisionsActSDK.class);
        intent.putExtra("url", url);
        fromPage.startActivity(intent);
    }

    public void openChoosePayNum(Activity fromPage, String payWay, String paymentType, String rechargeExtendsStatus) {
        Intent intent = new Intent(fromPage, ChoosePayNumActivity.class);
        intent.putExtra("payWay", payWay);
        intent.putExtra("paymentType", paymentType);
        intent.putExtra("rechargeExtendsStatus", rechargeExtendsStatus);
        fromPage.startActivity(intent);
    }

    /**
     * runOnUiThread lets this be called from any thread: on the UI thread the start runs
     * immediately, otherwise it is posted there. mid goes under "mid", and "from" is fixed to
     * "faceBookLogin".
     */
    public void openFacebookRegister(Activity fromPage, String mid) {
        Intent intent = new Intent(fromPage, UsernameRegisterActivitySDK.class);
        intent.putExtra("mid", mid);
        intent.putExtra("from", "faceBookLogin");

        fromPage.runOnUiThread(() -> {
            fromPage.startActivity(intent);
        });
    }

    /**
     * Sends facebookInfo as one extra object instead of a mid, with the same fixed "faceBookLogin"
     * source as openFacebookRegister.
     */
    public void openFacebookRegisterWithInfo(Context fromPage, String from, FacebookInfoBean facebookInfo) {
        Intent intent = new Intent(fromPage, UsernameRegisterActivitySDK.class);
        intent.putExtra("from", "faceBookLogin");
        intent.putExtra("facebookInfo", facebookInfo);

        fromPage.startActivity(intent);
    }

    public void openSignTopicDetail(Context fromPage, String topicGid, String gid, String from) {
        Intent intent = new Intent(fromPage, SignTopicDetailActX7SDK.class);
        intent.putExtra("topic_gid", topicGid);
        intent.putExtra("from", from);
        intent.putExtra("gid", gid);
        fromPage.startActivity(intent);
    }

    /**
     * notice_id, gid and gameType must all pass StrUtilsSDK.allIsNotKong; otherwise only an error
     * is logged and no page opens. from is not checked.
     */
    public void openGameNoticeDetail(Context fromPage, String notice_id, String gid, String gameType, String from) {
        if (!StrUtilsSDK.allIsNotKong(notice_id, gid, gameType)) {
            LogUtils.error("跳转参数有为空");
        } else {
            // The four values travel together as one CommonJumpBean extra under "CommonJumpBean",
            // not as separate keys.
            CommonJumpBean jumpBean = new CommonJumpBean();
            jumpBean.gid = gid;
            jumpBean.notice_id = notice_id;
            jumpBean.gameType = gameType;
            jumpBean.from = from;
            Intent intent = new Intent(fromPage, GameNoticeDetailActX7SDK.class);
            intent.putExtra("CommonJumpBean", jumpBean);
            fromPage.startActivity(intent);
        }
    }

    /**
     * Routes jump data by jump_type. "4" opens a team web notice with jump_id as its url, "22"
     * opens the topic page with jump_id as the topic id, "34" goes to StartActUtils, and any other
     * accepted type goes through handleJump. Any exception, including one from a null jumpdata, is
     * logged instead of thrown.
     */
    public void jumpByData(Context fromPage, JumpDataBean jumpdata, String from) {
        try {
            String type = jumpdata.jump_type;
            String id = jumpdata.jump_id;
            if (!StrUtilsSDK.allIsNotKong(type))
                return;
            if ("4".equals(type)) {//拆招公告
                getInstance().openTeamWebNotice(fromPage, "", id);
            } else if ("22".equals(type)) {//跳转至发帖页面 的话题中
                getInstance().openSignTopicDetail(fromPage, id, jumpdata.gid, from);
            } else if ("34".equals(type)) {
                StartActUtils.getInstance().jumpToX7sdkNoticeAct(fromPage, from, id);
            } else {
                // handleJump needs an Activity, so a plain Context here throws ClassCastException,
                // which the catch below logs; only the three dedicated types work from a
                // non-Activity context.
                handleJump((Activity) fromPage, jumpdata);
            }
        } catch (Exception e) {
            LogUtils.error("jumpByData跳转出错：" + LogUtils.getStackTraceString(e));
        }
    }

    /**
     * onlineTime is stored under "timeRemaining", and the result comes back with request code 0.
     */
    public void openNoNeedRealName(Activity fromPage, String totalTime, String onlineTime) {
        Intent intent = new Intent(fromPage, NoNeedRealNameActivity.class);
        intent.putExtra("totalTime", totalTime);
        intent.putExtra("timeRemaining", onlineTime);
        fromPage.startActivityForResult(intent, 0);
    }

    public void openEmailBound(Context fromPage, String from, String code) {
        Intent intent = new Intent(fromPage, EmailBoundActivitySDK.class);
        intent.putExtra("from", from);
        intent.putExtra("code", code);
        fromPage.startActivity(intent);
    }

    public void openChooseVisitor(Activity fromPage) {
        Intent intent = new Intent(fromPage, ChooseVisitorLoginActivity.class);
        fromPage.startActivity(intent);
    }

    /**
     * Builds an underscore-joined goods description and posts a direct recharge through
     * SdkApiClient. A null bean returns without a request or a message.
     */
    public void startDirectRecharge(Activity fromPage, PayWayBean.DirectRechargeBean bean) {
        if (bean == null) return;
        String payWay = bean.pay_way;
        String goodsDesc = "";
        // The third part depends on pay_way: "4" and "5" end with real_recharge_amount, while "6"
        // and every other way end with currency. For example, all_amount 100, channel_fee 2 and
        // real_recharge_amount 98 on pay way "4" give "100_2_98".
        if ("5".equals(payWay) || "4".equals(payWay) || "6".equals(payWay)) {
            if ("6".equals(payWay)) {
                goodsDesc = bean.all_amount + "_" + bean.channel_fee + "_" + bean.currency;
            } else {
                goodsDesc = bean.all_amount + "_" + bean.channel_fee + "_" + bean.real_recharge_amount;
            }
        } else {
            goodsDesc = bean.all_amount + "_" + bean.channel_fee + "_" + bean.currency;
        }
        // Each call creates its own RequestHelper; payment_type, recharge_extends_status and
        // recharge_amount pass from the bean to the request unchanged.
        SdkApiClient.getInstance().directRecharge(fromPage,
                new RequestHelper(),
                bean.payment_type,
                goodsDesc,
                bean.recharge_extends_status,
                bean.recharge_amount,
                payWay,
                new HttpCallback() {
                    // A failed request is logged with its stack trace, and the user sees a fixed
                    // network-error toast; no retry is made.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.error(LogUtils.getStackTraceString(e));
                        ToastUtils.show(fromPage, "亲，网络异常，请重试");
                    }

                    // The raw response JSON goes to AppManager.handlePayData with the "CZ_OFFI"
                    // tag, and parsing it is left to that method.
                    @Override
                    public void onSuccess(Call call, String json) {
                        AppManager.getInstance().handlePayData(json, fromPage, "CZ_OFFI");
                    }
                }
        );
    }

    /**
     * appos is sent under the generic key "data".
     */
    public void openSpeedSuggest(Activity fromPage, String appos) {
        Intent intent = new Intent(fromPage, SpeedSuggestActivity.class);
        intent.putExtra("data", appos);
        fromPage.startActivity(intent);
    }

    /**
     * Selects the page with "AccelerateLinearLayout" and sends an empty title.
     */
    public void openAccelerateWeb(Activity fromPage) {
        Intent intent = new Intent(fromPage, OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "AccelerateLinearLayout");
        intent.putExtra("title", "");
        fromPage.startActivity(intent);
    }

    public void openInvite() {
        // There is no page parameter, so the current Activity tracked by AppManager is both the
        // Intent's context and the starter. It is read twice.
        Intent intent = new Intent(AppManager.getInstance().getCurrentActivity(), InviteActivity.class);
        AppManager.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Like openInvite, this takes no page parameter and reads the current Activity twice; url goes
     * under "url" with the "invite_web" selector.
     */
    public void openInviteWeb(String url) {
        Intent intent = new Intent(AppManager.getInstance().getCurrentActivity(), OfficialWebsiteActivitySDK.class);
        intent.putExtra("from", "invite_web");
        intent.putExtra("url", url);
        AppManager.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Leaves building the Intent to MallActivity.start, passing the request bean and source as
     * given.
     */
    public void openMall(Activity activity, MallEntryRequestBean requestBean, String from) {
        MallActivity.start(activity, requestBean, from);
    }
}
