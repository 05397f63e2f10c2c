/*
 * Loads cloud-device login parameters and serves them to the network layer. loadCloudGameInfo
 * reads a JSON file (the params file under the app's external files directory, otherwise
 * apkinfos.json under FileIoHelper's base directory) and parses its "token" value as a second JSON
 * object into fields. It then rewrites the version segment of the User-Agent and splits that
 * string into appId and channelId. addRequestHeaders copies token and the cloud flag onto OkHttp
 * requests, and the getters expose the rest. All of this is mutable state on one shared instance,
 * changed only by a load or the setters, so setCloudDeviceMode must come before loadCloudGameInfo,
 * and readers see defaults until a load has run.
 */
package com.weldania.base.manager;

import android.util.Log;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Description: 用于管理和处理和云游戏设备相关的逻辑。
 */

public class CloudGameManager {
    private static CloudGameManager instance;


    private CloudGameManager() {}

    /**
     * 获取 CloudGameManager 的单例实例
     * @return CloudGameManager 实例
     */
    public static CloudGameManager getInstance() {
        if (instance == null) {
            synchronized (CloudGameManager.class) {
                if (instance == null) {
                    instance = new CloudGameManager();
                }
            }
        }
        return instance;
    }

    // 云设备登录接口地址
    public static final String VERIFY_LOGIN_PATH = "/v1/cloud-game/verify-login";

    // 参数配置文件名
    public static final String APK_INFO_FILE = "apkinfos.json";
    /**
     * Read in preference to APK_INFO_FILE whenever it is non-empty; see readParamsFile.
     */
    public static final String PARAMS_CONFIG_FILE = "base_params_config_sq.json";

    // HTTP Header常量
    public static final String CLIENT_SOURCE_HEADER = "client-source";
    public static final String X7_HEADER = "X7-Header";

    // 标记云设备SDK是否已准备好
    private boolean sdkReady = false;

    // 是否从参数配置文件加载数据
    private boolean loadedFromFile = false;

    // 从本地文件读取的游戏信息JSON
    private String gameInfoJson;

    // 从本地文件读取的令牌JSON
    private String tokenJson;

    private String userAgent = "";       // 原始User-Agent
    private String fixedUserAgent = "";  // 替换版本段后的UA
    private String token = "";             // 用户令牌
    private int cloudMobileGame = 1;      // 默认Is-Cloud-Mobile-Game为1
    private String appId = "";             // 应用ID
    private String channelId = "";         // 渠道ID

    private String phone ;                 // 用户手机号
    private boolean foreign = false;           // 是否为海外版
    private String areaCode;               // 地区代码
    private int language;                  // 语言（1为简体,2为繁体）
    private String i18n;                   // 国际化设置
    private String headJson;               // 请求头信息
    private int speed;                     // 倍速

    /**
     * When true, loadCloudGameInfo first fills in mock values through setupCloudDevice.
     */
    private boolean cloudDeviceMode = false;

    public void setCloudDeviceMode(boolean cloudDeviceMode){
        this.cloudDeviceMode = cloudDeviceMode;
    }

    /**
     * 云设备登录，获取相关配置和信息
     */
    public void loadCloudGameInfo() {
        try {
            // 设置mock数据
            if(cloudDeviceMode) setupCloudDevice();

            gameInfoJson = readParamsFile();
            Log.e("bob","拿到了GameInfo信息");
            // readParamsFile returns null when neither file has content and "" after a read error;
            // either one ends the load here.
            if(StringUtils.isNullOrEmpty(gameInfoJson)) return;

            // 解析令牌数据
            tokenJson = (new JSONObject(gameInfoJson)).optString("token");
            if(StringUtils.isNullOrEmpty(tokenJson)) return;

            JSONObject tokenObj = new JSONObject(tokenJson);
            // 提取登录相关数据
            userAgent = tokenObj.optString("User-Agent");
            token = tokenObj.optString("token");
            // optInt falls back to 1 when the key is absent, keeping the default.
            cloudMobileGame = tokenObj.optInt("Is-Cloud-Mobile-Game", 1);
            phone = tokenObj.optString("LOGIN_PHONE");

            Log.e("bob", "拿到了UA信息为");
            Log.e("bob", "拿到了token信息为");
            Log.e("bob", "拿到了标志信息为");
            Log.e("bob", "拿到的phone信息为:" + phone);
            Log.e("bob", "测试远程仓库:" + phone);

            foreign = tokenObj.optBoolean("is_foreign");
            areaCode = tokenObj.optString("area_code");
            // optInt and optString fall back to 0 and "" for missing keys, and optBoolean falls
            // back to false, so absent values replace earlier ones rather than keeping them.
            language = tokenObj.optInt("language");
            i18n = tokenObj.optString("i18n");

            Log.e("cy", "拿到的地区码信息为:" + areaCode);
            Log.e("cy", "拿到的语言信息为(1为简体,2为繁体):" + language);
            Log.e("cy", "拿到的版本是否为海外版:" + foreign);
            Log.e("cy", "拿到的i18n信息为:" + i18n);

            headJson = tokenObj.optString("headJsonEncoding");
            Log.e("dan", "拿到的头信息为:" + headJson);

            // 获取倍速参数
            speed = tokenObj.optInt("speed");
            Log.e("eve", "拿到了倍速信息为" + speed);

            // 处理User-Agent
            if (StringUtils.isNotEmpty(userAgent)) {
                // The rewrite must run before parsing, because parseUserAgentParts splits the
                // rewritten userAgent, not the original.
                replaceUuidInUserAgent();
                parseUserAgentParts();    // 解析UA各部分
            }
        } catch (Exception e) {
            // 捕获并记录异常
            LogUtils.error(LogUtils.getStackTrace(e));
            Log.e("bob","getLoginDataFromCloudDevice方法出错");
            ToastUtils.show("getLoginDataFromCloudDevice方法出错");
        }
    }

    /**
     * 替换UA中第一个与第二个"/"之间的内容，分别生成fixedUserAgent和新的userAgent
     */
    private void replaceUuidInUserAgent(){
        // Example with the mock UA "SMSDK/6.41.1/Android/...": firstSlash is 5, secondSlash is 12,
        // and the segment 6.41.1 is replaced. With no slash or only one, secondSlash is -1 and
        // both fields stay unchanged, so fixedUserAgent can remain empty.
        int firstSlash = userAgent.indexOf("/");
        int secondSlash = userAgent.indexOf("/", firstSlash + 1);
        if(firstSlash > -1 && secondSlash > -1){
            String originalUuid = userAgent.substring(firstSlash + 1, secondSlash);
            // Must run before the next line, which overwrites userAgent. Both results are built
            // from the original text. Only the segment between the first two slashes is swapped.
            fixedUserAgent =  userAgent.substring(0, firstSlash + 1) + HttpHeaderHelper.getVersionForRegion() + userAgent.substring(secondSlash);
            userAgent =  userAgent.substring(0, firstSlash + 1) + HttpHeaderHelper.getLatestVersion() + userAgent.substring(secondSlash);
        }
    }
    /**
     * 解析UserAgent的各部分
     */
    private void parseUserAgentParts() {
        // For the mock UA the split gives eight parts, so appId is parts[6] and channelId is
        // parts[7]. With two to seven parts the last two are used, and with one part both keep
        // their earlier values. split drops trailing empty parts, so "a/b/" yields two parts.
        String[] uaParts = userAgent.split("/");

        // 提取appId和channelId
        if (uaParts.length >= 8) {
            appId = uaParts[6];
            channelId = uaParts[7];
        } else if (uaParts.length >= 2) {
            appId = uaParts[uaParts.length - 2];
            channelId = uaParts[uaParts.length - 1];
        }
    }

    /**
     * 设置云设备信息（mock数据）
     */
    private void setupCloudDevice(){
        //云手机mockData
        userAgent = "SMSDK/6.41.1/Android/10/phone/HW_CLOUD_PHONE/YOUR_APP_ID/YOUR_CHANNEL_ID";
        // Runs the same rewrite and split as a real load, so mock data and file data take one
        // path.
        replaceUuidInUserAgent();
        parseUserAgentParts();

        cloudMobileGame = 1;
        token = "user-token";
    }

    /**
     * 读取参数文件，获取游戏信息
     * @return 读取到的游戏信息JSON字符串
     */
    public String readParamsFile(){
        try {

            StringBuilder strBuilder = new StringBuilder();
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception is caught below and "" is returned.
            File paramsFile = new File(AppContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath(),PARAMS_CONFIG_FILE);
            File apkInfoFile = new File(FileIoHelper.getBaseDir(),APK_INFO_FILE);
            FileInputStream inputStream;

            // File.length is 0 for a missing file, so this check also covers a file that does not
            // exist.
            if (paramsFile.length() <= 0L) {
                if(apkInfoFile.length() <= 0L) {
                    return null;
                }else {
                    inputStream = new FileInputStream(apkInfoFile);
                }
            }else {
                inputStream = new FileInputStream(paramsFile);
                // Set before reading, so it stays true even if the read then fails.
                loadedFromFile = true; // 标记为从参数配置文件加载
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String line;
                // readLine strips line breaks and the lines are joined with nothing between them,
                // which does not affect valid JSON; the reader uses the platform default charset.
                while ((line = bufferedReader.readLine()) != null) {
                    strBuilder.append(line);
                }
                return strBuilder.toString();
            } finally {
                // Closing the reader also closes the underlying FileInputStream.
                bufferedReader.close();
            }
        } catch (Exception exception) {
            LogUtils.error(LogUtils.getStackTrace(exception));
            return "";
        }
    }
    /**
     * 包装HTTP连接
     * @param connection 原始连接
     * @return 原样返回的连接
     */
    public HttpURLConnection wrapConnection(HttpURLConnection connection) {
        return connection;
    }

    /**
     * 添加请求头信息
     * @param builder 请求构建器
     * @return 添加头信息后的构建器
     */
    public okhttp3.Request.Builder addRequestHeaders(okhttp3.Request.Builder builder) {
        // 添加云游戏认证头
        builder.header("Cmg-Login-Token", token);
        builder.header("Is-Cloud-Mobile-Game", cloudMobileGame +"");
        return builder;
    }

    /**
     * 获取SDK是否已就绪
     * @return SDK是否就绪
     */
    public boolean isSdkReady() {
        return sdkReady;
    }

    /**
     * 设置SDK是否就绪
     * @param sdkReady 是否就绪
     */
    public void setSdkReady(boolean sdkReady) {
        this.sdkReady = sdkReady;
    }

    /**
     * 获取是否从文件加载
     * @return 是否从文件加载
     */
    public boolean isLoadedFromFile() {
        return loadedFromFile;
    }

    /**
     * 设置是否从文件加载
     * @param loadedFromFile 是否从文件加载
     */
    public void setLoadedFromFile(boolean loadedFromFile) {
        this.loadedFromFile = loadedFromFile;
    }

    /**
     * 获取原始User-Agent
     * @return 原始User-Agent
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * 获取固定版本的User-Agent
     * @return 固定版本的User-Agent
     */
    public String getFixedUserAgent() {
        return fixedUserAgent;
    }

    /**
     * 获取用户手机号
     * @return 用户手机号
     */
    public String getPhone() {
        // Returns "" when phone is null or empty, so callers never get null.
        return StringUtils.isNotEmpty(phone) ? phone : "";
    }

    /**
     * 设置用户手机号
     * @param phone 用户手机号
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 获取游戏信息JSON
     * @return 游戏信息JSON
     */
    public String getGameInfoJson() {
        return gameInfoJson;
    }


    /**
     * 获取令牌JSON
     * @return 令牌JSON
     */
    public String getTokenJson() {
        return tokenJson;
    }

    /**
     * 获取用户令牌
     * @return 用户令牌
     */
    public String getToken() {
        return token;
    }

    /**
     * 是否使用海外版
     * @return 是否使用海外版
     */
    public boolean isForeign() {
        return foreign;
    }

    /**
     * 获取地区码
     * @return 地区码
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * 获取语言设置
     * @return 语言设置
     */
    public int getLanguage() {
        return language;
    }

    /**
     * 获取国际化设置
     * @return 国际化设置
     */
    public String getI18n() {
        return i18n;
    }

    /**
     * 获取请求头信息
     * @return 请求头信息
     */
    public String getHeadJson() {
        return headJson;
    }

    /**
     * 获取倍速参数
     * @return 倍速参数
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * 获取客户端来源
     * @return 客户端来源代码
     */
    public int getClientSource() {
        // 出错时返回0
        try {
            // Parses tokenJson again on each call. A missing key also yields 0 through optInt, and
            // a null tokenJson before any load makes the constructor throw, which returns 0 as
            // well.
            return new JSONObject(tokenJson).optInt("clientSource");
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            return 0;
        }
    }

    /**
     * 获取应用ID
     * @return 应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取渠道ID
     * @return 渠道ID
     */
    public String getChannelId() {
        return channelId;
    }
}
