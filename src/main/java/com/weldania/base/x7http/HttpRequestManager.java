/*
 * Sends app API calls through the shared OkHttp client and reports results to an HttpCallback.
 * Most public request methods route the url key through ServerConfig and turn the other keys into
 * form fields or query parameters, dropping the call when a non-exempt value is empty. They then
 * stamp common and wToken headers, may post a show message to the main-looper DialogHandler, and
 * enqueue; the callback runs checkResponse, calls the listener and posts a dismiss when a dialog
 * was requested. One loadingDialog per instance is shared by all of that instance's requests.
 * Cached requests go through CacheRetryTask, which serves a fresh md5-named JSON file or makes one
 * network call that writes a 200 response back to that file.
 */
package com.weldania.base.x7http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.weldania.base.R;
import com.weldania.base.constant.ApiConstant;
import com.weldania.base.manager.CloudGameManager;
import com.weldania.base.myview.dialog.DialogLucency;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.anim.ShrinkAnimation;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;
import com.weldania.smsdk.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequestManager {
    /**
     * What-codes for DialogHandler.handleMessage: the request methods send one of the four show
     * codes before enqueueing a call, and dismissLoadingIf sends MSG_DISMISS_DIALOG from the
     * call's callback.
     */
    protected static final int MSG_SHOW_DIALOG = 0;            //显示dialog消息值
    protected static final int MSG_DISMISS_DIALOG = 1;         //隐藏dialog消息值
    protected static final int MSG_SHOW_DIALOG_FORCE = 2;      //显示dialog消息值（不判断页面）
    protected static final int MSG_SHOW_WHITE_DIALOG = 4;      //显示白色背景dialog消息值
    protected static final int MSG_SHOW_WHITE_DIALOG_FORCE = 5;//显示白色背景dialog消息值（不判断页面）

    private final Object lock = new Object();
    /**
     * The one loading dialog for this instance, created lazily on the main looper by DialogHandler
     * and replaced only when no dialog is showing. dismissDialog also dismisses it directly,
     * outside the handler.
     */
    private DialogLucency loadingDialog;
    /**
     * A DialogHandler on the main looper; request methods and OkHttp callbacks post to it from any
     * thread, so all handler-driven showing and dismissing of loadingDialog happens on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Mode values map to show messages as 1 to MSG_SHOW_DIALOG, 2 to MSG_SHOW_DIALOG_FORCE, 3 to
     * MSG_SHOW_WHITE_DIALOG and 4 to MSG_SHOW_WHITE_DIALOG_FORCE, while -1 sends nothing.
     * Callbacks test only mode != NO_DIALOG, so any other value, such as 0, shows no dialog but
     * still posts a dismiss.
     */
    public static final int NO_DIALOG = -1;                       //不显示缓冲dialog
    public static final int LOADING_MODE_DEFAULT = 1;         //透明背景
    /**
     * The force variants skip DialogHandler's SAVE_DATA_PAGE_KEY page check and show over any
     * live, non-finishing top activity.
     */
    public static final int LOADING_MODE_SPECIAL = 2;         //透明背景不判断dialog
    public static final int LOADING_MODE_THIRD = 3;           //白色背景判断dialog
    public static final int LOADING_MODE_FOURTH = 4;          //白色背景不判断dialog
    /**
     * Used only by requestWithActivityAndType, which builds a derived client with these three
     * 20-second timeouts; other methods keep the shared client's settings, except uploadLogs,
     * which sets a 30-second read timeout.
     */
    public static final int CONNECT_TIMEOUT_SECONDS = 20;     //连接超时时间
    public static final int READ_TIMEOUT_SECONDS = 20;        //读取超时时间
    public static final int WRITE_TIMEOUT_SECONDS = 20;       //写入超时时间

    /**
     * Preference keys holding the login token; both addCommonHeaders overloads read one of them to
     * fill the JWT-Encoding header of each request they stamp.
     */
    public static final String LOGIN_TOKEN_KEY = "sp_x7_userLoginToken";  //登录的token
    public static final String JWT_KEY = "app_jwt_string";        //token
    /**
     * Preference string listing pages that suppress the non-forced dialogs: DialogHandler tests
     * whether it contains the top activity's short class name plus "11". For a short name
     * .HomeActivity the string must contain .HomeActivity11; it is a plain substring test, so no
     * separator format is required.
     */
    public static final String SAVE_DATA_PAGE_KEY = "constant_save_data_page";//不显示加载框的页面
    /**
     * Header name for the value produced by the dialog callback's transform in addWTokenHeader.
     */
    public static final String W_TOKEN_PARAM = "wToken";

    /**
     * Paths whose non-2xx failures are logged but not toasted. checkResponse compares by exact
     * equality after stripping ApiConstant.URL_PREFIX from the routed url, so a url with a query
     * string or a different prefix does not match.
     */
    private List<String> errorIgnoredPaths;

    /**
     * Builds the handler on the main looper explicitly, so an instance may be constructed on any
     * thread. The list from Arrays.asList is fixed-size, so entries cannot be added to it later.
     */
    public HttpRequestManager() {
        handler = new DialogHandler();
        errorIgnoredPaths = Arrays.asList(
                "/member/diyLabel",
                "/collection/collection",
                "/collection/collection_task",
                "/collection/statistics_game_detail_video",
                "/collection/topicRecommendGameOften",
                "/comment/video_play_v414",
                "/im_group/groupShareStatistics"
        );
    }

    /**
     * Returns true when the caller must treat the response as an error and not read its body: a
     * status outside 200..299, or a 2xx with a null body. For a status such as 404 it logs, lets
     * handleServerError decide on a toast, and otherwise toasts unless the path is ignored. An
     * exception inside the check returns false, so the caller goes on to read the body.
     */
    private boolean checkResponse(Response response, String url) {
        try {
            if (response.code() < 200 || response.code() >= 300) {
                // This consumes the error body, which works because every caller returns after a
                // true result without reading the body again.
                String errorMessage = buildErrorMessage(response);

                LogUtils.e(url + "服务器异常请稍后再试，错误码：" + response.code() + "---错误信息：" + errorMessage);
                // True means handleServerError already toasted or chose silence for a server-error
                // path, so the generic toast below is skipped.
                if (handleServerError(response, url, errorMessage)) {
                    return true; // 已经处理过错误消息
                }

                // For url = URL_PREFIX + "/member/diyLabel" this yields "/member/diyLabel", which
                // is in errorIgnoredPaths, so no toast appears. replace removes every occurrence
                // of the prefix, not only a leading one.
                String path = url.replace(ApiConstant.URL_PREFIX, "");
                if(!errorIgnoredPaths.contains(path)){
                    // Toast text is the localized network-abnormal string followed by the status
                    // in full-width brackets; a 502 appends "（502）".
                    ToastUtils.show(AppContextHolder.getString(R.string.x7base_network_abnormal) + "（" + response.code() + "）");
                }
                return true;
            }

            // A 2xx response with no body is also an error, because callers call
            // response.body().string() next.
            if (response.body() == null) {
                LogUtils.warn("网络请求返回体为空");
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Builds a short text from the error body's JSON. A body {"message":"a","debugMessage":"b"}
     * gives "message = a debugMessage = b"; with only debugMessage the result starts with a space.
     * A null response or body gives "", and a non-JSON body throws inside the try and also gives
     * "".
     */
    private String buildErrorMessage(Response response) {
        try {
            StringBuilder errorMessageBuilder = new StringBuilder();
            if (response != null && response.body() != null) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                String message = jsonObject.optString("message");
                if (!StringUtils.isEmpty(message)) {
                    errorMessageBuilder.append("message = ").append(message);
                }
                String debugMessage = jsonObject.optString("debugMessage");
                if (!StringUtils.isEmpty(debugMessage)) {
                    errorMessageBuilder.append(" debugMessage = ").append(debugMessage);
                }
            }
            return errorMessageBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionInfo(e));
            return "";
        }
    }

    /**
     * Three outcomes: a url containing neither SERVER_ERROR_PATH_1 nor SERVER_ERROR_PATH_2 returns
     * false, so checkResponse toasts as usual; a url containing one of them but not "msshuo"
     * returns true with no toast at all; a url containing both shows the server message, or the
     * formatted network-abnormal string with the status code when the message is empty. An
     * exception returns false.
     */
    private boolean handleServerError(Response response, String url, String errorMessage) {
        try {
            if (!url.contains(ApiConstant.SERVER_ERROR_PATH_1) && !url.contains(ApiConstant.SERVER_ERROR_PATH_2)) {
                return false;
            }
            if (!url.contains("msshuo")) {
                return true;
            }
            if (StringUtils.isNotEmpty(errorMessage)) {
                ToastUtils.show(errorMessage);
            } else {
                ToastUtils.show(String.format(AppContextHolder.getString(R.string.x7base_java_network_abnormal), response.code()));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionInfo(e));
            return false;
        }
    }

    // 把每个字符的编码值依次拼接成数字串
    private String toDigitString(String str) {
        StringBuilder sb = new StringBuilder();
        for (char ch : str.toCharArray()) {
            // The decimal codes are joined with no separator, so "ab" becomes "9798" and "A1"
            // becomes "6549".
            sb.append((int) ch);
        }
        return String.valueOf(sb);
    }

    /**
     * Runs on a pool thread from CacheRetryTask. The file counts as fresh when its age is at most
     * cacheTime milliseconds and it is non-empty: with cacheTime 60000, a file written 45 seconds
     * ago is served and one written 61 seconds ago is not. On a hit both success callbacks get a
     * null Call and code 200 on this pool thread; false sends the caller to the network.
     */
    private boolean loadFromCache(String url, long cacheTime, String cacheKey, HttpCallback listener) {
        LogUtils.warn("子线程-读取是否缓存有效");
        // getCacheFile creates an empty file when none exists, so a first lookup sees a new
        // lastModified but length 0, and the length test rejects it.
        File cacheFile = getCacheFile(url + cacheKey);
        if (System.currentTimeMillis() - cacheFile.lastModified() <= cacheTime && cacheFile.length() != 0) {
            try {
                String cacheData = readCacheFile(cacheFile);
                // readCacheFile returns null for unparseable JSON or a non-zero errorno, which
                // also falls through to the network.
                if (StringUtils.hasEmpty(cacheData)) return false;
                listener.onSuccess(null, cacheData);
                listener.onSuccessForJava(null, 200, cacheData);
                return true;
            } catch (Exception e) {
                LogUtils.e(LogUtils.getExceptionInfo(e));
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Serves only bodies whose errorno is 0; optInt returns 0 when the field is absent, so a JSON
     * object without errorno is also served.
     */
    private String readCacheFile(File cacheFile) {
        String cacheData = FileIoHelper.readText(cacheFile);
        int errorCode;
        try {
            errorCode = new JSONObject(cacheData).optInt("errorno");
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
            return null;
        }
        if (errorCode != 0) return null;
        return cacheData;
    }

    /**
     * Maps a url plus cache key to okhttpcache/<md5>.json, so the same url with two cache_key
     * values uses two files; a missing cache_key is concatenated as the text "null". The file is
     * created empty when absent, and a failure to create it is only toasted or printed.
     */
    private File getCacheFile(String url) {
        url = Md5Hasher.md5(url);
        File file = new File(getCacheDir("okhttpcache"), url + ".json");
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) ToastUtils.show("创建文件失败");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Returns the named folder under the external cache directory, creating it when missing, or
     * null when the external cache directory is unavailable.
     */
    private File getCacheDir(String dirName) {
        if (AppContextHolder.getContext().getExternalCacheDir() == null) return null;
        String path = AppContextHolder.getContext().getExternalCacheDir().getPath();
        File cacheDirFile = new File(path + File.separator + dirName);
        if (!cacheDirFile.exists()) {
            if (!cacheDirFile.mkdirs()) {
                ToastUtils.show("创建文件夹出错");
            }
        }
        Log.e("size", String.valueOf(cacheDirFile.length()));
        return cacheDirFile;
    }

    /**
     * Adds the wToken header from the dialog callback's transform of paramString; without a
     * registered callback, or when transform throws, the builder is returned without the header.
     * GET callers pass "" because their parameters are in the URL.
     */
    private Request.Builder addWTokenHeader(Request.Builder requestBuilder, String paramString) {
        try {
            if (AppContextHolder.getInstance().getDialogCallback() != null) {
                requestBuilder.header(W_TOKEN_PARAM, AppContextHolder.getInstance().getDialogCallback().transform(paramString));
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
        return requestBuilder;
    }

    /**
     * Sets the shared headers on a raw HttpURLConnection. Unlike the OkHttp overload it has no
     * first-open i18n override, leaves is_i18n_area_request untouched and adds no X7-Header. Empty
     * User-Agent or x7sy-dev values are only logged before being set. An exception partway is
     * logged and leaves the later headers unset.
     */
    public HttpURLConnection addCommonHeaders(HttpURLConnection conn) {
        try {
            String userAgentInfo = HttpHeaderHelper.getHttpParameter();
            if (StringUtils.hasEmpty(userAgentInfo)) {
                LogUtils.e("base UserAgentInfo 异常");
            }
            conn.setRequestProperty("User-Agent", userAgentInfo);

            String x7syDev = HttpHeaderHelper.buildDevParameter();
            if (StringUtils.hasEmpty(x7syDev)) {
                LogUtils.e("x7syDev为空，异常");
            }
            conn.setRequestProperty("x7sy-dev", x7syDev);

            LogUtils.debug("XFP" + ":" + "User-Agent" + ":" + userAgentInfo);
            LogUtils.debug("XFP" + ":" + "x7sy-dev" + ":" + x7syDev);

            //国际化区别
            if(CloudGameManager.getInstance().isLoadedFromFile()){
                conn.setRequestProperty("i18n", CloudGameManager.getInstance().getI18n());
            }else {
                // Without a loaded cloud-game config, i18n is the language code, "/" and area_id,
                // with area_id defaulting to "1" and "-10" sent as "1": a language code zh gives
                // "zh/5" for area 5 and "zh/1" for area -10.
                if ("-10".equals(AppContextHolder.getPreferences().getString("area_id", "1"))) {
                    conn.setRequestProperty("i18n", DeviceLocaleInfo.getInstance().getLanguageCode() + "/" + "1");
                } else {
                    conn.setRequestProperty("i18n", DeviceLocaleInfo.getInstance().getLanguageCode() + "/" + AppContextHolder.getPreferences().getString("area_id", "1"));
                }
            }
            // Same token choice as the OkHttp overload; empty values are normalized to "" so the
            // JWT-Encoding header is present on every connection that reaches this line.
            String jwt = HttpHeaderHelper.isX7Package() ? AppContextHolder.getPreferences().getString(LOGIN_TOKEN_KEY, "") : AppContextHolder.getPreferences().getString(JWT_KEY, "");
            if (StringUtils.hasEmpty(jwt)) {
                jwt = "";
            }
            conn.setRequestProperty("JWT-Encoding", jwt);
            //国际版需要区号
            if ("com.weldania.x7market.internation1".equals(AppContextHolder.getContext().getPackageName()) || CloudGameManager.getInstance().isForeign()) {
                // AREA-CODE is added only for the internation1 package or a foreign cloud-game
                // setup; outside file-loaded mode it falls back to the system_area_code
                // preference, default "886".
                if (CloudGameManager.getInstance().isLoadedFromFile()) {
                    conn.setRequestProperty("AREA-CODE", CloudGameManager.getInstance().getAreaCode());
                } else {
                    conn.setRequestProperty("AREA-CODE", AppContextHolder.getPreferences().getString("system_area_code","886"));
                }
            }
            // X7DeviceToken is set even without a page observer, as "" when none is registered or
            // describe() returns an empty value.
            if (AppContextHolder.getInstance().getPageObserver() == null) {
                conn.setRequestProperty("X7DeviceToken","");
            }else {
                String deviceToken = AppContextHolder.getInstance().getPageObserver().describe();
                conn.setRequestProperty("X7DeviceToken", StringUtils.isEmpty(deviceToken)?"":deviceToken);
            }
            // client-source is sent only when the cloud-game config was loaded from file.
            if (CloudGameManager.getInstance().isLoadedFromFile()) {
                conn.setRequestProperty("client-source", String.valueOf(CloudGameManager.getInstance().getClientSource()));
            }

        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Stamps the shared headers on an OkHttp builder. header() replaces any earlier value with the
     * same name, so calling this twice on one builder leaves one copy of each header. A thrown
     * exception is logged and leaves the headers after that point unset.
     */
    public Request.Builder addCommonHeaders(Request.Builder requestBuilder) {
        try {
            String userAgentInfo = HttpHeaderHelper.getHttpParameter();
            if (StringUtils.hasEmpty(userAgentInfo)) {
                LogUtils.e("base UserAgentInfo 异常");
            }
            requestBuilder.header("User-Agent", userAgentInfo);
            String x7syDev = HttpHeaderHelper.buildDevParameter();
            if (StringUtils.hasEmpty(x7syDev)) {
                LogUtils.e("x7syDev为空，异常");
            }
            requestBuilder.header("x7sy-dev", x7syDev);
            //国际化区别
            String firstOpenGame = AppContextHolder.getPreferences().getString("is_first_open_market" ,"true");
            String isI18nRequest = AppContextHolder.getPreferences().getString("is_i18n_area_request" ,"false");
            if("true".equals(firstOpenGame) && "true".equals(isI18nRequest)){
                requestBuilder.header("i18n", "");
            } else if(CloudGameManager.getInstance().isLoadedFromFile()){
                requestBuilder.header("i18n", CloudGameManager.getInstance().getI18n());
            }else {
                // Same i18n rule as the connection overload: area_id "-10" is sent as area 1, and
                // the default area is "1".
                if ("-10".equals(AppContextHolder.getPreferences().getString("area_id", "1"))) {
                    requestBuilder.header("i18n", DeviceLocaleInfo.getInstance().getLanguageCode() + "/" + "1");

                } else {
                    requestBuilder.header("i18n", DeviceLocaleInfo.getInstance().getLanguageCode() + "/" + AppContextHolder.getPreferences().getString("area_id", "1"));
                }
            }
            // Clears the pending flag after any request built while it was "true", even when
            // firstOpenGame was not "true", so later requests do not repeat the empty i18n value.
            if("true".equals(isI18nRequest)){
                AppContextHolder.getPreferences().edit().putString("is_i18n_area_request", "false").apply();
            }
            // The token key depends on HttpHeaderHelper.isX7Package(): LOGIN_TOKEN_KEY when true,
            // JWT_KEY otherwise. A missing token is still sent as an empty JWT-Encoding header.
            String jwt = HttpHeaderHelper.isX7Package() ? AppContextHolder.getPreferences().getString(LOGIN_TOKEN_KEY, "") : AppContextHolder.getPreferences().getString(JWT_KEY, "");
            if (StringUtils.hasEmpty(jwt)) {
                jwt = "";
            }
            requestBuilder.header("JWT-Encoding" ,jwt);
            //国际版需要区号
            if ("com.weldania.x7market.internation1".equals(AppContextHolder.getContext().getPackageName()) || CloudGameManager.getInstance().isForeign()) {
                if (CloudGameManager.getInstance().isLoadedFromFile()) {
                    requestBuilder.header("AREA-CODE", CloudGameManager.getInstance().getAreaCode());
                } else {
                    requestBuilder.header("AREA-CODE", AppContextHolder.getPreferences().getString("system_area_code","886"));
                }
            }
            // As in the HttpURLConnection overload, X7DeviceToken is sent even without a page
            // observer, as an empty value.
            if (AppContextHolder.getInstance().getPageObserver() == null) {
                requestBuilder.header("X7DeviceToken","");
            }else {
                String deviceToken = AppContextHolder.getInstance().getPageObserver().describe();
                requestBuilder.header("X7DeviceToken", StringUtils.isEmpty(deviceToken)?"":deviceToken);
            }
            // In file-loaded mode this overload also sends the cloud-game head JSON as X7-Header,
            // which the HttpURLConnection overload does not.
            if (CloudGameManager.getInstance().isLoadedFromFile()) {
                requestBuilder.header("client-source", String.valueOf(CloudGameManager.getInstance().getClientSource()));
                requestBuilder.header("X7-Header", CloudGameManager.getInstance().getHeadJson());
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
        return requestBuilder;
    }

    /**
     * Sends a form POST with no cache lookup and no cache write.
     */
    public void request(final int mode, final Map<String, String> params, final HttpCallback listener) {
        request(mode, params, listener, false);
    }

    /**
     * isCache true goes through CacheRetryTask with a 60000 ms (one minute) freshness window;
     * false posts directly. isSaveData is false at this entry, and only CacheRetryTask's fallback
     * call turns it on.
     */
    public void request(final int mode, final Map<String, String> params, final HttpCallback listener, boolean isCache) {
        requestInternal(mode, params, listener, isCache, 60000L, false);
    }

    /**
     * Core form-POST path. With isCache false it validates params, builds the body and headers,
     * shows the dialog for mode, enqueues, and on a 200 writes the body to the cache file when
     * isSaveData is set. With isCache true it only submits a CacheRetryTask, which re-enters here
     * with isCache false and isSaveData true on a cache miss. cacheTime is read only in the
     * isCache branch.
     */
    public void requestInternal(final int mode, final Map<String, String> params, final HttpCallback listener, boolean isCache, long cacheTime, boolean isSaveData) {
        try {
            if (!isCache) {
                // The url key is routed through ServerConfig; the cache key stays raw and only
                // names the cache file.
                final String url = ServerConfig.route(params.get("url"));
                final String cacheKey = params.get("cache_key");
                // Offline calls return before any dialog or callback, so the listener hears
                // nothing.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                OkHttpClient client = HttpClientHolder.getClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    String value = params.get(key);

                    // Any empty value other than cache_key or auth_string aborts the whole request
                    // with only a log line and no callback; an empty url value aborts too. For
                    // params {url, page="", auth_string=""} the empty page stops the call, while
                    // an empty auth_string alone would be sent as an empty field.
                    if (StringUtils.hasEmpty(value)) {
                        if (!"cache_key".equals(key) && !"auth_string".equals(key)) {
                            LogUtils.warn("url接口有空参数1：" + url);
                            LogUtils.warn("键key:" + key + ":值：" + value);
                            return;
                        }
                    }
                    // url and cache_key are control keys and stay out of the body; every other
                    // key, including an empty auth_string, is sent as a form field.
                    if (!"url".equals(key) && !"cache_key".equals(key)) {
                        formBuilder.add(key, params.get(key));
                    }
                }

                Request.Builder requestBuilder = addCommonHeaders(new Request.Builder().url(url));
                // The cloud-game verify-login endpoint also gets CloudGameManager's login headers,
                // added before wToken.
                if (StringUtils.isNotEmpty(url) && url.contains("/v1/cloud-game/verify-login")) {
                        requestBuilder = CloudGameManager.getInstance().addRequestHeaders(requestBuilder);
                }
                // The wToken input is the form body's toString(); a second FormBody is built for
                // the actual post from the same builder and the same fields.
                requestBuilder = addWTokenHeader(requestBuilder, formBuilder.build().toString());
                Request request = requestBuilder.post(formBuilder.build()).build();

                //显示缓冲动画
                if (mode == LOADING_MODE_DEFAULT) {
                    // Show messages go out before enqueue, so on the main looper each show is
                    // queued ahead of the dismiss that the same call's callback posts later.
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                } else if (mode == LOADING_MODE_SPECIAL) {
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG_FORCE);
                } else if (mode == LOADING_MODE_THIRD) {
                    handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG);
                } else if (mode == LOADING_MODE_FOURTH) {
                    handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG_FORCE);
                }
                // Callbacks run on OkHttp's dispatcher threads, not the main thread, so listener
                // methods are called off the UI thread; only dialog work is moved to the main
                // looper through handler.
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(url + "****00" + LogUtils.getExceptionInfo(e));
                        if (listener != null) {
                            listener.onFailure(call, e);
                        }
                        // On transport failure the listener hears first, then the dismiss is
                        // posted.
                        dismissLoadingIf(mode != NO_DIALOG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // On an error the dismiss is posted before onResponseError, whose
                            // third argument tells the listener whether the body was null; the
                            // status code is passed as is, such as 500, or 200 for an empty 2xx.
                            if (checkResponse(response, url)) {
                                dismissLoadingIf(mode != NO_DIALOG);
                                if (listener != null) {
                                    listener.onResponseError(call, response.code(), response.body() == null);
                                }
                                return;
                            }
                            // string() consumes the body, so the one text is handed to both
                            // success callbacks and to the cache write rather than read twice.
                            String responseData = response.body().string();
                            if (listener != null) {
                                listener.onSuccess(call, responseData);
                                listener.onSuccessForJava(call, response.code(), responseData);
                            }
                            dismissLoadingIf(mode != NO_DIALOG);
                            // Only a 200 with isSaveData set, the CacheRetryTask fallback, is
                            // written, after the listener has run; the file stores whatever
                            // errorno the body carries, and readCacheFile filters non-zero errorno
                            // on the next read.
                            if(response.code() == 200 && isSaveData){
                                File saveCacheFile = getCacheFile(url + cacheKey);
                                FileIoHelper.writeText(saveCacheFile, responseData);
                            }
                        } catch (Exception e) {
                            LogUtils.e(LogUtils.getExceptionInfo(e));
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // The cache read runs on ThreadManager's main pool rather than the calling thread;
                // on a hit the listener is called from that pool thread.
                CacheRetryTask cacheRetryTask = new CacheRetryTask(mode, params, listener, cacheTime);
                ThreadManager.getMainPool().submit(cacheRetryTask);
            }

        } catch (Exception e) {
            // Exceptions while building, such as a null params map in the uncached branch, end
            // here with a log line and no callback.
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * GET variant of requestInternal's uncached path: the same empty-value rules, but parameters
     * go into the query string and there is no cache write. HttpUrl.parse returns null for a url
     * it cannot parse, which fails at newBuilder inside the try and is only logged.
     */
    public void sendRequest(final int mode, final Map<String, String> params, final HttpCallback listener) {
        // Routing runs before the try, so a null params map or an exception from
        // ServerConfig.route reaches the caller.
        final String url = ServerConfig.route(params.get("url"));
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            HttpUrl.Builder formBuilder = HttpUrl.parse(url).newBuilder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);

                if (StringUtils.hasEmpty(value)) {

                    if (!"cache_key".equals(key) && !"auth_string".equals(key)) {
                        LogUtils.warn("url接口有空参数1：" + url);
                        LogUtils.warn("键key:" + key + ":值：" + value);
                        return;
                    }
                }
                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    // For a routed url U with params {url, page=2, size=10} this builds
                    // U?page=2&size=10, in the map's key order.
                    formBuilder.addQueryParameter(key, params.get(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder()
                    .url(formBuilder.build());
            requestBuilder = addCommonHeaders(requestBuilder);
            // wToken is computed from "" because a GET carries its parameters in the URL, not a
            // body.
            requestBuilder = addWTokenHeader(requestBuilder, "");
            Request request = requestBuilder.get().build();

            // Same mode-to-message mapping as requestInternal; the show is posted before enqueue
            // so it precedes the callback's dismiss.
            if (mode == LOADING_MODE_DEFAULT) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            } else if (mode == LOADING_MODE_SPECIAL) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG_FORCE);
            } else if (mode == LOADING_MODE_THIRD) {
                handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG);
            } else if (mode == LOADING_MODE_FOURTH) {
                handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG_FORCE);
            }

            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(url + "****00" + LogUtils.getExceptionInfo(e));
                    if (listener != null) {
                        listener.onFailure(call, e);
                    }
                    dismissLoadingIf(mode != NO_DIALOG);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(mode != NO_DIALOG);
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();
                        if (listener != null) {
                            listener.onSuccess(call, responseData);
                            listener.onSuccessForJava(call, response.code(), responseData);
                        }
                        dismissLoadingIf(mode != NO_DIALOG);
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * GET variant that tolerates empty values for keys listed in allowedKeys, besides cache_key
     * and auth_string. A null allowedKeys returns before anything is sent, with no log or
     * callback.
     */
    public void sendRequestWithAllowedKeys(final int mode, final Map<String, String> params, List<String> allowedKeys, final HttpCallback listener) {
        final String url = ServerConfig.route(params.get("url"));
        if (allowedKeys == null) return;
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            HttpUrl.Builder formBuilder = HttpUrl.parse(url).newBuilder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);

                if (StringUtils.hasEmpty(value)) {
                    if (!"cache_key".equals(key) && !"auth_string".equals(key)) {
                        // The return fires only on the last index, that is, after every entry has
                        // failed to match. An empty allowedKeys list matches nothing, so the
                        // request stops before the loop.
                        if (allowedKeys.isEmpty()) {
                            LogUtils.warn("键key:" + key + ":值：" + value);
                            LogUtils.warn("url接口有空参数3：" + url);
                            return;
                        }
                        // With allowedKeys [page, tag], an empty tag fails at i=0, matches at i=1
                        // and breaks, so the field is sent; an empty uid fails at i=1, which is
                        // the last index, and the request is dropped.
                        for (int i = 0; i < allowedKeys.size(); i++) {
                            String allowedKey = allowedKeys.get(i);
                            if (allowedKey.equals(key)) {
                                break;
                            }
                            if (i == allowedKeys.size() - 1) {
                                LogUtils.warn("键key:" + key + ":值：" + value);
                                LogUtils.warn("url接口有空参数3：" + url);
                                return;
                            }
                        }
                    }
                }

                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    formBuilder.addQueryParameter(key, params.get(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder()
                    .url(formBuilder.build());

            requestBuilder = addCommonHeaders(requestBuilder);
            requestBuilder = addWTokenHeader(requestBuilder, "");
            Request request = requestBuilder.get().build();

            if (mode == LOADING_MODE_DEFAULT) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            } else if (mode == LOADING_MODE_SPECIAL) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG_FORCE);
            } else if (mode == LOADING_MODE_THIRD) {
                handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG);
            } else if (mode == LOADING_MODE_FOURTH) {
                handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG_FORCE);
            }

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(url + "****02" + LogUtils.getExceptionInfo(e));
                    // listener is dereferenced here without the null check used for
                    // onResponseError, so this method expects a non-null listener.
                    listener.onFailure(call, e);
                    dismissLoadingIf(mode != NO_DIALOG);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(mode != NO_DIALOG);
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();
                        listener.onSuccess(call, responseData);
                        listener.onSuccessForJava(call, response.code(), responseData);
                        dismissLoadingIf(mode != NO_DIALOG);
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Form-POST counterpart of sendRequestWithAllowedKeys, with the same exemptions for cache_key,
     * auth_string and allowedKeys, and the same early return for a null allowedKeys.
     */
    public void requestWithAllowedKeys(final int mode, final Map<String, String> params, List<String> allowedKeys, final HttpCallback listener) {
        final String url = ServerConfig.route(params.get("url"));
        if (allowedKeys == null) return;
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);

                if (StringUtils.hasEmpty(value)) {
                    if (!"cache_key".equals(key) && !"auth_string".equals(key)) {
                        if (allowedKeys.isEmpty()) {
                            LogUtils.warn("键key:" + key + ":值：" + value);
                            LogUtils.warn("url接口有空参数3：" + url);
                            return;
                        }
                        for (int i = 0; i < allowedKeys.size(); i++) {
                            String allowedKey = allowedKeys.get(i);
                            if (allowedKey.equals(key)) {
                                break;
                            }
                            if (i == allowedKeys.size() - 1) {
                                LogUtils.warn("键key:" + key + ":值：" + value);
                                LogUtils.warn("url接口有空参数3：" + url);
                                return;
                            }
                        }
                    }
                }

                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    formBuilder.add(key, params.get(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder().url(url);
            requestBuilder = addCommonHeaders(requestBuilder);
            requestBuilder = addWTokenHeader(requestBuilder, formBuilder.build().toString());
            Request request = requestBuilder.post(formBuilder.build()).build();

            if (mode == LOADING_MODE_DEFAULT) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            } else if (mode == LOADING_MODE_SPECIAL) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG_FORCE);
            } else if (mode == LOADING_MODE_THIRD) {
                handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG);
            } else if (mode == LOADING_MODE_FOURTH) {
                handler.sendEmptyMessage(MSG_SHOW_WHITE_DIALOG_FORCE);
            }

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(url + "****02" + LogUtils.getExceptionInfo(e));
                    // As in the GET variant, the listener is used here without a null check, so it
                    // has to be non-null.
                    listener.onFailure(call, e);
                    dismissLoadingIf(mode != NO_DIALOG);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(mode != NO_DIALOG);
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();
                        listener.onSuccess(call, responseData);
                        listener.onSuccessForJava(call, response.code(), responseData);
                        dismissLoadingIf(mode != NO_DIALOG);
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Delegates with a null activity and loading false, so no dialog is shown; runnable is passed
     * through for removal from the main pool when the call completes.
     */
    @Deprecated
    public void requestWithContext(Runnable runnable, Context context, Map<String, String> params, final HttpCallback listener) {
        try {
            requestWithActivity(runnable, null, false, params, listener);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Uses type "-1", under which loading alone decides whether the normal dialog is shown.
     */
    @Deprecated
    public void requestWithActivity(Runnable runnable, Activity activity,
                                    boolean loading, final Map<String, String> params, final HttpCallback listener) {
        requestWithActivityAndType(runnable, activity, loading, "-1", params, listener);
    }

    /**
     * Form POST on a client with 20-second connect, read and write timeouts. Only cache_key is
     * exempt from the empty-value check here, so an empty auth_string aborts the call, unlike
     * requestInternal. When the call finishes, the caller's runnable is removed from
     * ThreadManager's main pool before the listener is called.
     */
    @Deprecated
    public void requestWithActivityAndType(final Runnable runnable, Activity activity,
                                           final boolean loading, final String type, final Map<String, String> params, final HttpCallback listener) {
        final String url = ServerConfig.route(params.get("url"));
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            // newBuilder derives a client that shares the shared client's connection pool and
            // dispatcher while overriding the three timeouts.
            OkHttpClient newClient = client.newBuilder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();

            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);

                if (StringUtils.hasEmpty(value)) {
                    if (!"cache_key".equals(key)) {
                        LogUtils.warn("url接口有空参数6：" + url);
                        LogUtils.warn("键key:" + key + ":值：" + value);
                        return;
                    }
                }

                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    formBuilder.add(key, params.get(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder().url(url);
            requestBuilder = addCommonHeaders(requestBuilder);
            requestBuilder = addWTokenHeader(requestBuilder, formBuilder.build().toString());
            Request request = requestBuilder.post(formBuilder.build()).build();

            // type "-1" shows the normal dialog only when loading is true; type "2" sends the
            // forced show whatever loading says; any other type shows none.
            if ("-1".equals(type)) {
                if (loading) {
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                }
            } else if ("2".equals(type)) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG_FORCE);
            }
            // The call goes on newClient, so the 20-second timeouts apply to this request only.
            newClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (runnable != null) {
                        ThreadManager.getMainPool().remove(runnable);
                    }
                    listener.onFailure(call, e);
                    // The dismiss condition is loading || type "2": for "-1" it matches the show
                    // condition, and for another type with loading true a dismiss is posted though
                    // no show was sent.
                    dismissLoadingIf(loading || "2".equals(type));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (runnable != null) {
                            ThreadManager.getMainPool().remove(runnable);
                        }
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(loading || "2".equals(type));
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();
                        listener.onSuccess(call, responseData);
                        listener.onSuccessForJava(call, response.code(), responseData);
                        dismissLoadingIf(loading || "2".equals(type));
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Form POST where only cache_key and keys in allowedKeys may be empty; auth_string has no
     * exemption. allowedKeys is dereferenced only when an empty value is met, and a null list then
     * throws inside the try, which is logged with no callback.
     */
    @Deprecated
    public void requestWithActivityAllowedKeys(final Runnable runnable, Activity context,
                                               final boolean loading, final Map<String, String> params, List<String> allowedKeys, final HttpCallback listener) {
        final String url = ServerConfig.route(params.get("url"));
        try {

            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            FormBody.Builder formBuilder = new FormBody.Builder();

            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);

                if (StringUtils.hasEmpty(value)) {
                    if (!"cache_key".equals(key)) {
                        if (allowedKeys.isEmpty()) {
                            LogUtils.warn("url接口有空参数7：" + url);
                            LogUtils.warn("键key:" + key + ":值：" + value);
                            return;
                        }
                        for (int i = 0; i < allowedKeys.size(); i++) {
                            String allowedKey = allowedKeys.get(i);
                            if (allowedKey.equals(key)) {
                                break;
                            }
                            if (i == allowedKeys.size() - 1) {
                                LogUtils.warn("url接口有空参数7：" + url);
                                LogUtils.warn("键key:" + key + ":值：" + value);
                                return;
                            }
                        }
                    }
                }

                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    formBuilder.add(key, params.get(key));
                }
            }
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);

            requestBuilder = addCommonHeaders(requestBuilder);
            requestBuilder = addWTokenHeader(requestBuilder, formBuilder.build().toString());
            Request request = requestBuilder.post(formBuilder.build()).build();

            // Only the normal dialog is used, and only when loading is true; the callbacks dismiss
            // on the same flag.
            if (loading) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (runnable != null) {
                        ThreadManager.getMainPool().remove(runnable);
                    }
                    listener.onFailure(call, e);
                    dismissLoadingIf(loading);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (runnable != null) {
                            ThreadManager.getMainPool().remove(runnable);
                        }
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(loading);
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();
                        listener.onSuccess(call, responseData);
                        listener.onSuccessForJava(call, response.code(), responseData);
                        dismissLoadingIf(loading);
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Like requestWithActivityAllowedKeys, but with an early return for a null allowedKeys and
     * with cache_key and auth_string both exempt. It also removes runnable from the main pool when
     * the network is unavailable, in addition to on failure and on response.
     */
    @Deprecated
    public void requestWithActivityAllowedKeysAndCancel(final Runnable runnable, Activity context,
                                                        final boolean loading, final Map<String, String> params, List<String> allowedKeys,
                                                        final HttpCallback listener) {
        final String url = ServerConfig.route(params.get("url"));
        if (allowedKeys == null) return;
        try {

            if (!NetworkUtils.isNetworkAvailable()) {
                if (runnable != null) {
                    ThreadManager.getMainPool().remove(runnable);
                }
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (StringUtils.hasEmpty(value)) {
                    if (!"cache_key".equals(key) && !"auth_string".equals(key)) {
                        if (allowedKeys.isEmpty()) {
                            LogUtils.warn("键key:" + key + ":值：" + value);
                            LogUtils.warn("url接口有空参数4：" + url);
                            return;
                        }
                        for (int i = 0; i < allowedKeys.size(); i++) {
                            String allowedKey = allowedKeys.get(i);
                            if (allowedKey.equals(key)) {
                                break;
                            }
                            if (i == allowedKeys.size() - 1) {
                                LogUtils.warn("键key:" + key + ":值：" + value);
                                LogUtils.warn("url接口有空参数4：" + url);
                                return;
                            }
                        }
                    }
                }

                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    formBuilder.add(key, params.get(key));
                }
            }
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            requestBuilder = addCommonHeaders(requestBuilder);
            requestBuilder = addWTokenHeader(requestBuilder, formBuilder.build().toString());
            Request request = requestBuilder.post(formBuilder.build()).build();

            if (loading) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            }

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(url + "****03" + LogUtils.getExceptionInfo(e));
                    listener.onFailure(call, e);
                    dismissLoadingIf(loading);
                    // On failure the runnable is removed after the listener and the dismiss,
                    // whereas on response it is removed before checkResponse.
                    if (runnable != null) {
                        ThreadManager.getMainPool().remove(runnable);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (runnable != null) {
                            ThreadManager.getMainPool().remove(runnable);
                        }
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(loading);
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();
                        listener.onSuccess(call, responseData);
                        listener.onSuccessForJava(call, response.code(), responseData);
                        dismissLoadingIf(loading);
                        // On success the runnable is removed a second time after the callbacks;
                        // the removal at the top of onResponse already ran on this path.
                        if (runnable != null) {
                            ThreadManager.getMainPool().remove(runnable);
                        }

                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * loading maps to LOADING_MODE_SPECIAL, which skips the page check, and otherwise to
     * NO_DIALOG; the request goes through the uncached form-POST path.
     */
    @Deprecated
    public void requestWithLoading(Activity context, boolean loading, final Map<String, String> params, final HttpCallback listener) {
        request(loading ? LOADING_MODE_SPECIAL : NO_DIALOG, params, listener);
    }

    /**
     * Allows exactly one extra key, excludeKey, to be empty besides cache_key and auth_string.
     * excludeKey.equals is reached only for an empty value, so a null excludeKey then throws
     * inside the try and the call is dropped with a log line.
     */
    @Deprecated
    public void requestWithLoadingExcludeKey(Activity context, boolean loading, final Map<String, String> params,
                                             String excludeKey, final HttpCallback listener) {
        final String url = ServerConfig.route(params.get("url"));
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);

                if (StringUtils.hasEmpty(value)) {
                    if (!"cache_key".equals(key) && !"auth_string".equals(key)) {
                        if (!excludeKey.equals(key)) {
                            LogUtils.warn("键key:" + key + ":值：" + value);
                            LogUtils.warn("url接口有空参数2：" + url);
                            return;
                        }
                    }
                }

                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    formBuilder.add(key, params.get(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder().url(url);
            requestBuilder = addCommonHeaders(requestBuilder);
            requestBuilder = addWTokenHeader(requestBuilder, formBuilder.build().toString());
            Request request = requestBuilder.post(formBuilder.build()).build();

            if (loading) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(url + "****01" + LogUtils.getExceptionInfo(e));
                    listener.onFailure(call, e);
                    dismissLoadingIf(loading);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(loading);
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();

                        listener.onSuccess(call, responseData);
                        listener.onSuccessForJava(call, response.code(), responseData);
                        dismissLoadingIf(loading);
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Form POST where cache_key and keys in allowedKeys may be empty; auth_string has no exemption
     * here, so an empty auth_string must be listed in allowedKeys to be sent. A null allowedKeys
     * returns silently before anything is built.
     */
    @Deprecated
    public void requestWithLoadingAllowedKeys(Activity context, boolean loading, final Map<String, String> params,
                                              List<String> allowedKeys, final HttpCallback listener) {
        final String url = ServerConfig.route(params.get("url"));
        if (allowedKeys == null) return;
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            OkHttpClient client = HttpClientHolder.getClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);

                if (StringUtils.hasEmpty(value)) {
                    if (!"cache_key".equals(key)) {
                        if (allowedKeys.isEmpty()) {
                            LogUtils.warn("键key:" + key + ":值：" + value);
                            LogUtils.warn("url接口有空参数3：" + url);
                            return;
                        }
                        for (int i = 0; i < allowedKeys.size(); i++) {
                            String allowedKey = allowedKeys.get(i);
                            if (allowedKey.equals(key)) {
                                break;
                            }
                            if (i == allowedKeys.size() - 1) {
                                LogUtils.warn("键key:" + key + ":值：" + value);
                                LogUtils.warn("url接口有空参数3：" + url);
                                return;
                            }
                        }
                    }
                }

                if (!"url".equals(key) && !"cache_key".equals(key)) {
                    formBuilder.add(key, params.get(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            requestBuilder = addCommonHeaders(requestBuilder);
            requestBuilder = addWTokenHeader(requestBuilder, formBuilder.build().toString());
            Request request = requestBuilder.post(formBuilder.build()).build();

            if (loading) {
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(url + "****02" + LogUtils.getExceptionInfo(e));
                    listener.onFailure(call, e);
                    dismissLoadingIf(loading);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (checkResponse(response, url)) {
                            dismissLoadingIf(loading);
                            if (listener != null) {
                                listener.onResponseError(call, response.code(), response.body() == null);
                            }
                            return;
                        }
                        String responseData = response.body().string();
                        listener.onSuccess(call, responseData);
                        listener.onSuccessForJava(call, response.code(), responseData);
                        dismissLoadingIf(loading);
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Pool task for a cached request: it keeps the call's arguments and, when run, serves the
     * cache file or falls back to one network request.
     */
    class CacheRetryTask implements Runnable {
        private HttpCallback listener;
        private long cacheDuration;
        private int mode;
        private Map<String, String> params;

        public CacheRetryTask(int mode, Map<String, String> params, HttpCallback listener, long cacheDuration) {
            this.listener = listener;
            this.cacheDuration = cacheDuration;
            this.params = params;
            this.mode = mode;
        }

        @Override
        public void run() {
            try {
                String url = params.get("url");
                String cacheKey = params.get("cache_key");
                // A hit returns after loadFromCache has already called the listener, with no
                // network request and no dialog.
                if (loadFromCache(url, cacheDuration, cacheKey, listener)) {
                    return;
                }
                // On a miss the network path runs with isCache false, so no second task is queued,
                // and isSaveData true, so a 200 response refreshes the file for later calls within
                // the window.
                requestInternal(mode, params, listener, false, cacheDuration, true);
            } catch (Exception e) {
                LogUtils.e(LogUtils.getExceptionInfo(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计数据的工具类
     */
    public void requestStatistics(Map<String, String> params, HttpCallback listener) {
        try {
            // Statistics requests send no show message and use the uncached form-POST path with
            // its empty-value checks.
            request(NO_DIALOG, params, listener);
        }catch (Exception e){
            // 输出详细的异常信息
            LogUtils.e("统计数据的工具类访问网络出错 e1124:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Posts the dismiss from whatever thread the callback runs on; the flag is the caller's own
     * view of whether it asked for a dialog, and the handler ignores a dismiss when nothing is
     * showing.
     */
    protected void dismissLoadingIf(boolean loading) {
        if (loading) handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
    }

    /**
     * Runs the dialog operations on the main looper. Each show reuses loadingDialog while it is
     * showing and otherwise builds a new one on the current top activity; the non-forced show
     * codes first skip pages listed under SAVE_DATA_PAGE_KEY.
     */
    public class DialogHandler extends Handler {
        public DialogHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is attached to whichever activity is on top when the message is handled,
            // not the one that started the request.
            Activity topActivity = AppContextHolder.getInstance().getCurrentActivity();
            try {
                // Read per message, so a change to the page list takes effect on the next show.
                String dataPageStrings = AppContextHolder.getPreferences().getString(SAVE_DATA_PAGE_KEY,"");
                switch (msg.what) {
                    case MSG_SHOW_DIALOG:
                        //存在不演示的页面，就不走dialog
                        if (topActivity != null && !topActivity.isFinishing()) {
                            // A new DialogLucency is built only when none is showing, so
                            // overlapping requests share one dialog and dismiss acts on it.
                            if(!dataPageStrings.contains(topActivity.getComponentName().getShortClassName() + "11")){
                                if (loadingDialog == null || !loadingDialog.isShowing()) {
                                    loadingDialog = new DialogLucency(topActivity);
                                }
                            }else {
                                // A listed page returns before show, so no dialog appears; the
                                // dismiss the request posts later finds nothing showing, unless
                                // another request's dialog is up.
                                return;
                            }
                            // Reached only on the unlisted path, where loadingDialog was just
                            // built or is already showing.
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        }
                        break;

                    case MSG_DISMISS_DIALOG:
                        // Dismiss needs a non-null top activity; with none, the dismiss message is
                        // dropped and the dialog stays.
                        if (loadingDialog != null && loadingDialog.isShowing() && topActivity != null) {
                            if (loadingDialog.getImageView() != null) {
                                // With an image view, the shrink animation plays and dismissal
                                // waits 300 ms; the delayed runnable re-checks the field because
                                // the dialog may already be dismissed, for example by
                                // dismissDialog, before it runs.
                                new ShrinkAnimation().playShrink(loadingDialog.getImageView());
                                // 动画播放300毫秒后关闭
                                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(loadingDialog != null && loadingDialog.isShowing()){
                                            loadingDialog.dismiss();
                                        }
                                    }
                                }, 300);
                            } else {
                                // Without an image view the dialog is dismissed at once, with no
                                // animation.
                                if(loadingDialog != null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }else {
                                    LogUtils.warn("\u5f02\u5e38888888888888888");
                                }
                            }
                        }

                        break;
                    case MSG_SHOW_DIALOG_FORCE:
                        // Forced show: no page check, only a live, non-finishing top activity.
                        if (topActivity != null && !topActivity.isFinishing()) {
                            if (loadingDialog == null || !loadingDialog.isShowing()) {
                                loadingDialog = new DialogLucency(topActivity);
                            }
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        }
                        break;
                    case MSG_SHOW_WHITE_DIALOG:
                        //存在不演示的页面，就不走dialog
                        if (topActivity != null && !topActivity.isFinishing()) {
                           if(!dataPageStrings.contains(topActivity.getComponentName().getShortClassName() + "11")){
                               if (loadingDialog == null || !loadingDialog.isShowing()) {
                                   // A new white dialog uses Base_White_ba_Dialog; when a dialog
                                   // is already showing, even a transparent one, it is reused
                                   // unchanged and the white background is not applied.
                                   loadingDialog = new DialogLucency(topActivity, R.style.Base_White_ba_Dialog);
                               }
                           }else {
                               return;
                           }
                            if (!loadingDialog.isShowing()) {
                                // The white background is set just before show, and only for a
                                // dialog not yet showing.
                                loadingDialog.setDialogWhiteBackGround();
                                loadingDialog.show();
                            }
                        }
                        break;
                    case MSG_SHOW_WHITE_DIALOG_FORCE:
                        if (topActivity != null && !topActivity.isFinishing()) {
                            if (loadingDialog == null || !loadingDialog.isShowing()) {
                                loadingDialog = new DialogLucency(topActivity, R.style.Base_White_ba_Dialog);
                            }
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.setDialogWhiteBackGround();
                                loadingDialog.show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                if (topActivity != null &&
                        loadingDialog != null &&
                        loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtils.e("okhttp dialog 出错");
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses on the caller's thread, bypassing the handler, the shrink animation and the
     * isShowing check; any exception is logged.
     */
    public void dismissDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * Multipart upload of every file in FileIoHelper.logFiles plus each param other than url and
     * cache_key as a text field. It has no network check, no empty-value check, no dialog and no
     * checkResponse, so a non-2xx body still reaches onSuccess. Nothing here is inside a try, so
     * exceptions while building reach the caller.
     */
    public void uploadLogs(final Map<String, String> params, final HttpCallback listener) {
        List<File> logFiles = FileIoHelper.logFiles;
        // Derived client with a 30-second read timeout for the upload; other settings come from
        // the shared client.
        OkHttpClient client = HttpClientHolder.getClient().newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Media type for each file part; the text fields added above carry none.
        MediaType multipartType = MediaType.parse("multipart/form-data; charset=utf-8");
        final String url = ServerConfig.route(params.get("url"));
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (!"url".equals(key) && !"cache_key".equals(key)) {
                builder.addFormDataPart(key, params.get(key));
            }
        }

        // Each file becomes a log_file[] part named by its file name, so three files give three
        // parts under the same field name; an empty list sends only the text fields.
        for (int i = 0; i < logFiles.size(); i++) {
            File file = logFiles.get(i);
            builder.addFormDataPart("log_file[]", file.getName(),
                    RequestBody.create(multipartType, file));
        }
        RequestBody requestBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        requestBuilder = addCommonHeaders(requestBuilder);
        // wToken is derived from the multipart body's toString(), as the form callers do with
        // theirs.
        requestBuilder = addWTokenHeader(requestBuilder, requestBody.toString());
        Request request = requestBuilder.post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.warn("LMC上传失败");
                if (listener != null) {
                    listener.onFailure(call, e);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body returns with only a log line, so the listener gets neither a success
                // nor an error callback.
                if (response.body() == null) {
                    LogUtils.warn("网络请求返回体为空");
                    return;
                }
                String responseData = response.body().string();
                if (listener != null) {
                    listener.onSuccess(call, responseData);
                    listener.onSuccessForJava(call, response.code(), responseData);
                }
            }
        });
    }

    /**
     * Source-retained annotation with no members; it is discarded at compile time and constrains
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMode {}
}
