/*
 * Shows an in-app web page inside a sidebar frame, choosing the URL, the title and the WebView
 * setup from the "from" extra in the frame arguments. bindViews reads the arguments and binds the
 * title views, and binds the WebView only for a fixed set of sources; for any other source it
 * opens a URL in an external viewer, or in cloud-game mode shows a toast and closes. For WebView
 * sources, loadPageBySource builds the URL and calls loadUrlInWebView, which installs clients that
 * clear the page background, run an optional loading dialog and add headers for matching hosts.
 * For the ID-upload real-name page, setupFileChooser routes file requests to an image picker, and
 * onActivityResultToFrame hands the picked image back to whichever WebView callback is pending.
 */
package com.weldania.smsdk.frames;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.base.myview.recycler.XWebView;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.HeaderBuilder;
import com.weldania.smsdk.utils.JsBridge;
import com.weldania.smsdk.utils.AppUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：应用内网页
 */
public class WebPageActivity extends SidebarFrameActivity {
    /**
     * Title bar views; setTitleBySource writes to titleCenter, so bindViews must bind it before
     * calling that method.
     */
    private TextView titleCenter;
    private TextView titleBack;
    private TextView titleRight;

    /**
     * Fallback title from the "title" extra, shown only when from matches none of the sources
     * handled in setTitleBySource.
     */
    private String title;
    /**
     * Starts empty so the external-viewer path in bindViews can tell that no page URL was chosen;
     * isPageHost also compares link hosts against the host of this value.
     */
    private String url = "";
    //实名方式，上传身份证时 realNameWay=uploadFile
    private String realNameWay = "";

    /**
     * Frame arguments cached by initParams; loadPageBySource returns without loading anything if
     * this is null.
     */
    private FrameArgs argumentBundle;
    /**
     * Chooses the real-name "type" parameter, "2" for landscape and "1" for portrait; any other
     * orientation value leaves the previous value, false by default.
     */
    private boolean isLandscape;
    /**
     * Created lazily in loadUrlInWebView, and only when showLoading is set.
     */
    private DialogLoadSDK loadingDialog;

    /**
     * Toast text shown when a picker result arrives with neither file callback pending.
     */
    public static final String ERROR_OPEN_ALBUM="open album error";
    /**
     * File URI reserved in openImagePicker; it is used as the result when the picker returns OK
     * with no Intent data, and it is sent to the media scanner.
     */
    private Uri cameraImageUri;
    private XWebView webView;
    /**
     * Set to true only by the myCard and invite_web branches, which set it before loading so the
     * dialog gets created.
     */
    private boolean showLoading = false;
    /**
     * Pending WebView file callbacks, set by the chooser hooks; onActivityResultToFrame checks
     * uploadMessage first and serves at most one per result.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    /**
     * Request code that onActivityResultToFrame matches to recognise the image picker result.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1170;
    /**
     * Parts of the reserved image name, for example Pictures/MyApp/IMG_1700000000000.jpg, where
     * the digits are the current millisecond time.
     */
    public static final String APP_DIR_NAME = "MyApp";
    public static final String IMAGE_PREFIX = "IMG_";
    public static final String JPG_SUFFIX = ".jpg";
    public static final String IMAGE_MIME_TYPE = "image/*";


    /**
     * Source key that selects the title, the URL, the WebView setup and the close and back
     * behaviour throughout this class.
     */
    private String from;

    private void initParams() {
        argumentBundle = getArguments();
        // prefs is read later by the x7_back_port branch to get the guid value.
        prefs = AppManager.getInstance().getPrefs();
        from = (String) argumentBundle.getExtra("from");
        title = (String) argumentBundle.getExtra("title");
        realNameWay = (String) argumentBundle.getExtra("realNameWay");


        // 获取屏幕方向
        Configuration config = AppUtils2.getResources().getConfiguration();
        // Only explicit landscape or portrait changes isLandscape.
        int orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_officical_website_sdk;
    }

    @Override
    protected void bindViews() {
        // initParams has to run before the source check below, because that check reads from.
        super.bindViews();
        initParams();
        titleCenter = (TextView) findViewById2(R.id.x7title_center);
        titleBack = (TextView) findViewById2(R.id.x7title_back);
        // Only these sources get the WebView; for any other source webView stays null and the
        // external-viewer branch below runs.
        if ("x7_user_agreement".equals(from) ||
                "x7_privacy_policy".equals(from) ||
                "game_privacy_policy".equals(from) ||
                "realNameAuthentication".equals(from) ||
                "guestRealNameAuthentication".equals(from) ||
                "x7_back_port".equals(from) ||
                "channel".equals(from) ||
                "myCard".equals(from) ||
                "AntiPrivacyPolicy".equals(from) ||
                "teamWebNotice".equals(from) || "AccelerateLinearLayout".equals(from)||"invite_web".equals(from)) {
            webView = (XWebView) findViewById2(R.id.webview);
            // Zero alpha makes the view transparent, matching the script that clears the page body
            // background.
            webView.setBackgroundColor(Color.parseColor("#00ffffff"));

        }

        setTitleBySource();
        if (webView != null) {
            loadPageBySource();
        } else {
            if (CloudGameManager.isCloudGame()) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                closePage(this);
            } else {
                // loadPageBySource has not run on this path, so url is still empty here unless it
                // was set earlier; the default site is chosen by whether the session is valid.
                if (TextUtils.isEmpty(url)) {
                    if (AppManager.getInstance().isSessionValid) {
                        url = "http://tw.sdk-site.example/";
                    } else {
                        url = "http://www.sdk-site.example/";
                    }
                }
                // The frame is not finished here; onRestart finishes it when the user comes back,
                // because this source is not a real-name one.
                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                getActivity().startActivity(viewIntent);
            }

        }


    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Only the back button gets a listener here; its handling is in onClick.
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("invite_web".equals(from)){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is dismissed only when the frame is finishing, so it does not stay on
        // screen after the page is gone.
        if (isFinished() == true) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back after another activity covered this page closes it, except on the two
        // real-name pages, which must stay open, for example when the image picker returns.
        if (!"realNameAuthentication".equals(from) && !"guestRealNameAuthentication".equals(from)) {
            finishFrame();
        }
    }

    @Override
    public void onClick(View v) {
        //屏蔽点击空白区域事件
        if ("guestRealNameAuthentication".equals(from) && v == rootView) {
            return;
        }
        super.onClick(v);
        if (v == titleBack) {
            KeyboardUtil.hideSoftInput(v);
            closePage(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does nothing on the guest real-name page.
        if ("guestRealNameAuthentication".equals(from)) {
            return;
        }
        super.onBackPressed();
    }


    private void closePage(Frame thiz) {
        // The guest page is not finished here; it marks visitor login and asks the session manager
        // to check login status again.
        if ("guestRealNameAuthentication".equals(from)) {// 游客实名界面
            GuestUpgradeManager.getInstance().setVisitorLogin(true);
            PlaySessionManager.getInstance().checkLoginStatus();
        } else {// 其它界面
            thiz.finishFrame();
            if ("myCard".equals(from)) {
                // Closing a payment page starts a pay-state query.
                AppManager.getInstance().queryPayState();
            }
            if ("realNameAuthentication".equals(from)) {
                if (PlaySessionManager.getInstance().realNameSubmitted == true) {
                    // The flag is reset before the check, so one submission triggers only one
                    // login-status check.
                    PlaySessionManager.getInstance().realNameSubmitted=false;
                    PlaySessionManager.getInstance().checkLoginStatus();
                }
            }
        }
    }

    private void setTitleBySource() {
        // The legal-document and invite pages get an empty title.
        if ("x7_user_agreement".equals(from) || "x7_privacy_policy".equals(from) || "game_privacy_policy".equals(from)) {
            titleCenter.setText("");
        } else if ("realNameAuthentication".equals(from) || "guestRealNameAuthentication".equals(from)) {
            titleCenter.setText(AppUtils2.getString(R.string.x7_real_name_authentication));
        } else if ("channel".equals(from)) {
            titleCenter.setText(AppUtils2.getString(R.string.x7_channel_fee_explain));
        } else if ("myCard".equals(from)) {
            // A missing payWay extra gives 0, so values other than 4 and 5 fall through to the
            // generic payment title.
            int paywayFlag = getArguments().getExtra("payWay", 0);
            if (4 == paywayFlag) { //paypal充值
                titleCenter.setText(AppUtils2.getString(R.string.x7_paypal));
            } else if (5 == paywayFlag) { //mycard充值
                titleCenter.setText(AppUtils2.getString(R.string.x7_mycard_title));
            } else { //其它充值
                titleCenter.setText(AppUtils2.getString(R.string.x7_other_pay_way));
            }
        } else if ("AntiPrivacyPolicy".equals(from)) {//防沉迷
            titleCenter.setText(AppUtils2.getString(R.string.x7_anti_privacy_2));
        } else if("invite_web".equals(from)){
            titleCenter.setText("");
        }else {
            titleCenter.setText(title);
        }
    }

    private void loadPageBySource() {
        if (null == argumentBundle) {
            return;
        }
        String showHint = "";
        if ("x7_user_agreement".equals(from)) {
            url = SdkConfig.baseUrl + "/config/reg_agreement?from=1";

            loadUrlInWebView();
        } else if ("x7_privacy_policy".equals(from)) {
            url = SdkConfig.baseUrl + "/config/privacyPolicy?from=1";

            loadUrlInWebView();
        } else if ("game_privacy_policy".equals(from)) {
            // The package name becomes the last path segment; if the lookup fails it is "", and
            // the URL ends in "/".
            showHint = getAppPackageName();
            url = SdkConfig.baseUrl + "/config/gamePrivacyPolicy/" + showHint;

            loadUrlInWebView();

        } else if ("realNameAuthentication".equals(from)) {
            String type = "";
            if (isLandscape) {
                type = "2";
            } else {
                type = "1";
            }
            Map<String, String> maps = new HashMap<>();
            maps.put("mid", UserSessionData.userBaseInfo.member_data.mid);
            // Upload mode sends only mid and uses the member's hw_real_url; other modes send mid
            // and type and use result_real_url_v5.
            if (!"uploadFile".equals(realNameWay)) {
                maps.put("type", type);
            }

            if ("uploadFile".equals(realNameWay)) {
                url = UserSessionData.userBaseInfo.member_data.hw_real_url + StrUtilsSDK.officicalPayGetParamSortString(maps);
            } else {
                url = UserSessionData.userBaseInfo.result_real_url_v5 + StrUtilsSDK.officicalPayGetParamSortString(maps);
            }

            if (!"uploadFile".equals(realNameWay)) {
                webView.setWebChromeClient(new WebChromeClient());
            }
            // setupFileChooser must run after this call because loadUrlInWebView installs its own
            // chrome client, which the chooser client has to replace to receive file requests.
            loadUrlInWebView();
            // The JS bridge is attached to the WebView after the load has started.
            final JsBridge bridge = new JsBridge(getActivity());
            bridge.setWebView(webView);

            if ("uploadFile".equals(realNameWay)) {
                setupFileChooser();
            }


        } else if ("guestRealNameAuthentication".equals(from)) {
            String type = "";
            if (isLandscape) {
                type = "2";
            } else {
                type = "1";
            }
            Map<String, String> maps = new HashMap<>();
            maps.put("mid", UserSessionData.userBaseInfo.member_data.mid);
            maps.put("type", type);//  1竖屏 2横屏
            // A rooted device is reported as -1 and any other device as 1.
            maps.put("is_simulator", AppManager.getInstance().isRootedDevice ? "-1" : "1");//是否模拟器 1非模拟器 -1模拟器

            url = UserSessionData.userBaseInfo.result_real_url_v5 + StrUtilsSDK.officicalPayGetParamSortString(maps);

            webView.setWebChromeClient(new WebChromeClient());
            loadUrlInWebView();
            final JsBridge bridge = new JsBridge(getActivity());
            bridge.setWebView(webView);

        } else if ("x7_back_port".equals(from)) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "1");
            params.put("appkey", AppManager.getInstance().getAppKey());
            params.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
            // The guid comes from prefs under the key returned by UrlAndConstanUtils.sPLG(), with
            // "" when it is absent.
            params.put("guid", prefs.getString(UrlAndConstanUtils.sPLG(), ""));

            url = SdkConfig.baseUrl + "/game_message/index" + StrUtilsSDK.officicalPayGetParamSortString(params);
            loadUrlInWebView();
        } else if ("channel".equals(from)) {
            url = SdkConfig.baseUrl + "/config/channel_rate";
            loadUrlInWebView();
        } else if ("myCard".equals(from)) {
            // This must be set before loadUrlInWebView so the loading dialog is created and shown.
            showLoading = true;
            url = (String) argumentBundle.getExtra("url");
            webView.setWebChromeClient(new WebChromeClient());
            loadUrlInWebView();
            final JsBridge bridge = new JsBridge(getActivity());
            bridge.setWebView(webView);
        } else if ("AntiPrivacyPolicy".equals(from) || "teamWebNotice".equals(from)) {
            url = (String) argumentBundle.getExtra("url");
            loadUrlInWebView();

        } else if ("AccelerateLinearLayout".equals(from)) { //绑定加速器url
            // Nothing is loaded unless task_addon exists and its taskPageUrl is non-empty; the
            // query is then built with the user-centre signing helper instead of the pay one.
            if (UserSessionData.getUserBaseInfo().task_addon != null && StringUtils.isNotEmpty(new String[]{UserSessionData.getUserBaseInfo().task_addon.taskPageUrl})) {
                HashMap<String, String> params = new HashMap<>();
                params.put("mid", UserSessionData.userBaseInfo.member_data.mid);
                params.put("gid", UserSessionData.getUserBaseInfo().gid);
                url = UserSessionData.getUserBaseInfo().task_addon.taskPageUrl + StrUtilsSDK.officicalYHUserCentreSign(params);
                webView.setWebChromeClient(new WebChromeClient());
                loadUrlInWebView();
                final JsBridge bridge = new JsBridge(getActivity());
                bridge.setWebView(webView);
            }
        }else if("invite_web".equals(from)){
            showLoading = true;
            Map<String, String> params = new HashMap<>();
            params.put("gid", UserSessionData.getUserBaseInfo().gid);
            // The "url" extra gets the gid query appended.
            url = (String) argumentBundle.getExtra("url") + StrUtilsSDK.officicalPayGetParamSortString(params);
            loadUrlInWebView();
        }
    }


    /**
     * Returns the app's own package name, or "" if the package lookup throws.
     */
    private String getAppPackageName() {
        PackageInfo packageInfo = null;

        try {

            packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);


        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }

        return packageInfo == null ? "" : packageInfo.packageName;
    }

    private void loadUrlInWebView() {
        // The dialog is created and shown once; later page starts reuse it.
        if (showLoading && null == loadingDialog) {
            loadingDialog = new DialogLoadSDK(getActivity(), R.style.X7DialogLoad);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        // This chrome client replaces any client set before the call, which is why
        // setupFileChooser has to be called afterwards.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The script runs only when the reported progress is exactly 10; it sets the body
                // background to a fully transparent CSS color.
                if (newProgress == 10) {
                    webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='#ffffff00'};getSub();");
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The same script runs at each page start, so every navigated page also gets a
                // transparent body.
                webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='#ffffff00'};getSub();");

                super.onPageStarted(view, url, favicon);
                if (showLoading) {
                    // loadingDialog is non-null here whenever showLoading is true, because
                    // loadUrlInWebView created it before these callbacks were installed.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (showLoading) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (showLoading) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every navigation inside this WebView; links whose host
                // matches the current page or the base URL are reloaded with the extra headers
                // from HeaderBuilder.
                if (isPageHost(url)) {
                    view.loadUrl(url, HeaderBuilder.buildHeaders());
                } else {
                    view.loadUrl(url);
                }
                // URLs that contain this one OTP request path are also zoomed to 150%.
                if (url.contains("https://pay.gold-sandbox.razer.com/Order/GetOtpRequest")) {
                    view.setInitialScale(150);
                }
                return true;
            }
        });
    }

    private boolean isPageHost(String target) {
        String host = Uri.parse(target).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String pageHost = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        String baseHost = TextUtils.isEmpty(SdkConfig.baseUrl) ? null : Uri.parse(SdkConfig.baseUrl).getHost();
        return host.equalsIgnoreCase(pageHost) || host.equalsIgnoreCase(baseHost);
    }

    /**
     * 上传身份证
     */

    public void setupFileChooser() {//打开系统相册
        webView.setWebChromeClient(new WebChromeClient() {
                    // This method carries no override annotation and only stores the single-URI
                    // callback; onShowFileChooser below stores the multi-URI callback and returns
                    // true, which means the WebView waits for onReceiveValue.
                    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                        uploadMessage = filePathCallback;
                        openImagePicker();
                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        WebPageActivity.this.filePathCallback = filePathCallback;
                        openImagePicker();
                        return true;
                    }
                }
        );

    }

    private void openImagePicker() {
        // The directory is created if it is missing, and cameraImageUri is reserved there before
        // the picker opens.
        File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_DIR_NAME);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        cameraImageUri = Uri.fromFile(new File(imageDir + File.separator + IMAGE_PREFIX + System.currentTimeMillis() + JPG_SUFFIX));

        Intent takePhotoIntent = new Intent(Intent.ACTION_PICK);
        takePhotoIntent.setType(IMAGE_MIME_TYPE);
        // The picker is started from the activity AppManager reports as current, and its result
        // comes back through onActivityResultToFrame with REQUEST_CODE_PICK_IMAGE.
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();

        currentActivity.startActivityForResult(takePhotoIntent, REQUEST_CODE_PICK_IMAGE);
    }

    // 处理图库选择结果
    private void handleFilePickResult(int resultCode, Intent data) {
        // results stays null when the user cancels or when the returned Intent has no URI; passing
        // null tells the WebView that no file was chosen.
        Uri[] results = null;

        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner();
            if (data == null) {
                results = new Uri[]{cameraImageUri};
            } else {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    results = new Uri[]{imageUri};
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        // The callback is cleared after its single delivery, so the next result cannot be sent to
        // a stale request.
        filePathCallback = null;
    }

    private void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(cameraImageUri);
        AppManager.getInstance().getCurrentActivity().sendBroadcast(mediaScanIntent);
    }

    private void handleUploadPickResult(int resultCode, Intent data) {
        // Same flow as handleFilePickResult but for the single-URI callback: on OK it uses the
        // Intent's URI, or cameraImageUri when there is no Intent, and on any other result code it
        // delivers null.
        Uri result = null;
        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner();

            if (data == null) {

                result = cameraImageUri;
            } else {
                result = data.getData();

            }
            if (result != null) {
                uploadMessage.onReceiveValue(result);
            } else {
                uploadMessage.onReceiveValue(null);
            }

        } else {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = null;
    }

    @Override
    protected void onFinishing() {

        super.onFinishing();
    }


    @Override
    protected void onActivityResultToFrame(int requestCode, int resultCode, Intent data) {
        super.onActivityResultToFrame(requestCode, resultCode, data);

        // A pending single-URI callback wins over the array callback; if neither is pending, the
        // toast is shown.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (uploadMessage != null) {
                handleUploadPickResult(resultCode, data);
            } else if (filePathCallback != null) {
                handleFilePickResult(resultCode, data);
            }else{
                ToastUtils.show(ERROR_OPEN_ALBUM);
            }
        }
    }

}
