/*
 * Sends a user from the embedded IM into an installed market app with a JSON payload, or shows an
 * install dialog when no market package is found. The entry points all return early when
 * XIM.ENVIRONMENT.isMarket() is true. They read the SDKToYunXinBean from YunXinDataManager and
 * build a payload. They then call judgeIsInstallMarketApp before either realJump or
 * showX7InstallDialog. That order matters because judgeIsInstallMarketApp writes the static
 * appPacName, which realJump then reads as the target package.
 */
package com.netease.nim.uikit.yunxin.utils;

import com.weldania.smsdk.bean.ServiceForMarketBean;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.dialog.UserRealNameDialog;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.apputils.AppUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.LogUtils;

import org.json.JSONObject;

public class MarketJumpUtil {


    /**
     * Package of the market app to launch. It is overwritten on every probe in
     * judgeIsInstallMarketApp. After a failed search it still holds the last name probed, so
     * realJump should only run after a true result.
     */
    public static String appPacName;


    /**
     * Opens the market's group chat by forwarding the SDK bean's im_data as JSON. It adds mid and
     * forces is_join to "1". Nothing happens when the bean or im_data is null. Any failure, such
     * as im_data not parsing as JSON, is caught and logged, and no jump is made.
     */
    public static void jumpToAppIM(Activity activity) {
        if (XIM.ENVIRONMENT.isMarket()) {
            return;
        }
        try {
            SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
            if (sdkToYunXinBean == null) {
                return;
            }
            if (sdkToYunXinBean.im_data == null) {
                return;
            }
            // Parsing goes through toString(). For example, an im_data of
            // {"is_join":"0","tid":"5"} becomes a payload holding is_join "1", tid "5" and the
            // bean's mid. A key is_join is added only when it was already present.
            JSONObject jsonObject = new JSONObject(sdkToYunXinBean.im_data.toString());
            if (jsonObject.has("is_join")) { //如果存在的话，强制更新为1
                jsonObject.put("is_join", "1");
            }

            jsonObject.put("mid", sdkToYunXinBean.mid);

            String jsonData = jsonObject.toString();

            if (judgeIsInstallMarketApp(sdkToYunXinBean.isInternet)) {
                realJump(activity, jsonData);
            } else {
                showX7InstallDialog(activity, sdkToYunXinBean.isInternet);
            }
        } catch (Exception e) {
            LogUtils.error("跳转到应用市场群聊出错：" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * 点击红包消息，跳转到应用市场
     *
     * @param activity 当前页面
     * @param message  当前的消息体
     */
    public static void clickBlessingBagJumpToAppIm(Activity activity, IMMessage message) {
        if (XIM.ENVIRONMENT.isMarket()) {
            return;
        }
        try {
            SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
            if (sdkToYunXinBean == null) {
                return;
            }
            try {
                // This payload is built from scratch from the tapped message rather than from
                // im_data. Its session id becomes group_tid and its uuid becomes messageId. The
                // mid comes from the logged-in user bean, not from the SDK bean.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("is_join", "1");

                jsonObject.put("mid", X7UserDataManger.getUserBean().mid);

                jsonObject.put("group_tid", message.getSessionId());

                jsonObject.put("jump_type", "28");
                jsonObject.put("is_from_sdk", "1");
                jsonObject.put("is_user_im", "1");
                jsonObject.put("messageId", message.getUuid());

                String jsonData = jsonObject.toString();

                if (judgeIsInstallMarketApp(sdkToYunXinBean.isInternet)) {
                    realJump(activity, jsonData);
                } else {
                    showX7InstallDialog(activity, sdkToYunXinBean.isInternet);
                }
            } catch (Exception e) {
                // Errors while building or jumping are handled here. The outer catch below only
                // sees failures from reading the SDK bean.
                e.printStackTrace();
                LogUtils.error(LogUtils.getStackTrace(e));
            }

        } catch (Exception e) {
            LogUtils.error("跳转到应用市场群聊出错：" + LogUtils.getStackTrace(e));
        }

    }

    /**
     * Returns false when the app runs as the market, when there is no SDK bean, or when the
     * install dialog is shown. In every other case it returns true, including in the SDK
     * environment with an empty customerServiceUrl, where nothing is opened at all.
     */
    public static boolean jumpToAppCustomerService(Activity activity) {
        if (XIM.ENVIRONMENT.isMarket()) {
            return false;
        }
        SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
        if (sdkToYunXinBean == null) {
            return false;
        }
        if (XIM.ENVIRONMENT.isSdk()) {
            String customerServiceUrl = sdkToYunXinBean.customerServiceUrl;
            if (!StringUtils.isEmpty(customerServiceUrl)) {
                // mid falls back to "0" when it is empty or when reading it throws, so the
                // serviceData JSON always carries some mid.
                String mid = "0";
                try {
                    mid = sdkToYunXinBean.mid;
                    if (StringUtils.isEmpty(mid)) {
                        mid = "0";
                    }
                } catch (Exception e) {
                    mid = "0";
                }
                ServiceForMarketBean serviceForMarketBean = new ServiceForMarketBean();
                serviceForMarketBean.setAppkey(sdkToYunXinBean.appKey);
                serviceForMarketBean.setGuid(sdkToYunXinBean.guid);
                serviceForMarketBean.setUserName(sdkToYunXinBean.username);
                serviceForMarketBean.setMid(mid);
                String jsData = new Gson().toJson(serviceForMarketBean);
                //拼接得到真正的跳转地址
                if (customerServiceUrl.contains("?")) {
                    // The JSON is appended raw as the serviceData parameter, using "&" when the
                    // URL already has a query and "?" otherwise.
                    customerServiceUrl += "&serviceData=" + jsData;
                } else if (!customerServiceUrl.contains("?")) {
                    customerServiceUrl += "?serviceData=" + jsData;
                }
                Uri uri = Uri.parse(customerServiceUrl);
                // contains("http") matches both http and https. A URL with no scheme yields null
                // and goes to the market-app branch.
                if (uri.getScheme() != null && uri.getScheme().contains("http")) {//http或者https的话用浏览器打开
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.setData(uri);
                    activity.startActivity(browserIntent);
                } else {//其他的scheme
                    if (judgeIsInstallMarketApp(sdkToYunXinBean.isInternet)) {
                        // For non-web schemes the same serviceData JSON is handed to the market
                        // app, prefixed with "7#", instead of being opened as a URL.
                        String jsonData = "7#" + jsData;
                        realJump(activity, jsonData);
                    } else {
                        showX7InstallDialog(activity, sdkToYunXinBean.isInternet);
                        return false;
                    }
                }

            }
        } else {
            // Outside the SDK environment the jump is delegated to the market component, with the
            // current user's mid and a fixed source tag.
            XIMCCUtil.callMarket().jumpToCustomerServiceActivity(activity
                    , X7UserDataManger.getUserBean().mid
                    , "market_im_team_session");
        }
        return true;
    }

    /**
     * Launches a fixed MainActivity inside the appPacName package by explicit component, with the
     * payload in the "x7sdkJumpDatas" extra. NEW_TASK and RESET_TASK_IF_NEEDED start it in the
     * market app's own task, and the fade animation replaces the default transition.
     */
    private static void realJump(Activity activity, String jsonData) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        ComponentName componentName = new ComponentName(appPacName, "com.weldania.x7market.activity.MainActivity");

        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_VIEW);

        Bundle bundle = new Bundle();
        bundle.putString("x7sdkJumpDatas", jsonData);

        intent.putExtras(bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);

    }


    /**
     * 判断是否安装了x7盒子（包括渠道包），并记录最后检查的包名
     *
     * @param isInternet 是否是国际的 true：国际的x7盒子  false:国内的x7盒子
     * @return 是否已安装
     */
    private static boolean judgeIsInstallMarketApp(boolean isInternet) {
        // Probes 21 package names, index 0 without a suffix and 1 to 20 with one. For example, i=3
        // gives "com.weldania.x7marketcp3" domestically and "com.weldania.x7market.internation3"
        // internationally. The first installed name wins.
        for (int i = 0; i <= 20; i++) {
            String targetAppPackName;
            if (i == 0) {
                if (isInternet) {//国际
                    targetAppPackName = "com.weldania.x7market.internation";
                } else {
                    targetAppPackName = "com.weldania.x7market";
                }
            } else {
                if (isInternet) {//国际
                    targetAppPackName = "com.weldania.x7market.internation" + i;
                } else {
                    targetAppPackName = "com.weldania.x7marketcp" + i;
                }
            }
            try {
                // Assigning before the check leaves appPacName equal to the matched package when
                // the method returns true.
                appPacName = targetAppPackName;
                boolean appInstalled = AppUtils.isPackageInstalled(appPacName);
                if (appInstalled) { //如果有安装的一个应用市场，直接跳过循环
                    return true;
                }
                // This branch is only reached with appInstalled false, so it returns the same
                // false as the loop's end.
                if (i == 20) {
                    return appInstalled;
                }
            } catch (Exception e) {
                LogUtils.error("群聊插件跳转到，应用市场没有开启的情况，跳转打开出错:" + LogUtils.getStackTrace(e));
                // Any exception from the check stops probing and reports the app as not installed,
                // even if a later variant would match.
                return false;
            }
        }
        return false;
    }


    /**
     * Shows a non-cancelable prompt. Its confirm button dismisses the dialog and opens a download
     * page in a view intent, and its cancel button only dismisses.
     */
    private static void showX7InstallDialog(final Activity from, final boolean isInternet) {
        if (XIM.ENVIRONMENT.isMarket()) {
            return;
        }
        String hintTitle = NimUIKit.getContext().getString(R.string.im_x7_TeamMessageActivity_x7Hint);
        String hintContent = NimUIKit.getContext().getString(R.string.im_x7_TeamMessageActivity_x7InstallHint);
        final String downLoadApp = NimUIKit.getContext().getString(R.string.ok);
        final String cancel = NimUIKit.getContext().getString(R.string.cancel);
        final UserRealNameDialog installDialog = showX7GeneralDialog(from, hintTitle, hintContent, downLoadApp, cancel);
        if (installDialog != null) {
            installDialog.setCancelable(false);
            installDialog.getContent_tv().setText(hintContent);
            installDialog.getEnsure_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        installDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The domestic page is the default. When isInternet is true it is replaced by
                    // the international page.
                    Uri uri = Uri.parse("http://www.market.example");
                    if (isInternet) {
                        uri = Uri.parse("http://tw.market.example");
                    }
                    intent.setData(uri);
                    from.startActivity(intent);
                }
            });

            installDialog.getCancel_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        installDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 弹出X7盒子的通用弹框，如果没有携带任何的按钮的文案，就代表默认就是只有一个按钮
     *
     * @param context    弹框所在的页面
     * @param topTitle   弹框的主标题
     * @param content    弹框的内容的详情
     * @param ensureText 弹框的确定按钮的文案
     * @param cancelText 弹框的取消按钮的文案
     */
    private static UserRealNameDialog showX7GeneralDialog(Activity context, String topTitle, String content, String ensureText, String cancelText) {
        // Empty title or content texts hide their views. Two-button mode needs both button texts;
        // otherwise the button row is hidden and the single iKnow button is shown. The dialog is
        // already showing when it is returned, so the caller rebinds the button listeners on a
        // visible dialog.
        UserRealNameDialog uploadLoadDialog = new UserRealNameDialog(context, R.style.DialoguploadLoadLucency);
        if (!StringUtils.isAnyEmpty(topTitle)) {
            uploadLoadDialog.getTopTitle_tv().setText(topTitle);
        } else {
            uploadLoadDialog.getTopTitle_tv().setVisibility(View.GONE);
        }
        if (!StringUtils.isAnyEmpty(content)) {
            uploadLoadDialog.getContent_tv().setText(content);
        } else {
            uploadLoadDialog.getContent_tv().setVisibility(View.GONE);
        }
        //如果文案都不为空，才代表双按钮
        if (StringUtils.isNoneEmpty(ensureText, cancelText)) {
            uploadLoadDialog.getEnsure_btn().setText(ensureText);
            uploadLoadDialog.getCancel_btn().setText(cancelText);
        } else {
            //那么就代表只有一个按钮
            uploadLoadDialog.getBotton_ll().setVisibility(View.GONE);
            uploadLoadDialog.getiKnow_btn().setVisibility(View.VISIBLE);
        }
        if (!uploadLoadDialog.isShowing()) {
            uploadLoadDialog.show();
        }

        return uploadLoadDialog;
    }

}
