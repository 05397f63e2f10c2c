package com.weldania.x7market.component_base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RecoverySystem;
import android.text.SpannableString;

import com.billy.cc.core.component.dsm;
import com.billy.cc.core.component.gsm;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.x7market.component_base.abstrat.ComponentModule;
import com.weldania.x7market.component_base.bean.im.X7FaceListBean;
import com.weldania.x7market.component_base.bean.paybean.PayGameBean;
import com.weldania.x7market.component_base.myinterface.Callbacks;
import com.weldania.x7market.component_base.myinterface.DialogViews;
import com.weldania.x7market.component_base.myinterface.FullDialogViews;
import com.weldania.x7market.component_base.myinterface.IntentHandler;
import com.weldania.x7market.component_base.myinterface.PayCallback;
import com.weldania.x7market.component_base.myinterface.TitleDialogViews;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过CC调用其他组件提供的功能
 */
public class MarketComponentBridge {
    /**
     * One shared instance is kept for the whole process, and it is created lazily on first use.
     */
    private static MarketComponentBridge instance;
    public static MarketComponentBridge getInstance() {
        // The outer check skips locking once the instance exists, so later calls cost no
        // synchronisation.
        if (instance == null) {
            synchronized (MarketComponentBridge.class) {
                // The second check stops a thread that waited on the lock from creating a second
                // instance after another thread has already made one.
                if (instance == null)
                    instance = new MarketComponentBridge();
            }
        }
        return instance;
    }
    /**
     * The download manager is fetched on every call and is not cached here.
     */
    public ComponentModule getDownloadManager() {
        // Component and action names are plain strings resolved at run time, so a typo or rename
        // is not caught by the compiler. Every bridge method below follows the same pattern: build
        // the call, run it, log on failure, then read the result anyway.
        gsm callResult = dsm.esm("Component_Download").bsm("download_get_downloadManager").asm().csm();
        // A failed call is only logged here and never throws. Execution always reaches the return,
        // so a caller cannot tell a failure from a real result except by the value it gets back.
        if (!callResult.hsm()) {
            LogUtils.e("调用CC获取DownloadManager单例失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        // The same read runs whether or not hsm() reported success. The literal passed to asm is
        // part of what the caller receives in the failure path.
        return callResult.asm(null);
    }


    /**
     * 得到DiscountInfoWebActivity意图
     */
    public Intent getDiscountInfoWebIntent(Activity activity) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_to_discount_info_web_activity_intent").asm("activity", activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到intent失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        // The explicit cast means a result of another type fails at run time here, not at the
        // caller.
        return (Intent) callResult.asm(null);
    }

    /**
     * 得到UserRealNameDialog实例
     */
    public FullDialogViews getUserRealNameDialog(Context context, int themeResId) {
        // The theme id is passed on unchanged under the key "theme".
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_user_real_name_dialog_instance"
        ).asm("context", context).asm("theme", themeResId).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到UserRealNameDialog失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public FullDialogViews showGeneralDialog(Activity activity, String title, String content, String btn1, String btn2) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_show_x7_general_dialog"
        ).asm("activity", activity).asm("title", title).asm("content", content).asm("btn1", btn1).asm("btn2", btn2).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用showX7GeneralDialog失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public TitleDialogViews showPermissionPromptDialog(Activity activity) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_show_permission_prompt_dialog"
        ).asm("activity", activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用showPermissionPromptDialog失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public DialogViews showPermissionPromptAgainDialog(Activity activity) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_show_permission_prompt_again_dialog"
        ).asm("activity", activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用showPermissionPromptAgainDialog失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    /**
     * The dialog utility instance is obtained through the call and is not cached here. Each call
     * runs the lookup again.
     */
    public PayCallback getDialogUtil() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_dialog_util_instance"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用DialogUtil的getInstance方法失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    /**
     * Nothing is returned, so a failed dismiss is visible only in the log.
     */
    public void dismissDjPayDialog() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_dismiss_dj_pay_dialog"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用dismissDjPayDialog失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    /**
     * Nothing is returned, so a failed show is visible only in the log.
     */
    public void showDjPayDialog(Activity activity, PayGameBean payGameBean) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_show_dj_pay_dialog"
        ).asm("activity", activity).asm("payGameBean", payGameBean).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用showDjPayDialog失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    public void clearTemSp(Activity activity) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_clear_tem_sp"
        ).asm("activity", activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用clearTemSp失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    public boolean isInstanceOfMainActivity(Activity activity) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_is_instance_of_main_activity"
        ).asm("activity", activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC判断失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        // false is passed as the read value, so a failed call reads the same as "not the main
        // activity".
        return callResult.asm(false);
    }

    public String getH5PlayGid(){
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_h5_play_gid"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用getH5PalyGid失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public Activity getFirstActivity(){
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_first_act"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用getFirstAct失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public String postUserAvatar(String url,Map<String,String> params,
                         Bitmap bitmap,boolean isFile, RecoverySystem.ProgressListener progressListener) {
        // The bitmap and the progress listener are passed as they are. Upload progress is reported
        // only through the listener, and this method returns only the string read from the result.
        gsm callResult = dsm.esm("Component_X7market").bsm("market_post_user_avatar"
        ).asm("url",url).asm("params",params).asm("bitmap",bitmap)
                .asm("isFile",isFile).asm("progressListener",progressListener).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用postUserAvatar失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }


    public boolean isUserLogin(Activity activity,String from) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_user_is_login"
        ).asm("activity",activity).asm("from",from).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用postUserAvatar失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public boolean isBindPhone(Activity activity,String dealFrom) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_is_bind_phone"
        ).asm("activity",activity).asm("dealFrom",dealFrom).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用postUserAvatar失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public void jumpToPhoneLoginActivity(String from, Activity activity){
        gsm callResult = dsm.esm("Component_X7market").bsm("market_jump_to_phone_login_activity"
        ).asm("from",from).asm("activity",activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用jumpToPhoneLoginActivity失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    /**
     * The JSON object is sent under the literal key "JSONObject", matching the parameter name as
     * written, capitalisation included.
     */
    public void dealWithAccount(Activity activity,JSONObject JSONObject, Callbacks.Done ensureListener){
        gsm callResult = dsm.esm("Component_X7market").bsm("market_deal_with_account"
        ).asm("activity",activity).asm("JSONObject",JSONObject).asm("ensureListener",ensureListener).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用dealWithAccount失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    /**
     * The address in mHappyWebView is sent under the key "url", not under its parameter name.
     */
    public void jumpToDiscountInfoWebWithResultActivity(Activity activity, String from, String mHappyWebView) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_jump_to_discount_info_web_with_result_activity"
        ).asm("activity",activity).asm("from",from)
                .asm("url",mHappyWebView).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用jumpToDiscountInfoWebWithResultActivity失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    public void startLoginActivity(Activity activity) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_start_login_activity"
        ).asm("activity",activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用startLoginActivity失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    public void jumpToPayResultActivity(Activity activity) {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_jump_to_pay_result_activity"
        ).asm("activity",activity).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用startLoginActivity失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    public String fetchDealCode() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_dealgdgd"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用DEALGDGD失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public String fetchHhkhdhjfValue() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_hhkhdhjf"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用HHKHDHJF失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public int getLocate() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_x7market_build_config_locate"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到X7Market的BuildConfig的locate属性失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        // 0 is passed as the read value here. A failed lookup is therefore not distinguishable by
        // type from a real locate of 0.
        return callResult.asm(0);
    }

    public String getApplicationId() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_x7market_build_config_app_id"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到X7Market的BuildConfig的APPLICATION_ID属性失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        // The literal "com.weldania.x7market" is passed as the read value. A caller may see it even
        // when the lookup failed, so it is not proof that the call succeeded.
        return callResult.asm("com.weldania.x7market");
    }

    public void againPermissionInstall() {
        // This call targets the download component, not the market component used by most methods
        // in this class.
        gsm callResult = dsm.esm("Component_Download").bsm("download_again_permission_install"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到download组件的DownUtils的againPermissionInstall失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    public IntentHandler getPayManager() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_get_pay_manager_instance"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到download组件的PayManager的单例失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        // The cast to IntentHandler is checked at run time, so a result of another type throws
        // here.
        return (IntentHandler) callResult.asm(null);
    }

    public void reportUserDeniesByHttp4(Activity activity, HttpRequestManager httpRequestManager, String privileges, HttpCallback listener) {
        // The HTTP manager travels under the key "okhttp" rather than its parameter name, so the
        // receiving side must read that key.
        gsm callResult = dsm.esm("Component_X7market").bsm("market_report_user_denies_by_http4"
        ).asm("activity",activity).asm("okhttp",httpRequestManager).asm("privileges",privileges).asm("listener",listener).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到NewHttpUtil4的toReportUserDenies失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
    }

    public boolean detectEmulator() {
        gsm callResult = dsm.esm("Component_X7market").bsm("market_detect_emulator"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC得到download组件的PayManager的单例失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        // false is passed as the read value, so a failed call reads the same as "not detected".
        return callResult.asm(false);
    }

    public void jumpToFaceManageActivity(Activity activity) {
        // Calls from here down target the XIM component. A failure in this one is reported through
        // ComponentLog.logCall with the whole result instead of LogUtils.e.
        gsm callResult = dsm.esm("Component_XIM").bsm("XIM_jump_to_face_manage_activity"
        ).asm("activity",activity).asm().csm();
        if (!callResult.hsm()) {
            com.weldania.x7market.component_base.ComponentLog.logCall("跳转到跳转到X7FaceManageActivity界面失败", callResult);
        }
    }

    public List<X7FaceListBean> getX7UserFaceList() {
        gsm callResult = dsm.esm("Component_XIM").bsm("XIM_get_x7_user_face_list"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用YunXinDataManager的getX7UserFaceList方法失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    /**
     * The stream is handed over without being read or closed here, so ownership of closing it is
     * not taken by this method.
     */
    public Bitmap decodeByBitmapDecoder(InputStream inputStream) {
        gsm callResult = dsm.esm("Component_XIM").bsm("XIM_decode_by_bitmap_decoder"
        ).asm("input_stream", inputStream).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用BitmapDecoder的decode方法失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }

    public int getMaxInputTextLength() {
        gsm callResult = dsm.esm("Component_XIM").bsm("XIM_max_input_text_length"
        ).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC获取maxInputTextLength失败, code = " + callResult.csm() + ", description = " + callResult.gsm());
        }
        // 5000 is passed as the read value. Input limits built on this method may rest on that
        // number whenever the call fails.
        return callResult.asm(5000);
    }

    /**
     * The plain text goes under the key "value" and the spannable under "spannable_string"; both
     * keys are part of the call contract.
     */
    public SpannableString replaceAitForeground(String text, SpannableString spannableString) {
        gsm callResult = dsm.esm("Component_XIM").bsm("XIM_replace_ait_foreground"
        ).asm("value", text).asm("spannable_string", spannableString).asm().csm();
        if (!callResult.hsm()) {
            LogUtils.e("通过CC调用TeamMemberAitHelper类的replaceAitForeground方法失败, code = "
                    + callResult.csm() + ", description = " + callResult.gsm());
        }
        return callResult.asm(null);
    }
}
