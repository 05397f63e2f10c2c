/*
 * Exposes SDK actions to web pages. After setWebView registers this object under the JavaScript
 * name "x7", page script can call its methods to jump to apps, show toasts, open pages, read the
 * user agent or stored JWT, report payment results and request the user id. UI work is posted to a
 * main-thread Handler, and replies reach the page as javascript: URLs loaded into the same
 * WebView.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;
import com.weldania.smsdk.app.AppManager;

import org.json.JSONObject;

// js 调用 sdk 的桥接类
@SuppressWarnings("unused")
public class JsBridge {
    private static SharedPreferences prefs;
    private Context context;
    private boolean jsEnabled = true;
    private String cachedUrl;
    private WebView webView;

    public JsBridge(Activity context) {
        this.context = context;
    }

    @JavascriptInterface
    public void setWebView(WebView webView) {
        this.webView = webView;
        // Script cannot reach the bridge until this runs, and page code must use this name, for
        // example x7.jsShowToast("hi").
        this.webView.addJavascriptInterface(this, "x7"); //绑定
    }

    // 供 h5 调用的 app 跳转方法
    @JavascriptInterface
    public void sm_jump_app(String jumpParams) {
        MarketJumpHelper.getInstance().openJumpWithExtra((Activity) context, jumpParams);
    }

    // 供 js 调用弹出 toast
    @JavascriptInterface
    public void jsShowToast(String msg) {
        ToastUtils.show(msg);
    }

    @JavascriptInterface
    public void sm_get_login_data() {
        // Interface calls arrive off the UI thread, so the login check and the reply are posted to
        // the main handler. The reply passes the member id as a quoted string to the page's
        // get_userid, and nothing is sent when no user is logged in.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (AppManager.getInstance().isLoggedIn()) {
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:get_userid('" + X7UserDataManger.getUserBean().mid + "')";
                            loadUrlInWebView(url);
                        }
                    });
                }
            }
        });
    }

    final void loadUrlInWebView(String url) {
        try {
            // A bridge with no WebView drops the call, and load failures are only logged.
            if (webView != null) webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildMessage(e));
        }
    }

    @JavascriptInterface
    public void pay_callback(final String status, final String progressStatus, final String message, final String userId, final String jumpType) {
        //注意：这里的代码最终在主线程（UI线程）执行
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //!!!注意：js传的一些类型数据，会默认转为String类型给android
                if ("0".equals(progressStatus)) {
                    Activity context = AppManager.getInstance().getCurrentActivity();
                    if ("1".equals(jumpType)) {
                        //设置结果码后关闭当前页
                        context.setResult(23);
                        context.finish();
                    } else if ("2".equals(jumpType)) {
                        //返回来源页（关闭当前页）
                        context.finish();
                    } else {
                        AppManager.getInstance().onPaySuccessCallback();
                    }
                } else {
                    AppManager.getInstance().onPayCancel(message);
                }
            }
        });
    }

    // 打开网页：typeJson 中的 type 字段为 1 时打开邀请页面，否则按隐私政策页打开
    @JavascriptInterface
    public void sm_open_web(String url, String typeJson) {
        if (!TextUtils.isEmpty(url)) {
            // If typeJson passes this check but is not valid JSON or lacks an integer "type", the
            // exception is only logged and no page opens; an empty url does nothing.
            if (StrUtilsSDK.allIsNotKong(typeJson)) {
                try {
                    JSONObject data = new JSONObject(typeJson);
                    int type = data.getInt("type");
                    if (type == 1) {  //打开邀请密码页面
                        SdkNavigator.getInstance().openInviteWeb(url);
                    } else {
                        SdkNavigator.getInstance().openAntiPrivacyPolicy((Activity) context, url);
                    }
                } catch (Exception e) {
                    LogUtils.log(LogUtils.buildMessage(e));
                    e.printStackTrace();
                }
            } else {
                SdkNavigator.getInstance().openAntiPrivacyPolicy((Activity) context, url);
            }
        }
    }

    @JavascriptInterface
    public String getUserAgent() {
        return HttpHeaderHelper.buildUserAgent();
    }

    /**
     * 获取jwt
     */
    @JavascriptInterface
    public String getJWT() {
        try {
            // The page receives an empty string, never null, when isAllKong flags the stored value
            // or reading it throws.
            String userJwt = AppManager.getInstance().getPrefs().getString("app_jwt_string", "");
            return StringUtils.isAllKong(userJwt) ? "" : userJwt;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildMessage(e));
        }
        return "";
    }

}
