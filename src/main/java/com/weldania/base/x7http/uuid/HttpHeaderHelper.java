/*
 * Builds and caches the identification headers attached to each HTTP request: a User-Agent string,
 * a signed device parameter sent as "x7sy-dev", and a login token sent as "JWT-Encoding".
 * addRequestHeaders fills an OkHttp Request.Builder, rebuilding the User-Agent through
 * getHttpParameter and the device parameter through buildDevParameter whenever their caches are
 * empty, and both builders draw on the UUID getters and buildSystemInfo. The caches are static
 * fields shared by the whole process, and ensureInitialized empties them once UuidManager stops
 * reporting a lack of storage permission, so any value computed before that point is rebuilt.
 * Region and version choices come from the asset appConfig.properties, a saved preference, or
 * channel info read from the APK.
 */
package com.weldania.base.x7http.uuid;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldania.base.bean.ApkCarryInfoBean;
import com.weldania.base.constant.PrivateKeyOrConstant;
import com.weldania.base.manager.SdkManager;
import com.weldania.base.utils.AssetHelper;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.apputils.AppUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.Md5Hasher;
import com.weldania.base.x7http.uuid.emulatordetect.EmulatorDetector;

import java.util.Properties;

public class HttpHeaderHelper {

    /**
     * Cached header pieces; an empty value or "-1" means the value is still unresolved, and
     * clearCaches resets all six to empty.
     */
    private static String hljUuid, altUuid, md5Uuid, userAgent, sdkParameter, devParameter;
    /**
     * Emulator detection result, computed lazily once in buildDevParameter; clearCaches does not
     * reset it.
     */
    private static String simulatorFlag;
    /**
     * Added to the device parameter as "&tgid=" only when it is non-empty.
     */
    private static String channelId = "";
    /**
     * Stays true until UuidManager reports storage permission, so every ensureInitialized call
     * rechecks until then.
     */
    private static boolean needsInit = true;

    private static final String X7_PACKAGE = "com.weldania.x7";
    private static final String NIM_UIKIT_PACKAGE = "com.netease.nim.uikit";
    private static final String MD5_UUID_KEY = "x7_md5_uuid";
    private static final String HLJ_UUID_KEY = "x7_hlj_uuid";
    private static final int DEFAULT_FLAG = 0;

    public static final String ENABLED_VALUE = "1";
    public static final String INTERNATIONAL_PACKAGE = "com.weldania.x7market.internation1";
    static {
        userAgent = "";
        sdkParameter = "";
        devParameter = "";
        channelId = "";
    }

    /**
     * A new channel id only appears in requests once devParameter is rebuilt, because
     * buildDevParameter returns its cached value while that value is non-empty.
     */
    public static void setChannelId(String channelId) {
        HttpHeaderHelper.channelId = channelId;
    }

    public static String getUuid() {
        return getHljUuid();
    }

    /**
     * Joins the Android ID, or Build.SERIAL when the Android ID is empty, with the telephony
     * device id if one was read, otherwise with UuidManager's build info code. For example, a
     * 16-character ID plus a 20-character code gives 36 characters, which is cut to the first 31;
     * a 32-character result is kept whole.
     */
    public static String getDeviceId2() {
        ensureInitialized();
        String buildId = "";
        String androidId = "";
        String telephonyId = "";
        String deviceId = "";
        try {
            // The telephony id is only read below Android Q; any exception is swallowed and leaves
            // it empty, so the build info code is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                telephonyId = ((TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
        }

        // Reads "android_id" from the Settings.System table.
        androidId = Settings.System.getString(AppContextHolder.getContext().getContentResolver(), "android_id");
        buildId = UuidManager.buildBuildInfoCode();
        String serial = Build.SERIAL;
        try {
            if (StringUtils.isEmpty(androidId) && !StringUtils.isEmpty(serial)) {
                androidId = serial;
            }
            if (!StringUtils.isEmpty(telephonyId)) {
                buildId = telephonyId;
            }
            deviceId = androidId + buildId;
            if (!StringUtils.isEmpty(deviceId) && deviceId.length() >= 33) {
                deviceId = deviceId.substring(0, 31);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return deviceId;
    }


    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * The User-Agent is rebuilt whenever it or hljUuid is unresolved, so a "-1" UUID is retried on
     * later requests. The JWT header is always set, falling back to an empty string.
     */
    public static okhttp3.Request.Builder addRequestHeaders(okhttp3.Request.Builder builder) {
        ensureInitialized();
        if (StringUtils.isAnyEmpty(new String[]{userAgent, hljUuid}) || "-1".equals(hljUuid)) {
            // The field must be emptied first, because buildUserAgent and buildHttpParameter
            // return the cached userAgent while it is non-empty.
            userAgent = "";
            userAgent = getHttpParameter();
        }
        builder.header("User-Agent", userAgent);
        if (StringUtils.isAnyEmpty(new String[]{devParameter})) {
            devParameter = buildDevParameter();
        }
        builder.header("x7sy-dev", devParameter);
        // The saved login token takes precedence, and the switch-cache JWT is used only when the
        // preference is empty.
        String spJwt = AppContextHolder.getPreferences().getString("sp_x7_userLoginToken", "");
        if (StringUtils.isAnyEmpty(new String[]{spJwt})) {
            spJwt = SwitchCacheUtil.switchCacheInfo.jwt;
            if (StringUtils.isAnyEmpty(new String[]{spJwt})) {
                spJwt = "";
            }
        }
        builder.header("JWT-Encoding", spJwt);
        return builder;
    }

    /**
     * Produces "<prefix>/<versionName>" followed by buildSystemInfo, where the prefix switches
     * only on an exact match with INTERNATIONAL_PACKAGE. The result is cached in userAgent and
     * shared with buildHttpParameter(false).
     */
    public static String buildUserAgent() {
        ensureInitialized();
        if (StringUtils.isNoneEmpty(new String[]{userAgent})) return userAgent;

        String latestVersion = SdkManager.getVersionName(AppContextHolder.getContext());
        String packageName = AppContextHolder.getPackageName();
        boolean international = false;
        if (INTERNATIONAL_PACKAGE.equals(packageName)) international = true;
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append(international ? "X7HWMarket/" : "X7Market/").append(latestVersion).append(buildSystemInfo());
        userAgent = userAgentBuilder.toString();
        LogUtils.debug("XFP:createHttpParameterForX7:" + userAgent);

        return userAgent;
    }

    /**
     * Keeps two caches: userAgent for forceThirdParty false and sdkParameter for true. The true
     * case takes its version from getVersionForRegion, the false case from getLatestVersion, and
     * the "HWSDK/" prefix is used only when the saved region state is 1.
     */
    public static String buildHttpParameter(boolean forceThirdParty) {
        ensureInitialized();
        if (StringUtils.isNoneEmpty(new String[]{userAgent}) && !forceThirdParty) return userAgent;
        if (StringUtils.isNoneEmpty(new String[]{sdkParameter}) && forceThirdParty) return sdkParameter;

        final String latestVersion;
        if (forceThirdParty) {
            latestVersion = getVersionForRegion();
        } else {
            latestVersion = getLatestVersion();
        }

        int internetFlag = getSavedInterState();
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append(internetFlag == 1 ? "HWSDK/" : "SMSDK/").append(latestVersion).append(buildSystemInfo());
        String parameter = userAgentBuilder.toString();
        // An enabled override replaces the whole string only when both override user agents are
        // non-empty; otherwise the string built above is kept.
        if (com.weldania.base.manager.DeviceOverrideManager.getInstance().isEnabled()) {
            if (StringUtils.isNoneEmpty(new String[]{com.weldania.base.manager.DeviceOverrideManager.getInstance().getThirdPartyUserAgent(), com.weldania.base.manager.DeviceOverrideManager.getInstance().getUserAgent()})) {
                parameter = forceThirdParty ? com.weldania.base.manager.DeviceOverrideManager.getInstance().getThirdPartyUserAgent() : com.weldania.base.manager.DeviceOverrideManager.getInstance().getUserAgent();
            }
        }
        if (forceThirdParty) sdkParameter = parameter;
        else userAgent = parameter;
        LogUtils.debug("XFP:createHttpParameterForSdk:" + userAgent);

        return parameter;
    }

    /**
     * Yields, for example, "/Android/13/phone/Maker_Model/<md5 uuid>/<hlj uuid>"; getDefaultUuid
     * resolves to getMd5Uuid.
     */
    private static String buildSystemInfo() {
        ensureInitialized();
        String versionRelease = Build.VERSION.RELEASE;
        String model = Build.MANUFACTURER + "_" + Build.MODEL;
        String hljUuid = getHljUuid();
        String defaultUuid = getDefaultUuid();
        String deviceType = getDeviceType(AppContextHolder.getContext());
        StringBuilder systemInfo = new StringBuilder();

        systemInfo.append("/").append("Android").append("/").append(versionRelease).append("/")
                .append(deviceType).append("/").append(model).append("/")
                .append(defaultUuid).append("/").append(hljUuid);
        return systemInfo.toString();
    }

    /**
     * Returns the cached value when there is one; otherwise gathers the device identifiers, signs
     * them with an MD5 over a fixed key order, and caches the signed query string.
     */
    public static String buildDevParameter() {
        ensureInitialized();
        if (StringUtils.isNoneEmpty(new String[]{devParameter})) return devParameter;

        String imei = DeviceInfo.getImei();
        String idfa = getHljUuid();
        String tempIdfa = getAltUuid();
        String oaid = DeviceInfo.getCustomInfo();
        String privateKey = PrivateKeyOrConstant.NEW_NET_HEAD_STR();
        String uuid = getMd5Uuid();
        String ua = DeviceInfo.getUserAgent();
        String newUuid = idfa;
        // When both the override idfa and the override uuid are set, the identifiers are replaced,
        // imei becomes "-1" and oaid becomes empty, and these values then go into both the
        // signature and the sent string.
        if (com.weldania.base.manager.DeviceOverrideManager.getInstance().isEnabled()) {
            if (StringUtils.isNoneEmpty(new String[]{com.weldania.base.manager.DeviceOverrideManager.getInstance().getIdfa(), com.weldania.base.manager.DeviceOverrideManager.getInstance().getUuid()})) {
                newUuid = com.weldania.base.manager.DeviceOverrideManager.getInstance().getIdfa();
                idfa = com.weldania.base.manager.DeviceOverrideManager.getInstance().getIdfa();
                imei = "-1";
                oaid = "";
                uuid = com.weldania.base.manager.DeviceOverrideManager.getInstance().getUuid();
            }
        }

        String channelIdString = TextUtils.isEmpty(channelId) ? "" : "&tgid=" + channelId;
        if (StringUtils.isAnyEmpty(new String[]{simulatorFlag})) {
            EmulatorDetector.getInstance().detect(AppContextHolder.getContext());
            simulatorFlag = EmulatorDetector.getInstance().getResult();
        }

        // Keys appear in alphabetical order (idfa, imei, is_simulator, new_uuid, oaid,
        // private_key, temp_idfa, tgid, ua, uuid); any change to the order or the values changes
        // the hash.
        String signSource = "idfa=" + idfa + "&imei=" + imei + "&is_simulator=" + simulatorFlag +
                "&new_uuid=" + newUuid + "&oaid=" + oaid + "&private_key=" + privateKey + "&temp_idfa=" + tempIdfa
                + channelIdString + "&ua=" + ua +
                "&uuid=" + uuid;

        String sign = Md5Hasher.md5(signSource);
        // private_key appears only in the signed source and not in this string; the fields are
        // sent in a different order, followed by sign.
        devParameter = "oaid=" + oaid + "&imei=" + imei + "&new_uuid=" + newUuid + "&uuid=" + uuid +
                "&is_simulator=" + simulatorFlag + "&idfa=" + idfa + "&temp_idfa=" + tempIdfa + channelIdString + "&sign=" + sign + "&ua=" +
                ua;
        LogUtils.debug("XFP:x7syDev:" + devParameter);
        return devParameter;
    }

    public static String getDefaultUuid() {
        return getMd5Uuid();
    }

    /**
     * Locks both this class and UuidManager.class. It loads the value lazily under MD5_UUID_KEY
     * and asks UuidManager again on every call while the cached value is empty or "-1".
     */
    public static synchronized String getMd5Uuid() {
        synchronized (UuidManager.class) {
            ensureInitialized();
            if (StringUtils.isAnyEmpty(new String[]{md5Uuid}) || "-1".equals(md5Uuid)) {
                md5Uuid = UuidManager.getInstance().getUuid(MD5_UUID_KEY);
            }
            return md5Uuid;
        }
    }

    /**
     * Resolved like getMd5Uuid but under HLJ_UUID_KEY. A non-empty override idfa then overwrites
     * the cached field, so the override stays in place even after the override is disabled, until
     * the caches are cleared.
     */
    public static synchronized String getHljUuid() {
        synchronized (UuidManager.class) {
            ensureInitialized();
            if (StringUtils.isAnyEmpty(new String[]{hljUuid}) || "-1".equals(hljUuid)) {
                hljUuid = UuidManager.getInstance().getUuid(HLJ_UUID_KEY);
            }
            if (com.weldania.base.manager.DeviceOverrideManager.getInstance().isEnabled()) {
                String tempIdfa;
                if (StringUtils.isNoneEmpty(new String[]{tempIdfa = com.weldania.base.manager.DeviceOverrideManager.getInstance().getIdfa()})) {
                    hljUuid = tempIdfa;
                }
            }
            return hljUuid;
        }
    }

    /**
     * Resolved from UuidManager's temp idfa, and the same override idfa replaces it, so under an
     * override hljUuid and altUuid are equal.
     */
    public static synchronized String getAltUuid() {
        synchronized (UuidManager.class) {
            ensureInitialized();
            if (StringUtils.isAnyEmpty(new String[]{altUuid}) || "-1".equals(altUuid)) {
                altUuid = UuidManager.getInstance().getTempIdfa();
            }
            if (com.weldania.base.manager.DeviceOverrideManager.getInstance().isEnabled()) {
                String temp;
                if (StringUtils.isNoneEmpty(new String[]{temp = com.weldania.base.manager.DeviceOverrideManager.getInstance().getIdfa()})) {
                    altUuid = temp;
                }
            }
            return altUuid;
        }
    }

    /**
     * Screen size buckets large and xlarge count as "pad", and smaller ones as "phone".
     */
    public static String getDeviceType(Context context) {
        boolean isTablet = (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isTablet ? "pad" : "phone";
    }

    /**
     * Returns -1 when the asset is missing, the parsed "isInternet" value when it parses, and
     * DEFAULT_FLAG when it is absent or not a number.
     */
    public static int getInternetFlag() {
        Properties properties = AssetHelper.loadAssetProperties(AppContextHolder.getContext(), "appConfig.properties");
        if (properties == null) return -1;
        String isInternet = properties.getProperty("isInternet");
        if (!StringUtils.isEmpty(isInternet)) {
            try {
                return Integer.parseInt(isInternet);
            } catch (Exception e) {
                LogUtils.error(e.toString());
                return DEFAULT_FLAG;
            }
        }
        return DEFAULT_FLAG;
    }

    /**
     * The default "-1" means no saved choice, which defers to getInternationalFlag; any saved
     * value other than "1" counts as domestic.
     */
    private static int getSavedInterState() {
        String saveInterState = AppContextHolder.getPreferences().getString("save_inter_state", "-1");
        if ("-1".equals(saveInterState)) {
            return getInternationalFlag();
        } else if ("1".equals(saveInterState)) {
            return 1; // 国际服
        } else {
            return 0; // 国内服
        }
    }

    /**
     * Returns -1 when appConfig.properties is missing. Without channel info, it returns 1 only
     * when just the main market app is installed; with channel info, it parses the JSON
     * isInternet. Any other exception ends in 0.
     */
    public static int getInternationalFlag() {
        try {
            Properties properties = AssetHelper.loadAssetProperties(AppContextHolder.getContext(), "appConfig.properties");
            if (properties == null) {
                LogUtils.error("请拷入assets 文件件夹中的appConfig.properties 文件");
                return -1;
            }
            String extraInfo = com.leon.channel.helper.ChannelReaderUtil.getChannel(AppContextHolder.getContext());
            if (StringUtils.isAnyEmpty(new String[]{extraInfo})) {
                LogUtils.debug("baselib:apk里未写入相关的相关信息：开始读取应用列表来设置sdk的国际国内版本");
                boolean onlyMainMarket = AppUtils.isOnlyMainMarketInstalled();
                if (onlyMainMarket) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                ApkCarryInfoBean apkCarryInfoBean = null;
                try {
                    apkCarryInfoBean = JsonParser.fromJson(extraInfo, ApkCarryInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the channel JSON cannot be parsed, the asset's "isInternet" property is
                    // used instead.
                    return parseInternetFlag(properties.getProperty("isInternet"));
                }
                // If fromJson returns null, this line throws and the outer catch returns 0.
                return parseInternetFlag(apkCarryInfoBean.isInternet);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTrace(e));
        }
        return 0;
    }

    /**
     * An empty or non-numeric value maps to DEFAULT_FLAG (0).
     */
    private static int parseInternetFlag(String isInternet) {
        if (StringUtils.isEmpty(isInternet)) {
            return DEFAULT_FLAG;
        }
        try {
            return Integer.parseInt(isInternet);
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return DEFAULT_FLAG;
        }
    }

    /**
     * Returns a fixed marker string when the asset is missing, and returns null when the
     * "x7LatestVersion" key is absent.
     */
    public static String getLatestVersion() {
        Properties properties = AssetHelper.loadAssetProperties(AppContextHolder.getContext(), "appConfig.properties");
        if (properties == null) {
            System.out.print("小七的版本号资源文件配置不全,请对照文档配置");
            return "-0.000000000000000000000000";
        }
        return properties.getProperty("x7LatestVersion");
    }

    /**
     * 获取版本号
     * 正常情况下是获取国内版本号
     */
    public static String getVersionDisplay() {
        // With x7sd.txt "4.2", the major version 4 is below 5, so "4.2" is kept, and a non-empty
        // rhVersion gives "<x7LatestVersion>(4.2)". With "6.0", x7VersionForCN is used instead. A
        // non-numeric major throws, and the catch then returns "" without the fallback below.
        String returnString = "";
        try {
            Properties properties = AssetHelper.loadAssetProperties(AppContextHolder.getContext(), "appConfig.properties");
            if (properties != null) {
                String rhVersion = properties.getProperty("rhVersion");
                String x7sdversion = AssetHelper.readAssetAsString(AppContextHolder.getContext(), "x7sd.txt");
                if (StringUtils.isEmpty(x7sdversion) || "1".equals(x7sdversion)) {
                    x7sdversion = properties.getProperty("x7VersionForCN");
                } else {
                    String s = x7sdversion.split("\\.")[0];
                    int maxVersionCode = Integer.parseInt(s);
                    // x7sd.txt 中的主版本号大于等于5时改用国内版本号
                    if (maxVersionCode >= 5) {
                        x7sdversion = properties.getProperty("x7VersionForCN");
                    }
                }

                if (!StringUtils.isEmpty(rhVersion)) {
                    returnString = properties.getProperty("x7LatestVersion") + "(" + x7sdversion + ")";
                } else {
                    returnString = x7sdversion;
                }
                // An empty version sets the result to null, so the fallback below fills it from
                // x7VersionForCN.
                if (StringUtils.isEmpty(x7sdversion)) {
                    returnString = null;
                }
            }

            if (StringUtils.isEmpty(returnString)) {
                if (properties != null) {
                    returnString = properties.getProperty("x7VersionForCN");
                } else {
                    System.out.print("小七的版本号资源文件配置不全,请对照文档配置");
                    returnString = "-0.000000000000000000000000";
                }

            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Only a saved or derived flag of 0 selects x7VersionForCN; 1 and -1 both select
     * x7VersionForNotCN.
     */
    public static String getVersionForRegion() {
        Properties properties = AssetHelper.loadAssetProperties(AppContextHolder.getContext(), "appConfig.properties");
        if (properties == null) {
            System.out.print("小七的版本号资源文件配置不全,请对照文档配置");
            return "-0.000000000000000000000000";
        }
        int internetFlag = getSavedInterState();
        return internetFlag == 0 ? properties.getProperty("x7VersionForCN") : properties.getProperty("x7VersionForNotCN");
    }

    /**
     * Uses a substring match, so any package name that contains either constant counts.
     */
    public static boolean isX7Package() {
        String packageName = AppContextHolder.getPackageName();
        return packageName.contains(X7_PACKAGE) || packageName.contains(NIM_UIKIT_PACKAGE);
    }

    /**
     * Packages that match isX7Package get the market User-Agent, and all others get the SDK one;
     * both are cached in the same userAgent field.
     */
    public static String getHttpParameter() {
        return isX7Package() ? buildUserAgent() : buildHttpParameter(false);
    }

    /**
     * Once the permission is present, the caches are cleared exactly once and needsInit stays
     * false, so later calls do nothing.
     */
    public static void ensureInitialized() {
        if (needsInit) {
            needsInit = UuidManager.lacksStoragePermission();
            if (!needsInit) clearCaches();
        }
    }

    /**
     * Leaves simulatorFlag and channelId untouched.
     */
    public static void clearCaches() {
        hljUuid = altUuid = md5Uuid = userAgent = sdkParameter = devParameter = "";
    }

}
