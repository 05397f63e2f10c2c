/*
 * Shows an in-app web page chosen by the "from" intent extra, or hands an address to the system
 * browser when that source gets no web view. onPostInit reads the extras and the screen
 * orientation. initViews binds the title views, finds the XWebView only for a fixed set of sources
 * and sets the title. It then either builds the address in loadPageContent or fires an ACTION_VIEW
 * intent. loadUrlInWebView loads the address and installs clients that make the page body
 * transparent, drive an optional loading dialog and route link clicks. The lifecycle and finish
 * overrides run source-specific follow-up, such as a pay-state query or a login re-check, and stop
 * guest real-name pages from being left.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.HeaderBuilder;
import com.weldania.smsdk.utils.JsBridge;
import com.weldania.smsdk.utils.RealNameHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;

import java.util.HashMap;
import java.util.Map;

public class OfficialWebsiteActivitySDK extends X7BaseAct2SDK {

    private TextView titleRightView;
    /**
     * Address to load. Each loadPageContent branch overwrites it before calling loadUrlInWebView,
     * which reads this field rather than taking a parameter. It starts empty, so the browser
     * fallback in initViews can tell that nothing filled it.
     */
    private String url = "";
    private TextView titleCenterView;
    private TextView titleBackView;
    /**
     * Source key from the intent. It is compared with string literals throughout to choose web
     * view use, title, address, back and click handling, and finish follow-up. Because every test
     * is written literal.equals(from), a missing extra (null) matches no source.
     */
    private String from;
    private String title;
    private XWebView webView;
    private Intent intent;
    private DialogLoadSDK loadingDialog;
    /**
     * Only the myCard and invite_web branches set this, and they do it before loadUrlInWebView
     * runs. It gates every step that creates, shows or dismisses the loading dialog.
     */
    private boolean showLoading = false;
    /**
     * Set by openExternalLink just before another app is launched, so that onRestart can close a
     * myCard page when the user comes back.
     */
    private boolean openedExternal = false; // 已跳转外部应用标志
    /**
     * Chosen in onPostInit and later turned into the type parameter of the real-name addresses. An
     * orientation that is neither landscape nor portrait leaves it at false.
     */
    private boolean isLandscape;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_officical_website_sdk;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        intent = getIntent();
        // Kept in the inherited prefs field because the x7_back_port branch of loadPageContent
        // reads the guid value from it.
        prefs = AppManager.getInstance().getPrefs();
        from = intent.getStringExtra("from");
        title = intent.getStringExtra("title");

        // Orientation is read once, when the activity is set up; nothing in this class updates
        // isLandscape afterwards.
        int orientationResult = this.getResources().getConfiguration().orientation;
        if (orientationResult == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (orientationResult == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleCenterView = (TextView) findViewById(R.id.x7title_center);
        titleBackView = (TextView) findViewById(R.id.x7title_back);
        // Only these sources get a web view. For any other source, webView stays null and the else
        // branch below opens an address outside the app.
        if ("phonexieyi".equals(from) || "realNameAuthentication".equals(from) || "realNameAuthenticationOnLogin".equals(from) || "guestRealNameAuthentication".equals(from) || "x7_back_port".equals(from) || "channel".equals(from) || "myCard".equals(from) || "AntiPrivacyPolicy".equals(from) || "teamWebNotice".equals(from) || "privatePolicy".equals(from) || "AccelerateLinearLayout".equals(from) || "invite_web".equals(from)) {
            webView = (XWebView) findViewById(R.id.webview);
            // A color value of 0 is fully transparent, so whatever lies behind the view shows
            // through. The injected script in loadUrlInWebView makes the page body transparent as
            // well.
            webView.setBackgroundColor(0);
        }

        // Runs for every source, including those sent to the browser. For those, the center title
        // falls back to the title extra.
        setTitleBySource();

        if (webView != null) {
            loadPageContent();
        } else {
            // Cloud game sessions do not open an outside browser; the user gets a notice and the
            // page is closed through finishActivity.
            if (CloudGameManager.isCloudGame()) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                finishActivity(this);
            } else {
                //用手机浏览器打开页面
                if (TextUtils.isEmpty(url)) {
                    // url is still empty at this point, so a fixed portal address is chosen by
                    // whether the session is valid.
                    if (AppManager.getInstance().isSessionValid) {
                        url = "http://tw.game-portal.example/";
                    } else {
                        url = "http://www.game-portal.example/";
                    }
                }
                // This activity stays open behind the browser. When the user returns, onRestart
                // calls finish() because the source is not a real-name one.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    /**
     * Runs when the user comes back from another activity, such as the browser or a payment app. A
     * myCard page that launched an external app closes through finishActivity, so the pay-state
     * query runs. Real-name pages stay open. Every other case, including myCard without an
     * external launch, calls plain finish() and skips the follow-up in finishActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if("myCard".equals(from) && openedExternal){
            finishActivity(this);
        }else if(!("realNameAuthentication".equals(from) || "guestRealNameAuthentication".equals(from) || "realNameAuthenticationOnLogin".equals(from))){
            finish();
        }
    }

    /**
     * Maps the source to a title. For myCard, the payWay extra picks the title: 4 and 5 have their
     * own titles, and any other value gets the generic one. payWay defaults to 0, so a missing
     * extra shows the generic title. Unlisted sources show the title extra.
     */
    private void setTitleBySource() {
        //默认用于协议界面
        if ("phonexieyi".equals(from)) {
            titleCenterView.setText(AppUtils2.getString(R.string.x7_user_agreement));
        } else {
            if ("realNameAuthentication".equals(from) || "guestRealNameAuthentication".equals(from) || "realNameAuthenticationOnLogin".equals(from)) {
                titleCenterView.setText(AppUtils2.getString(R.string.x7_real_name_authentication));
            } else {
                if ("channel".equals(from)) {
                    titleCenterView.setText(AppUtils2.getString(R.string.x7_channel_fee_explain));
                } else if ("myCard".equals(from)) {
                    int payWay = getIntent().getIntExtra("payWay", 0);
                    if (4 == payWay) {
                        titleCenterView.setText(AppUtils2.getString(R.string.x7_paypal));
                    } else if (5 == payWay) {
                        titleCenterView.setText(AppUtils2.getString(R.string.x7_mycard_title));
                    } else {
                        titleCenterView.setText(AppUtils2.getString(R.string.x7_other_pay_way));
                    }
                } else if ("AntiPrivacyPolicy".equals(from)) {
                    titleCenterView.setText(AppUtils2.getString(R.string.x7_anti_privacy_2));
                } else if ("invite_web".equals(from)) {
                    // Invite pages deliberately show an empty title.
                    titleCenterView.setText("");
                } else if ("privatePolicy".equals(from)) {
                    titleCenterView.setText(AppUtils2.getString(R.string.x7_private_policy));
                } else {
                    titleCenterView.setText(title);
                }

            }
        }
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        titleBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For guest real-name pages, a click on rootView returns before the superclass handler
        // runs, so that click has no effect there.
        if ("guestRealNameAuthentication".equals(from)) {
            if(v == rootView){

                return;
            }
        }
        super.onClick(v);

        if (v == titleBackView) {
            finishActivity(this);
        }
    }

    /**
     * Guest real-name pages never reach the superclass finish. Instead they flag a visitor login
     * and re-check login status. For other sources, the follow-up runs after the superclass
     * finish.
     */
    @Override
    public void finishActivity(X7BaseAct2SDK activity) {
        if ("guestRealNameAuthentication".equals(from)) {

            GuestUpgradeManager.getInstance().setVisitorLogin(true);
            PlaySessionManager.getInstance().checkLoginStatus();
        } else {
            super.finishActivity(activity);
            if ("myCard".equals(from)) {
                AppManager.getInstance().queryPayState();
            }
            // The realNameSubmitted flag is cleared before the re-check, so a second finish
            // without a new submission does not re-check login again.
            if ("realNameAuthentication".equals(from) && PlaySessionManager.getInstance().realNameSubmitted) {
                PlaySessionManager.getInstance().realNameSubmitted = false;
                PlaySessionManager.getInstance().checkLoginStatus();
            }
            if ("realNameAuthenticationOnLogin".equals(from)) {
                RealNameHelper.checkRealName();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on guest real-name pages, matching the rootView handling in onClick.
        if ("guestRealNameAuthentication".equals(from)) {

            return;
        }
        super.onBackPressed();
    }

    /**
     * Sets url for the current source and loads it. Nothing loads when intent is null or when no
     * branch matches. AccelerateLinearLayout without a task page address also loads nothing. All
     * three cases leave the web view in its layout state.
     */
    private void loadPageContent() {
        if (intent != null) {
            if ("phonexieyi".equals(from)) {
                url = SdkConfig.baseUrl + "/config/reg_agreement";
                loadUrlInWebView();
            } else if ("realNameAuthentication".equals(from) || "realNameAuthenticationOnLogin".equals(from)) {
                String paramsStr;
                String type;
                // The orientation travels as a type parameter: 2 when landscape, 1 otherwise.
                if (isLandscape) {
                    type = "2";
                } else {
                    type = "1";
                }
                Map<String, String> params = new HashMap<>();
                params.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                params.put("type", type);
                // The sorted parameter string is appended as is to the real-name address supplied
                // in the user session data.
                paramsStr = StrUtilsSDK.officicalPayGetParamSortString(params);
                url = UserSessionData.userBaseInfo.result_real_url_v5 + paramsStr;
                loadUrlInWebView();
                // The JS bridge is attached after loading starts. The plain WebChromeClient set
                // next replaces the progress client installed by loadUrlInWebView, so for these
                // sources the transparency script runs only from onPageStarted.
                final JsBridge jsBridge = new JsBridge(this);
                jsBridge.setWebView(webView);
                webView.setWebChromeClient(new WebChromeClient());
            } else if ("guestRealNameAuthentication".equals(from)) {
                String paramsStr;
                String type;
                if (isLandscape) {
                    type = "2";
                } else {
                    type = "1";
                }
                Map<String, String> params = new HashMap<>();
                params.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                params.put("type", type);
                // Only the guest flow sends is_simulator: -1 when the device is flagged as rooted,
                // 1 otherwise.
                params.put("is_simulator", AppManager.getInstance().isRootedDevice?"-1":"1");
                paramsStr = StrUtilsSDK.officicalPayGetParamSortString(params);
                url = UserSessionData.userBaseInfo.result_real_url_v5 + paramsStr;
                loadUrlInWebView();
                final JsBridge jsBridge = new JsBridge(this);
                jsBridge.setWebView(webView);
                webView.setWebChromeClient(new WebChromeClient());
            } else if ("x7_back_port".equals(from)) {
                String paramsStr;
                Map<String, String> params = new HashMap<>();
                params.put("page", "1");
                params.put("appkey", AppManager.getInstance().getAppKey());
                params.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                // guid is read from preferences under the key returned by sPLG and defaults to an
                // empty string.
                params.put("guid", prefs.getString(UrlAndConstanUtils.sPLG(), ""));
                paramsStr = StrUtilsSDK.officicalPayGetParamSortString(params);
                url = SdkConfig.baseUrl + "/game_message/index" + paramsStr;
                loadUrlInWebView();
            } else if ("channel".equals(from)) {
                url = SdkConfig.baseUrl + "/config/channel_rate";
                loadUrlInWebView();
            } else if ("myCard".equals(from)) {
                // showLoading must be set before loadUrlInWebView so that the dialog is created
                // there. onPageStarted calls isShowing on the dialog whenever showLoading is true.
                showLoading = true;
                url = intent.getStringExtra("url");
                loadUrlInWebView();
                JsBridge jsBridge = new JsBridge(this);
                jsBridge.setWebView(webView);
                webView.setWebChromeClient(new WebChromeClient());
            } else if ("AntiPrivacyPolicy".equals(from)) {
                url = intent.getStringExtra("url");
                loadUrlInWebView();
            } else if ("teamWebNotice".equals(from)) {
                url = intent.getStringExtra("url");
                loadUrlInWebView();
                JsBridge jsBridge = new JsBridge(this);
                jsBridge.setWebView(webView);
                webView.setWebChromeClient(new WebChromeClient());
            } else if (("AccelerateLinearLayout".equals(from)) && (UserSessionData.getUserBaseInfo().task_addon != null) && StringUtils.isNotEmpty(UserSessionData.getUserBaseInfo().task_addon.taskPageUrl)) {
                String paramsStr;
                Map<String, String> params = new HashMap<>();
                params.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                params.put("gid", UserSessionData.getUserBaseInfo().gid);
                // Unlike the other branches, this parameter string comes from the user-centre
                // signing helper rather than the sorted pay parameter helper.
                paramsStr = StrUtilsSDK.officicalYHUserCentreSign(params);
                url = UserSessionData.getUserBaseInfo().task_addon.taskPageUrl + paramsStr;
                loadUrlInWebView();
                JsBridge jsBridge = new JsBridge(this);
                jsBridge.setWebView(webView);
                webView.setWebChromeClient(new WebChromeClient());
                LogUtils.d("jdoe taskPageUrl=" + url);
            } else if ("invite_web".equals(from)) {
                showLoading = true;
                String paramsStr;
                Map<String, String> params = new HashMap<>();
                params.put("gid", UserSessionData.getUserBaseInfo().gid);
                paramsStr = StrUtilsSDK.officicalPayGetParamSortString(params);
                // The address is the url extra with the gid parameter string appended directly to
                // it.
                url = intent.getStringExtra("url") + paramsStr;
                loadUrlInWebView();
            } else if ("privatePolicy".equals(from)){
                url = SdkConfig.baseUrl + "/config/privacyPolicy";
                loadUrlInWebView();
            }
        }
    }

    /**
     * Loads url, then replaces the web view's chrome and view clients. The loading dialog is
     * created at most once, and only when showLoading is set. Later page starts show it again, and
     * a page finish or an error hides it.
     */
    private void loadUrlInWebView() {
        if (showLoading && loadingDialog == null) {
            loadingDialog = new DialogLoadSDK(this, R.style.X7DialogLoad);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        webView.setVisibility(View.VISIBLE);

        webView.loadUrl(url);
        //设置背景颜色透明
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The script turns the body background transparent. Because the test is for
                // equality, it runs only when a progress of exactly 10 is reported.
                if (newProgress == 10) {
                    webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='#ffffff00'};getSub();");
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                // The same script is injected at every page start, so pages opened by navigation
                // also get a transparent body.
                webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='#ffffff00'};getSub();");
                super.onPageStarted(view, s, bitmap);
                // Relies on loadUrlInWebView having created the dialog whenever showLoading is
                // true.
                if (showLoading && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // Headers are built for every navigation, but only the non-myCard path sends them.
                Map<String, String> headers = HeaderBuilder.buildHeaders();
                // For myCard, http and https links return false, so the view loads them itself
                // without the extra headers. Any other scheme goes to openExternalLink and returns
                // true.
                if ("myCard".equals(from)) {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;//使用WebView打开链接
                    } else {
                        openExternalLink(url);//打开外部应用
                        return true;
                    }
                }
                // Other sources reload every link in this same view with the built headers.
                // Returning true stops the view from loading the link a second time.
                v.loadUrl(url, headers);
                // This one payment OTP request page is given an initial scale of 150 percent.
                if(url.contains("https://pay.gold-sandbox.razer.com/Order/GetOtpRequest")){
                    v.setInitialScale(150);
                }
                return true;
            }

            private void openExternalLink(String url) {
                // 处理外部应用跳转
                try {
                    Intent intent;
                    if (url.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    openedExternal = true;
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("invite_web".equals(from)) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the dialog only while finishing means that a pause for another app, such as a
        // payment app, keeps the dialog.
        if (isFinishing()) {//返回不显示加载圈，直接关闭
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onFinishing() {

    }
}
