/*
 * Sends form-encoded POST requests, plus one GET variant, through OkHttp and hands the response
 * text to an HttpCallback. Each public request method stores its inputs on the instance, checks
 * the network and validates the parameter map. It then builds the body or query, picks primary or
 * secondary headers from the routed URL, and enqueues the call. Both header paths end in
 * addCommonHeaders, which reads the JWT, area and locale settings from shared preferences. A
 * main-looper Handler owns the loading dialog, so request methods post show and dismiss messages
 * to it from any thread.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.TextDescribable;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.HttpClientHolder;
import com.weldania.base.x7http.DeviceLocaleInfo;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.SdkUrls;
import com.weldania.smsdk.ServerConfig;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.cloudgame.CloudGameApi;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.DialogLoadSDK;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One instance can run several requests. Each call overwrites url, params, showLoading and
 * callback, but the enqueued OkHttp callbacks use the method's own callback parameter, so a later
 * request does not redirect an earlier response.
 */
public class RequestHelper {
    /**
     * These are the message what values for the handler: 0 shows the loading dialog and 1
     * dismisses it.
     */
    private static final int SHOW_DIALOG_MSG = 0;
    private static final int DISMISS_DIALOG_MSG = 1;
    /**
     * Timeouts are in seconds and apply only where a method builds its own client.
     * requestOnActivityChecked and requestChecked set only read and write, leaving connect at
     * OkHttp's default, and requestWithRunnable uses a default client.
     */
    private static final int WRITE_TIMEOUT_SECONDS = 15;
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int READ_TIMEOUT_SECONDS = 10;
    /**
     * Only requestWithType posts these, for refresh types two to four.
     */
    protected static final int MSG_TYPE_TWO = 2;
    protected static final int MSG_TYPE_FOUR = 4;
    protected static final int MSG_TYPE_FIVE = 5;

    /**
     * These are the refresh types passed to requestWithType. NO_REFRESH_TYPE (-1) posts no message
     * and makes every hideLoading call a no-op, and REFRESH_TYPE_ONE shows the standard loading
     * dialog.
     */
    public static final int NO_REFRESH_TYPE = -1;
    public static final int REFRESH_TYPE_ONE = 1;
    public static final int REFRESH_TYPE_TWO = 2;
    public static final int REFRESH_TYPE_THREE = 3;
    public static final int REFRESH_TYPE_FOUR = 4;

    /**
     * This is read and written only inside handleMessage, so it is confined to the main thread.
     */
    private DialogLoadSDK loadingDialog;
    /**
     * This holds the routed URL of the latest request. The parameter checks log it and the routing
     * test reads it, so it is set before both.
     */
    private String url;

    private Handler handler;
    private boolean showLoading;
    /**
     * Both start empty and are filled on the first primary or secondary request, then kept apart
     * because buildHttpParameter is called with false for one and true for the other.
     */
    private String userAgent = "";
    private String userAgentSecondary = "";

    /**
     * This is passed as addJwt on every later request. When true, the JWT-Encoding header is sent
     * even if the stored string is empty.
     */
    private boolean jwtEnabled = true;

    private HttpCallback callback;

    /**
     * This is public and replaced at the start of each request, and it refers to the caller's map
     * itself.
     */
    public Map<String, String> params;

    // region Header 构建方法
    private Request.Builder addCommonHeaders(Request.Builder builder, boolean addJwt) {
        // OkHttp's header() replaces any earlier value of the same name, so these helpers never
        // add a header twice. When no JWT is stored, the value sent is an empty string.
        if (addJwt) {
            builder.header("JWT-Encoding", AppUtils2.getSharedPreferences().getString("app_jwt_string", ""));
        }
        // AREA-CODE is sent only when isSessionValid is set. A cloud-game session takes precedence
        // over the stored code, which defaults to "886".
        if (AppManager.getInstance().isSessionValid) {
            if (CloudGameManager.isCloudGame()) {
                builder.header("AREA-CODE", CloudGameManager.region);
            } else {
                builder.header("AREA-CODE", AppUtils2.getSharedPreferences().getString("system_area_code", "886"));
            }
        }

        // 检查是否已经确认过区服，以及是否为i18n区服请求
        String isConfirmedKey = "is_confirmed_area_select";
        // The flag is stored as the string "true" or "false", not a boolean, and a missing flag
        // counts as false.
        String isI18nAreaRequestKey = "is_i18n_area_request";
        boolean isConfirmedAreaSelect = AppContextHolder.getPreferences().getBoolean(isConfirmedKey, false);
        boolean isI18nAreaRequest = "true".equals(AppContextHolder.getPreferences().getString(isI18nAreaRequestKey, "false"));

        // The i18n header is chosen in priority order: empty for an unconfirmed i18n-area request,
        // then the cloud-game value, then the language code plus "/1" when area_id is "-10",
        // otherwise the language code plus "/" plus area_id. For example, area_id "3" gives the
        // language code followed by "/3", and a missing area_id gives "/1".
        if(!isConfirmedAreaSelect && isI18nAreaRequest) {
            // 用户没有确认过区服 && 本次请求是i18n区服，在 Header 中添加空的 i18n 信息
            builder.header("i18n", "");
        } else if (CloudGameManager.isCloudGame()) {
            builder.header("i18n", com.weldania.base.manager.CloudGameManager.getInstance().getI18n());
        } else if ("-10".equals(AppUtils2.getSharedPreferences().getString("area_id", "1"))) {
            builder.header("i18n", DeviceLocaleInfo.getInstance().getLanguageCode() + "/1");
        } else {
            builder.header("i18n", DeviceLocaleInfo.getInstance().getLanguageCode() + "/" + AppUtils2.getSharedPreferences().getString("area_id", "1"));
        }

        // 重置I18n区服请求标志
        if (isI18nAreaRequest) {
            // The flag is cleared after one use, so only the first request after it is set gets
            // the empty i18n header. apply() changes the in-memory value at once and writes to
            // disk later.
            AppContextHolder.getPreferences().edit().putString(isI18nAreaRequestKey, "false").apply();
        }


        TextDescribable pageObserver = AppContextHolder.getInstance().getPageObserver();
        // When there is no page observer, the header is still sent, with an empty value.
        builder.header("X7DeviceToken", pageObserver == null ? "" : pageObserver.describe());

        // In a cloud-game session two more headers are added, and client-source is the numeric
        // source turned into text.
        if (CloudGameManager.isCloudGame()) {
            builder.header("client-source", String.valueOf(CloudGameManager.getClientSource()));
            builder.header("X7-Header", CloudGameManager.extraParams);
        }
        return builder;
    }

    /**
     * This sets User-Agent and x7sy-dev, then the common headers. It is used for any URL not
     * matched as secondary, and always by requestWithType.
     */
    private Request.Builder addPrimaryHeaders(Request.Builder builder, boolean addJwt) {
        // The user agent is fetched once and then cached on this instance. The SMSDK/HWSDK swap
        // runs on every request, so the cached string follows the current isSessionValid value.
        if (StrUtilsSDK.isExitEmptyParameter(userAgent)) {
            // This path builds the agent with false, while addSecondaryHeaders uses true and keeps
            // its own cache field.
            userAgent = HttpHeaderHelper.buildHttpParameter(false);
        }
        if (AppManager.getInstance().isSessionValid) {
            // Example: a cached agent containing "SMSDK" is sent with "HWSDK" while isSessionValid
            // is true. If the session later becomes invalid, the next request rewrites the field
            // back to "SMSDK".
            if (userAgent.contains("SMSDK")) {
                userAgent = userAgent.replace("SMSDK", "HWSDK");
            }
        } else {
            if (userAgent.contains("HWSDK")) {
                userAgent = userAgent.replace("HWSDK", "SMSDK");
            }
        }
        builder.header("User-Agent", userAgent);
        // Unlike the user agent, the dev parameter is rebuilt on every request.
        builder.header("x7sy-dev", HttpHeaderHelper.buildDevParameter());
        return addCommonHeaders(builder, addJwt);
    }

    /**
     * This path is used when the routed URL contains a secondary host or is a cloud-game
     * consumption URL. The exact host list checked differs between the request methods.
     */
    private Request.Builder addSecondaryHeaders(Request.Builder builder, boolean addJwt) {
        // This is the same caching and SMSDK/HWSDK swap as the primary headers, but for the user
        // agent from buildHttpParameter(true).
        if (StrUtilsSDK.isExitEmptyParameter(userAgentSecondary)) {
            userAgentSecondary = HttpHeaderHelper.buildHttpParameter(true);
        }
        if (AppManager.getInstance().isSessionValid) {
            if (userAgentSecondary.contains("SMSDK")) {
                userAgentSecondary = userAgentSecondary.replace("SMSDK", "HWSDK");
            }
        } else {
            if (userAgentSecondary.contains("HWSDK")) {
                userAgentSecondary = userAgentSecondary.replace("HWSDK", "SMSDK");
            }
        }
        builder.header("User-Agent", userAgentSecondary);
        builder.header("x7sy-dev", HttpHeaderHelper.buildDevParameter());
        return addCommonHeaders(builder, addJwt);
    }
    // endregion

    public void setJwtEnabled(boolean enabled) {
        // This only affects requests started after the call.
        this.jwtEnabled = enabled;
    }

    public RequestHelper() {
        // Binding to the main looper makes dialog work run on the UI thread, whichever thread
        // sends the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case SHOW_DIALOG_MSG:
                            // Each show message fetches a dialog and replaces the stored
                            // reference, and the dialog is shown only if it is not already
                            // showing.
                            loadingDialog = DialogUtil2.getInstance().showLoadingDialog(AppManager.getInstance().getCurrentActivity(), R.style.X7DialogLoad);
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                            break;
                        case DISMISS_DIALOG_MSG:
                            // A dismiss with no dialog, or with one already hidden, has no effect.
                            if (loadingDialog!=null&& loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                            break;
                    }
                } catch (Exception e) {
                    // An exception while showing or dismissing is logged instead of escaping on
                    // the main thread.
                    LogUtils.error("okhttp dialog 出错");
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }
        };
    }


    /**
     * 请求方法 ui层
     * @see RequestHelper#requestAsync(boolean, Map, HttpCallback)  请使用新方法
     */
    @Deprecated
    public void requestOnActivity(Runnable runnable, Activity activity, boolean isShow, Map<String, String> paramter, HttpCallback callback) {
        // The method stores the inputs, routes the "url" entry through ServerConfig, validates the
        // parameters, optionally shows the dialog and enqueues a POST. Everything after the
        // enqueue happens in the OkHttp callbacks.
        this.params = paramter;
        this.url = ServerConfig.route(paramter.get("url"));  /*获取url*/
        this.showLoading = isShow;
        this.callback = callback;
        LogUtils.debug("net success");
        if (NetworkUtils.isNetworkAvailable()) {
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();

            //3--创建表单提交请求

            FormBody.Builder requestBody = new FormBody.Builder();
            // 遍历params
            for (String key : paramter.keySet()) {
                String value = paramter.get(key);
                // 判断自带的key 是否需要检查空值
                boolean needCheck = StrUtilsSDK.isExitEmptyParameter(value);
                // Any empty value except cache_key aborts the request with a toast, before the
                // dialog is shown, and the callback is never called.
                if (needCheck && !"cache_key".equals(key)) {
                    LogUtils.error("url接口有空参数：" +  url);
                    LogUtils.error("键key:" + key + ":值：" + value);
                    ToastUtils.show(key + AppContextHolder.getString(R.string.x7_paramter_is_null));
                    return;
                }
                // The url and cache_key entries are left out of the body. Only cache_key may be
                // empty without aborting.
                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    requestBody.add(key, paramter.get(key));
                }

            }
           /*
            判断是否显示dialog
            */
            if (isShow) {
                // The dialog is shown only after validation has passed, so a rejected request
                // never opens it.
                handler.sendEmptyMessage(SHOW_DIALOG_MSG);
            }

            LogUtils.debug("添加参数成功");
           /*分流*/
            Request.Builder request = new Request.Builder();
            request.url(url);

            try {
                // Header errors are caught and logged, so the request is still sent with whatever
                // headers were added before the failure.
                if (this.url.contains(SdkConfig.secondaryHost) ||
                        this.url.contains(SdkConfig.backupSecondaryHost) ||
                        this.url.contains(SdkConfig.alternateSecondaryHost) ||
                        CloudGameApi.isConsumptionUrl(this.url)) {
                    addSecondaryHeaders(request, jwtEnabled);
                } else {
                    addPrimaryHeaders(request, jwtEnabled);
                }
            } catch (Exception e) {
                LogUtils.error(e.toString());
            }
            // The form body is built twice from the same builder: once as the string passed to
            // TokenUtils.addToken, and once as the body that is attached.
            mOkHttpClient.newCall(TokenUtils.addToken(request, requestBody.build().toString()).post(requestBody.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure( Call call, final IOException e) {
                    // This runs on the OkHttp thread, and the dialog is dismissed only after the
                    // failure callback returns.
                    callback.onFailure(call, e);
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
                    ThreadManager.getMainPool().remove(runnable);
                }


                @Override
                public void onResponse( Call call,  final Response response) throws IOException {
                    LogUtils.debug("访问网络成功");
                    // The dismiss is posted before the body is read.
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);

                    // bytes() reads the whole body into memory and closes it. new String uses the
                    // platform default charset, which is UTF-8 on Android.
                    byte[] bytes = response.body().bytes();
                    final String str = new String(bytes);//响应信息
                    // With an activity, onSuccess runs on its UI thread; without one, it runs on
                    // the OkHttp thread. The runnable is removed right after posting, which can be
                    // before onSuccess runs.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(call, str);
                            }
                        });
                    } else {
                        callback.onSuccess(call, str);
                    }
                    ThreadManager.getMainPool().remove(runnable);
                }
            });
        } else {
            // When offline, the failure callback gets a null Call and an IOException carrying the
            // same message as the toast.
            ToastUtils.show(AppContextHolder.getString( R.string.x7_no_net_please_check_setting));

            callback.onFailure(null, new IOException(AppContextHolder.getString(R.string.x7_no_net_please_check_setting)));
            ThreadManager.getMainPool().remove(runnable);

        }
    }

    /**
     * @see RequestHelper#requestChecked(boolean, Map, List, HttpCallback)
     */
    @Deprecated
    public void requestOnActivityChecked(Runnable runnable, Activity activity, boolean isShow, Map<String, String> paramter, List<String> keys, HttpCallback callback) {
        // The flow matches requestOnActivity, except that keys lists the parameters allowed to be
        // empty and spaces only warn. extraSecondaryHost also selects secondary headers, and
        // success is not moved to the UI thread.
        this.params = paramter;
        this.url = ServerConfig.route(paramter.get("url"));
        this.showLoading = isShow;
        this.callback = callback;
        // A null keys list ends the call silently, after the fields have already been overwritten.
        if (keys == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
            //3--创建表单提交请求
            FormBody.Builder requestBody = new FormBody.Builder();
            // 遍历params
            for (String key : paramter.keySet()) {
                String value = paramter.get(key);
                // 判断自带的key 是否需要检查空值
                boolean needCheck = StrUtilsSDK.isExitEmptyParameter(value);
                if (needCheck && !"cache_key".equals(key)) {
                    // keys 中的参数允许为空
                    {
                        int i;
                        // The loop scans keys for the empty key. A match sets i to 1000, which
                        // ends the loop and lets the key through; reaching the last index without
                        // a match rejects the request. With keys [a, b], an empty b passes, while
                        // an empty c is rejected at i = 1.
                        for (i = 0; i < keys.size(); i++) {
                            if (keys.get(i).equals(key)) {
                                i = 1000;
                            } else if (i == keys.size() - 1) {
                                LogUtils.error("键key:" + key + ":值：" + value);
                                LogUtils.error("url接口有空参数：" + url);
                                ToastUtils.show(key + AppContextHolder.getString(R.string.x7_paramter_is_null));
                                return;
                            }
                        }
                    }
                } else if (value != null && value.contains(" ")) {
                    // A value with spaces only produces a long toast and is still sent as given.
                    ToastUtils.show(key + AppContextHolder.getString(R.string.x7_parms_exist_blank_space), Toast.LENGTH_LONG);
                }
                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    requestBody.add(key, paramter.get(key));
                }
            }
            /*
            判断是否显示dialog
            */
            if (isShow) {
                handler.sendEmptyMessage(SHOW_DIALOG_MSG);
            }
                /*分流*/
            Request.Builder request = new Request.Builder();
            request.url(url);

            // Here extraSecondaryHost also selects the secondary headers, and header building is
            // not wrapped in a try.
            if (this.url.contains(SdkConfig.secondaryHost) || this.url.contains(SdkConfig.backupSecondaryHost) || this.url.contains(SdkConfig.alternateSecondaryHost) || CloudGameApi.isConsumptionUrl(this.url) || this.url.contains(SdkConfig.extraSecondaryHost)) {
                addSecondaryHeaders(request, jwtEnabled);
            } else {
                addPrimaryHeaders(request, jwtEnabled);
            }
            mOkHttpClient.newCall(TokenUtils.addToken(request, requestBody.build().toString()).post(requestBody.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure( Call call, IOException e) {
                    callback.onFailure(call, e);
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
                    ThreadManager.getMainPool().remove(runnable);
                }
                @Override
                public void onResponse( Call call,  Response response) throws IOException {

                    byte[] bytes = response.body().bytes();
                    String str = new String(bytes);//响应信息
                    // Both callbacks run on the OkHttp thread, and the dismiss is posted only
                    // after onSuccess returns.
                    callback.onSuccess(call, str);
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
                    ThreadManager.getMainPool().remove(runnable);
                }
            });
        } else {
            // When offline, only the toast and the runnable removal happen; no failure callback is
            // made.
            ToastUtils.show(AppContextHolder.getString(R.string.x7_no_net_please_check_setting));
            ThreadManager.getMainPool().remove(runnable);

        }
    }

    /**
     * 请求方法，keys 中的参数允许为空
     */
    public void requestChecked(boolean isShow, Map<String, String> paramter, List<String> keys, HttpCallback callback) {
        // Validation matches requestOnActivityChecked, with an explicit empty-keys check added.
        // There is no runnable to remove, and onSuccessForJava is also called on success.
        this.params = paramter;
        this.url = ServerConfig.route(paramter.get("url"));
        this.showLoading = isShow;
        this.callback = callback;
        if (keys == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
            //3--创建表单提交请求
            FormBody.Builder requestBody = new FormBody.Builder();
            // 遍历params
            for (String key : paramter.keySet()) {
                String value = paramter.get(key);
                // 判断自带的key 是否需要检查空值
                boolean needCheck = StrUtilsSDK.isExitEmptyParameter(value);
                if (needCheck && !"cache_key".equals(key)) {
                    {
                        int i;
                        // With an empty keys list, no empty value is allowed. Without this check
                        // the scan below would not run at all and the key would pass.
                        if (keys.isEmpty()) {
                            LogUtils.error("键key:" + key + ":值：" + value);
                            LogUtils.error("url接口有空参数：" + url);
                            ToastUtils.show(key + AppContextHolder.getString(R.string.x7_paramter_is_null));
                            return;
                        }
                        for (i = 0; i < keys.size(); i++) {
                            if (keys.get(i).equals(key)) {
                                i = 1000;
                            }
                            else if (i == keys.size() - 1) {
                                LogUtils.error("键key:" + key + ":值：" + value);
                                LogUtils.error("url接口有空参数：" + url);
                                ToastUtils.show(key + AppContextHolder.getString(R.string.x7_paramter_is_null));
                                return;
                            }
                        }
                    }
                } else if (value != null && value.contains(" ")) {
                    ToastUtils.show(key + AppContextHolder.getString(R.string.x7_parms_exist_blank_space), Toast.LENGTH_LONG);
                }
                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    requestBody.add(key, paramter.get(key));
                }
            }
            /*
            判断是否显示dialog
            */
            if (isShow) {
                handler.sendEmptyMessage(SHOW_DIALOG_MSG);
            }
                /*分流*/
            Request.Builder request = new Request.Builder();
            request.url(url);

            // These three hosts or a consumption URL select the secondary headers;
            // extraSecondaryHost is not checked here.
            if (this.url.contains(SdkConfig.secondaryHost) || this.url.contains(SdkConfig.backupSecondaryHost) || this.url.contains(SdkConfig.alternateSecondaryHost) || CloudGameApi.isConsumptionUrl(this.url)) {
                addSecondaryHeaders(request, jwtEnabled);
            } else {
                addPrimaryHeaders(request, jwtEnabled);
            }
            mOkHttpClient.newCall(TokenUtils.addToken(request, requestBody.build().toString()).post(requestBody.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure( Call call, IOException e) {
                    callback.onFailure(call, e);
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
                }
                @Override
                public void onResponse( Call call,  Response response) throws IOException {

                    byte[] bytes = response.body().bytes();
                    String str = new String(bytes);//响应信息
                    callback.onSuccess(call, str);
                    // Both success callbacks run on the OkHttp thread. onSuccessForJava receives
                    // response.code() along with the text.
                    callback.onSuccessForJava(call, response.code(), str);
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
                }
            });
        } else {
            // When offline, only a toast is shown and the callback is not told.
            ToastUtils.show(AppContextHolder.getString(R.string.x7_no_net_please_check_setting));
        }
    }

    /**
     * This variant posts with no dialog and no toasts during validation, using a default
     * OkHttpClient. Only SdkUrls.secondaryHost selects the secondary headers.
     */
    public void requestWithRunnable(Runnable runnable, boolean isEncrypt, Map<String, String> paramter, HttpCallback callback) {
        this.params = paramter;
        this.url = ServerConfig.route(paramter.get("url"));
        this.callback = callback;
        if (NetworkUtils.isNetworkAvailable()) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            //3--创建表单提交请求
            FormBody.Builder requestBody = new FormBody.Builder();
            // 遍历params
            for (String key : paramter.keySet()) {
                String value = paramter.get(key);
                // 判断自带的key 是否需要检查空值
                boolean needCheck = StrUtilsSDK.isExitEmptyParameter(value);
                if (needCheck && !"cache_key".equals(key)) {
                    LogUtils.error("url接口有空参数：" + url);
                    LogUtils.error("键key:" + key + ":值：" + value);
                    // An empty value other than cache_key stops the request with log lines only,
                    // and no callback is made.
                    return;
                }
                // A value with spaces is only logged and is still added to the body.
                if (value != null && value.contains(" ")) {
                    LogUtils.error(key + "所对应的参数前后有空格存在，请去掉");
                }
                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    requestBody.add(key, paramter.get(key));
                }
            }
           /*分流*/
            Request.Builder request = new Request.Builder();
            request.url(url);

            if (url.contains(SdkUrls.secondaryHost)) {
                addSecondaryHeaders(request, jwtEnabled);
            } else {
                addPrimaryHeaders(request, jwtEnabled);
            }
            mOkHttpClient.newCall(TokenUtils.addToken(request, requestBody.build().toString()).post(requestBody.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure( Call call, final IOException e) {
                    // Both outcomes run the callback on the OkHttp thread and then remove the
                    // runnable from the main pool.
                    callback.onFailure(call, e);
                    ThreadManager.getMainPool().remove(runnable);
                }

                @Override
                public void onResponse( Call call,  final Response response) throws IOException {

                    byte[] bytes = response.body().bytes();
                    final String str = new String(bytes);//响应信息
                    callback.onSuccess(call, str);
                    ThreadManager.getMainPool().remove(runnable);
                }
            });
        } else {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_no_net_please_check_setting));
            ThreadManager.getMainPool().remove(runnable);
        }
    }

    /**
     * This is the strictest POST variant. An empty value, or any value containing a space, aborts
     * before sending, and the success callbacks are posted to the main thread.
     */
    public void requestAsync(boolean isShow, Map<String, String> paramter, HttpCallback callback) {
        this.params = paramter;
        this.url = ServerConfig.route(paramter.get("url"));  /*获取url*/
        this.showLoading = isShow;
        this.callback = callback;
        LogUtils.debug("net success");
        if (NetworkUtils.isNetworkAvailable()) {
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();

            //3--创建表单提交请求

            FormBody.Builder requestBody = new FormBody.Builder();
            // 遍历params
            for (String key : paramter.keySet()) {
                String value = paramter.get(key);
                // 判断自带的key 是否需要检查空值
                boolean needCheck = StrUtilsSDK.isExitEmptyParameter(value);
                if (needCheck && !"cache_key".equals(key)) {
                    LogUtils.error("url接口有空参数：" +  url);
                    LogUtils.error("键key:" + key + ":值：" + value);
                    ToastUtils.show(key + AppContextHolder.getString(R.string.x7_paramter_is_null));
                    return;
                }
                // Unlike the Checked variants, a space here aborts the request. The test comes
                // before the url and cache_key exclusion, so a space in those entries aborts too.
                if (value != null && value.contains(" ")) {
                    ToastUtils.show(key + AppContextHolder.getString(R.string.x7_parms_exist_blank_space), Toast.LENGTH_LONG);
                    return;
                } else {
                    if (!"url".equals(key) && !"cache_key".equals(key)) {
                        requestBody.add(key, paramter.get(key));
                    }

                }

            }
           /*
            判断是否显示dialog
            */
            if (isShow) {
                handler.sendEmptyMessage(SHOW_DIALOG_MSG);
            }

            LogUtils.debug("添加参数成功");
           /*分流*/
            Request.Builder request = new Request.Builder();
            request.url(url);

            try {
                if (this.url.contains(SdkConfig.secondaryHost) || this.url.contains(SdkConfig.backupSecondaryHost)
                        || this.url.contains(SdkConfig.alternateSecondaryHost) || CloudGameApi.isConsumptionUrl(this.url)) {
                    addSecondaryHeaders(request, jwtEnabled);
                } else {
                    addPrimaryHeaders(request, jwtEnabled);
                }
            } catch (Exception e) {
                LogUtils.error(e.toString());
            }
            mOkHttpClient.newCall(TokenUtils.addToken(request, requestBody.build().toString()).post(requestBody.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure( Call call, final IOException e) {
                    callback.onFailure(call, e);
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
                }

                @Override
                public void onResponse( Call call,  final Response response) throws IOException {
                    LogUtils.debug("访问网络成功");
                    // The dismiss is queued before the body is read, so the dialog closes whether
                    // or not reading succeeds.
                    handler.sendEmptyMessage(DISMISS_DIALOG_MSG);

                    byte[] bytes = response.body().bytes();
                    final String str = new String(bytes);//响应信息
                    // Both success callbacks run together on the main handler, onSuccess first.
                    // response.code() is still available there because the code is kept on the
                    // Response after the body is consumed.
                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(call, str);
                            callback.onSuccessForJava(call, response.code(), str);
                        }
                    });

                }
            });
        } else {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_no_net_please_check_setting));

            // When offline, onFailure is called synchronously on the caller's thread with a null
            // Call.
            callback.onFailure(null, new IOException(AppContextHolder.getString(R.string.x7_no_net_please_check_setting)));

        }
    }

    /**
     * This posts a dismiss when hide is true. The handler ignores a dismiss when nothing is
     * showing, so callers may pass true even if no dialog was shown.
     */
    protected void hideLoading(boolean hide) {
        if (hide) {
            handler.sendEmptyMessage(DISMISS_DIALOG_MSG);
        }
    }

    /**
     * This sends a GET request. Parameters become query entries on the URL, not a form body. The
     * request uses the shared client from HttpClientHolder, so none of the timeouts above apply.
     */
    public void requestWithType(int refreshType, Map<String, String> paramter, List<String> keys, HttpCallback callback) {
        // The routed URL is kept in a final local, so the failure log names this request's URL
        // even if the instance is reused.
        final String url = ServerConfig.route(paramter.get("url"));
        if (keys == null) {
            return;
        }
        try {
            // This method checks the network with com.weldania.base.x7http.NetworkUtils rather
            // than this package's NetworkUtils. The surrounding try also catches the
            // NullPointerException that HttpUrl.parse's null return causes for a malformed URL.
            if (com.weldania.base.x7http.NetworkUtils.isNetworkAvailable()) {
                OkHttpClient mOkHttpClient = HttpClientHolder.getClient();
                HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
                // 遍历params
                for (String key : paramter.keySet()) {
                    String value = paramter.get(key);
                    // 判断自带的key 是否需要检查空值
                    boolean needCheck = StringUtils.hasEmpty(new String[]{value});
                    // The scan over keys matches requestOnActivityChecked. An empty key not listed
                    // only logs a warning and returns, with no toast or callback.
                    if (needCheck && !"cache_key".equals(key)) {
                        {
                            int i;
                            for (i = 0; i < keys.size(); i++) {
                                if (keys.get(i).equals(key)) {
                                    i = 1000;
                                }
                                else if (i == keys.size() - 1) {
                                    LogUtils.warn("键key:" + key + ":值：" + value);
                                    LogUtils.warn("url接口有空参数3：" + url);
                                    return;
                                }
                            }
                        }
                    }
                    if (!"url".equals(key) && !"cache_key".equals(key)) {
                        // Parameters go into the query string, and addQueryParameter
                        // percent-encodes them.
                        httpUrl.addQueryParameter(key, paramter.get(key));
                    }
                }

                // Only REFRESH_TYPE_ONE posts the show message. Types two to four post what values
                // 2, 4 and 5, which the constructor's handler has no case for.
                if (refreshType == REFRESH_TYPE_ONE) {
                    handler.sendEmptyMessage(SHOW_DIALOG_MSG);
                }
                else if (refreshType == REFRESH_TYPE_TWO) {
                    handler.sendEmptyMessage(MSG_TYPE_TWO);
                }
                else if (refreshType == REFRESH_TYPE_THREE) {
                    handler.sendEmptyMessage(MSG_TYPE_FOUR);
                }
                else if (refreshType == REFRESH_TYPE_FOUR) {
                    handler.sendEmptyMessage(MSG_TYPE_FIVE);
                }
               /*分流*/
                Request.Builder request = new Request.Builder();
                // This method always uses the primary headers, whatever the host, and it does not
                // matter that they are added before url() is set.
                addPrimaryHeaders(request, jwtEnabled);
                request.url(httpUrl.build());
                // addToken receives an empty string here in place of a body string.
                mOkHttpClient.newCall(TokenUtils.addToken(request, "").get().build()).enqueue(new Callback() {
                    @Override
                    public void onFailure( Call call, IOException e) {
                        LogUtils.error(url + "****02" + LogUtils.getStackTraceString(e));
                        callback.onFailure(call, e);
                        // A dismiss is sent for every type except NO_REFRESH_TYPE, including types
                        // that never showed the dialog.
                        hideLoading(refreshType != NO_REFRESH_TYPE);
                    }

                    @Override
                    public void onResponse( Call call,  final Response response) {
                        try {
                            // A response with no body ends with a warning, and neither callback is
                            // called.
                            if (response.body() == null) {
                                LogUtils.warn("网络请求返回体为空");
                                hideLoading(refreshType != NO_REFRESH_TYPE);
                                return;
                            }
                            // string() reads and closes the body, decoding with the charset from
                            // Content-Type or UTF-8 by default.
                            String result = response.body().string();
                            callback.onSuccess(call, result);
                            callback.onSuccessForJava(call, response.code(), result);
                            hideLoading(refreshType != NO_REFRESH_TYPE);
                        } catch (Exception exception) {
                            // An exception thrown from a callback is logged and swallowed, and
                            // the loading state is still cleared.
                            LogUtils.error(LogUtils.getStackTraceString(exception));
                            exception.printStackTrace();
                            hideLoading(refreshType != NO_REFRESH_TYPE);
                        }
                    }


                });
            }
            else {
                // This toast uses a literal text instead of the string resource the POST methods
                // use.
                ToastUtils.show("无网络，请检查网络连接设置");
            }
        } catch (Exception e) {
            // Failures during setup, such as URL parsing or header building, are logged here and
            // the callback is never called.
            LogUtils.error(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * SOURCE retention means the compiler drops this annotation, so it is not present at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMarker {}
}
