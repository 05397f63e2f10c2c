/*
 * Wraps calls to other app components through the CC component-call library, so callers here get
 * dialogs, intents, account checks, build values and IM helpers without a compile-time dependency
 * on those components. Each method addresses a component and action by the string constants in
 * ComponentConstants and attaches named params. It runs the call synchronously with call() and
 * logs when the result is not successful. Methods with a return type then hand back the result's
 * unkeyed data item, or the fallback passed to getDataItemWithNoKey. The download, market and Xim
 * components are addressed, and the only shared state is the lazily created singleton, so the
 * methods can be called in any order.
 */
package com.weldania.x7market.component_base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RecoverySystem;
import android.text.SpannableString;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.x7market.component_base.ComponentConstants;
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
     * Set once by getInstance and never cleared, so every later call gets the same bridge object.
     */
    private static MarketComponentBridge instance;
    /**
     * Returns the shared bridge and creates it on first use; the bridge keeps no other fields, so
     * this instance only groups the call methods.
     */
    public static MarketComponentBridge getInstance() {
        // The check outside the lock lets every call after creation return without synchronizing.
        if (instance == null) {
            synchronized (MarketComponentBridge.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the outer check and getting the lock; without it two bridges
                // could be built.
                if (instance == null)
                    instance = new MarketComponentBridge();
            }
        }
        return instance;
    }
    /**
     * Returns the download component's manager cast to ComponentModule; an item of another type
     * fails with ClassCastException at this return, because Java inserts the cast for the generic
     * read here.
     */
    public ComponentModule getDownloadManager() {
        // Component and action names are matched as strings at run time, so a name the other
        // component does not know is not caught by the compiler. Every bridge method below follows the same pattern: build
        // the call, run it, log on failure, then read the result anyway.
        CCResult callResult = CC.obtainBuilder(ComponentConstants.DownloadComponent.COMPONENT_NAME).setActionName(ComponentConstants.DownloadComponent.DownloadActions.DOWNLOAD_GET_DOWNLOADMANAGER).build().call();
        // The failure code and message go only to the log and are not passed back, so a caller
        // cannot tell a failed call from one that simply returned no item.
        if (!callResult.isSuccess()) {
            LogUtils.e("调用CC获取DownloadManager单例失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // The same read runs whether or not isSuccess() reported success. The literal passed to
        // getDataItemWithNoKey is part of what the caller receives in the failure path.
        return callResult.getDataItemWithNoKey(null);
    }


    /**
     * 得到DiscountInfoWebActivity意图
     */
    public Intent getDiscountInfoWebIntent(Activity activity) {
        // CC passes params as a name-to-value map, so the key "activity" must match the key the
        // receiving action looks up; renaming it on one side only leaves that param absent at the
        // other end.
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_TO_DISCOUNT_INFO_WEB_ACTIVITY_INTENT).addParam("activity", activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到intent失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * 得到UserRealNameDialog实例
     */
    public FullDialogViews getUserRealNameDialog(Context context, int themeResId) {
        // The theme resource id is boxed into an Integer param under "theme" and sent together
        // with the context; the dialog object comes back typed as FullDialogViews, or null when
        // there is no item.
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_USER_REAL_NAME_DIALOG_INSTANCE
        ).addParam("context", context).addParam("theme", themeResId).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到UserRealNameDialog失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Sends the title, the content and two button labels under "btn1" and "btn2"; the returned
     * FullDialogViews is whatever the action put in the result, or null.
     */
    public FullDialogViews showGeneralDialog(Activity activity, String title, String content, String btn1, String btn2) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_SHOW_X7_GENERAL_DIALOG
        ).addParam("activity", activity).addParam("title", title).addParam("content", content).addParam("btn1", btn1).addParam("btn2", btn2).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用showX7GeneralDialog失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Comes back as TitleDialogViews, while the again-prompt below comes back as DialogViews; each
     * caller must use the declared type of the method it calls.
     */
    public TitleDialogViews showPermissionPromptDialog(Activity activity) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_SHOW_PERMISSION_PROMPT_DIALOG
        ).addParam("activity", activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用showPermissionPromptDialog失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Same params as showPermissionPromptDialog; only the action constant and the return type
     * differ.
     */
    public DialogViews showPermissionPromptAgainDialog(Activity activity) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_SHOW_PERMISSION_PROMPT_AGAIN_DIALOG
        ).addParam("activity", activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用showPermissionPromptAgainDialog失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Takes no params; the item is cast to PayCallback at this return, so an item of another type
     * throws here rather than inside CC.
     */
    public PayCallback getDialogUtil() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_DIALOG_UTIL_INSTANCE
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用DialogUtil的getInstance方法失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Void bridge methods like this one drop the result after logging, so the caller has no way to
     * learn whether the action ran.
     */
    public void dismissDjPayDialog() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_DISMISS_DJ_PAY_DIALOG
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用dismissDjPayDialog失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * The activity and the bean are sent under "activity" and "payGameBean"; since call() waits
     * for the action to finish, the action has completed or failed by the time this method
     * returns.
     */
    public void showDjPayDialog(Activity activity, PayGameBean payGameBean) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_SHOW_DJ_PAY_DIALOG
        ).addParam("activity", activity).addParam("payGameBean", payGameBean).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用showDjPayDialog失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Needs only the activity param; a failure is logged and otherwise ignored.
     */
    public void clearTemSp(Activity activity) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_CLEAR_TEM_SP
        ).addParam("activity", activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用clearTemSp失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Asks the market component to test the given activity and returns its boolean answer.
     */
    public boolean isInstanceOfMainActivity(Activity activity) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_IS_INSTANCE_OF_MAIN_ACTIVITY
        ).addParam("activity", activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC判断失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // Worked case: if the call fails and no item is present, getDataItemWithNoKey(false)
        // yields false, so a failed check reads the same as a negative answer.
        return callResult.getDataItemWithNoKey(false);
    }

    /**
     * Returns the string from the market component, or null; callers must null-check before using
     * it.
     */
    public String getH5PlayGid(){
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_H5_PLAY_GID
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用getH5PalyGid失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Returns an Activity held on the market side, or null when the result carries none.
     */
    public Activity getFirstActivity(){
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_FIRST_ACT
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用getFirstAct失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Bundles five values into one call: url, the params map, the bitmap, the isFile flag and a
     * RecoverySystem.ProgressListener; the string result, or null, is returned once the action
     * completes.
     */
    public String postUserAvatar(String url,Map<String,String> params,
                         Bitmap bitmap,boolean isFile, RecoverySystem.ProgressListener progressListener) {
        // The isFile flag is boxed into the param map, and keys such as "isFile" and
        // "progressListener" must match the receiving action's keys exactly, including case.
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_POST_USER_AVATAR
        ).addParam("url",url).addParam("params",params).addParam("bitmap",bitmap)
                .addParam("isFile",isFile).addParam("progressListener",progressListener).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用postUserAvatar失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }


    /**
     * Sends the activity and a "from" tag and returns the component's boolean.
     */
    public boolean isUserLogin(Activity activity,String from) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_USER_IS_LOGIN
        ).addParam("activity",activity).addParam("from",from).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用postUserAvatar失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // With false as the fallback, a caller sees false both for a negative answer and for a
        // call that produced no item.
        return callResult.getDataItemWithNoKey(false);
    }

    /**
     * Built like isUserLogin, but the tag is sent under the key "dealFrom" rather than "from".
     */
    public boolean isBindPhone(Activity activity,String dealFrom) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_IS_BIND_PHONE
        ).addParam("activity",activity).addParam("dealFrom",dealFrom).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用postUserAvatar失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(false);
    }

    /**
     * Takes from before activity, while jumpToDiscountInfoWebWithResultActivity takes activity
     * first; both are sent by key, so only the Java argument order differs.
     */
    public void jumpToPhoneLoginActivity(String from, Activity activity){
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_JUMP_TO_PHONE_LOGIN_ACTIVITY
        ).addParam("from",from).addParam("activity",activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用jumpToPhoneLoginActivity失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Takes the activity, a JSONObject and a Callbacks.Done listener.
     */
    public void dealWithAccount(Activity activity,JSONObject json, Callbacks.Done ensureListener){
        // The JSON object travels under the key "JSONObject" and the listener under
        // "ensureListener"; both keys are matched as strings by the receiving action.
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_DEAL_WITH_ACCOUNT
        ).addParam("activity",activity).addParam("JSONObject",json).addParam("ensureListener",ensureListener).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用dealWithAccount失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Sends activity, from and url to the market action; nothing is returned, so failure shows up
     * only in the log.
     */
    public void jumpToDiscountInfoWebWithResultActivity(Activity activity, String from, String url) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_JUMP_TO_DISCOUNT_INFO_WEB_WITH_RESULT_ACTIVITY
        ).addParam("activity",activity).addParam("from",from)
                .addParam("url",url).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用jumpToDiscountInfoWebWithResultActivity失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Sends only the activity; the result is used for logging alone.
     */
    public void startLoginActivity(Activity activity) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_START_LOGIN_ACTIVITY
        ).addParam("activity",activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用startLoginActivity失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Built the same way as startLoginActivity; only the action constant tells the two calls
     * apart.
     */
    public void jumpToPayResultActivity(Activity activity) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_JUMP_TO_PAY_RESULT_ACTIVITY
        ).addParam("activity",activity).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用startLoginActivity失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Returns the string from the MARKET_DEALGDGD action, or null when the result has no item.
     */
    public String fetchDealCode() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_DEALGDGD
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用DEALGDGD失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Same shape as fetchDealCode, using the MARKET_HHKHDHJF action; neither method sends params.
     */
    public String fetchHhkhdhjfValue() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_HHKHDHJF
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用HHKHDHJF失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Reads the market component's locate value as an int.
     */
    public int getLocate() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_X7MARKET_BUILD_CONFIG_LOCATE
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到X7Market的BuildConfig的locate属性失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // Worked case: when no item comes back, the boxed 0 is unboxed and returned, with no
        // separate signal that the lookup failed.
        return callResult.getDataItemWithNoKey(0);
    }

    /**
     * Reads the market component's application id as a string.
     */
    public String getApplicationId() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_X7MARKET_BUILD_CONFIG_APP_ID
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到X7Market的BuildConfig的APPLICATION_ID属性失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // The literal "com.weldania.x7market" is passed as the read value. A caller may see it even
        // when the lookup failed, so it is not proof that the call succeeded.
        return callResult.getDataItemWithNoKey("com.weldania.x7market");
    }

    /**
     * Addressed to the download component rather than the market component; it sends no params and
     * returns nothing.
     */
    public void againPermissionInstall() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.DownloadComponent.COMPONENT_NAME).setActionName(ComponentConstants.DownloadComponent.DownloadActions.DOWNLOAD_AGAIN_PERMISSION_INSTALL
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到download组件的DownUtils的againPermissionInstall失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Returns the market component's manager cast to IntentHandler, or null when there is no item.
     */
    public IntentHandler getPayManager() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_GET_PAY_MANAGER_INSTANCE
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到download组件的PayManager的单例失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Hands an activity, an HTTP manager, a privileges string and a callback to the market action
     * and returns nothing itself.
     */
    public void reportUserDeniesByHttp4(Activity activity, HttpRequestManager httpRequestManager, String privileges, HttpCallback listener) {
        // The HttpRequestManager is sent under the key "okhttp" and the HttpCallback under
        // "listener"; these key strings must stay as the receiving action expects, whatever the
        // Java types are named.
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_REPORT_USER_DENIES_BY_HTTP4
        ).addParam("activity",activity).addParam("okhttp",httpRequestManager).addParam("privileges",privileges).addParam("listener",listener).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到NewHttpUtil4的toReportUserDenies失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
    }

    /**
     * Returns the market component's boolean answer, taking no params.
     */
    public boolean detectEmulator() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.MarketComponent.COMPONENT_NAME).setActionName(ComponentConstants.MarketComponent.MarketActions.MARKET_DETECT_EMULATOR
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC得到download组件的PayManager的单例失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // Falls back to false, so a call that produced no item reads the same as a negative
        // detection result.
        return callResult.getDataItemWithNoKey(false);
    }

    /**
     * Sends only the activity to the Xim component.
     */
    public void jumpToFaceManageActivity(Activity activity) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.XimComponent.COMPONENT_NAME).setActionName(ComponentConstants.XimComponent.XimActions.XIM_JUMP_TO_FACE_MANAGE_ACTIVITY
        ).addParam("activity",activity).build().call();
        if (!callResult.isSuccess()) {
            // The only method here that logs through ComponentLog.logCall, handing it the whole
            // result instead of building the code-and-message string inline.
            com.weldania.x7market.component_base.ComponentLog.logCall("跳转到跳转到X7FaceManageActivity界面失败", callResult);
        }
    }

    /**
     * Fetches the face list from the Xim component.
     */
    public List<X7FaceListBean> getX7UserFaceList() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.XimComponent.COMPONENT_NAME).setActionName(ComponentConstants.XimComponent.XimActions.XIM_GET_X7_USER_FACE_LIST
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用YunXinDataManager的getX7UserFaceList方法失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // The fallback is null, not an empty list, so callers must null-check before iterating.
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * The stream is passed under "input_stream"; this method neither reads nor closes it.
     */
    public Bitmap decodeByBitmapDecoder(InputStream inputStream) {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.XimComponent.COMPONENT_NAME).setActionName(ComponentConstants.XimComponent.XimActions.XIM_DECODE_BY_BITMAP_DECODER
        ).addParam("input_stream", inputStream).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用BitmapDecoder的decode方法失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // Returns the decoded Bitmap, or null when the result holds no item.
        return callResult.getDataItemWithNoKey(null);
    }

    /**
     * Reads the maximum text input length from the Xim component.
     */
    public int getMaxInputTextLength() {
        CCResult callResult = CC.obtainBuilder(ComponentConstants.XimComponent.COMPONENT_NAME).setActionName(ComponentConstants.XimComponent.XimActions.XIM_MAX_INPUT_TEXT_LENGTH
        ).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC获取maxInputTextLength失败, code = " + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // Worked case: with no item the method returns 5000; if the component supplies 2000, 2000
        // is returned instead.
        return callResult.getDataItemWithNoKey(5000);
    }

    /**
     * Sends the text under "value" and the spannable under "spannable_string".
     */
    public SpannableString replaceAitForeground(String text, SpannableString spannableString) {
        // The receiving action reads the two params by these exact key strings.
        CCResult callResult = CC.obtainBuilder(ComponentConstants.XimComponent.COMPONENT_NAME).setActionName(ComponentConstants.XimComponent.XimActions.XIM_REPLACE_AIT_FOREGROUND
        ).addParam("value", text).addParam("spannable_string", spannableString).build().call();
        if (!callResult.isSuccess()) {
            LogUtils.e("通过CC调用TeamMemberAitHelper类的replaceAitForeground方法失败, code = "
                    + callResult.getCode() + ", description = " + callResult.getErrorMessage());
        }
        // Returns the SpannableString the action put in the result, or null; it never falls back
        // to the spannableString passed in, so callers must handle null rather than reuse their
        // own argument.
        return callResult.getDataItemWithNoKey(null);
    }
}
