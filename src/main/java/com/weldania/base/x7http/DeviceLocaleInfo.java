/*
 * Builds and caches a slash-separated locale string for the device: a Chinese-script code, a
 * language code, a region code and a time-zone label. getDeviceInfo fills the two lookup maps,
 * joins the results of buildLocaleCode (which uses getLanguageCode), getRegionCode and
 * getTimeZoneName, and keeps the joined string in cachedInfo so later calls skip the work. The
 * singleton owns the maps and the cache. getLanguageCode can also be called on its own and fills
 * the maps itself when they are empty. For example, an English device in Malaysia yields "1/3/3/"
 * followed by the time-zone label.
 */
package com.weldania.base.x7http;

import android.os.Build;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 返回设备的本地化信息
 */
public class DeviceLocaleInfo {
    // 单例对象
    private static DeviceLocaleInfo instance;
    // 语言编码
    private Map<String, String> languageCodes = new HashMap<String, String>();
    // 区号编码
    private Map<String, String> regionCodes = new HashMap<String, String>();
    // 信息合成
    private String cachedInfo;

    public static final int VALUE_ZERO = 0;
    /**
     * These are the values of the "isComplexChinese" preference that getLanguageCode checks: 1
     * forces the simplified code "1" and 2 forces the traditional code "2".
     */
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;


    /**
     * 私有构造函数，防止被外部实例化
     */
    private DeviceLocaleInfo() {
    }

    /**
     * 返回单例对象
     */
    public static DeviceLocaleInfo getInstance() {
        // Created on the first call and reused afterwards, so the maps and the cached string are
        // shared by every caller.
        if (instance == null) {
            instance = new DeviceLocaleInfo();
        }
        return instance;
    }

    /**
     * 初始化语言区域编码匹配
     */
    private void initCodeMaps() {

        // 以下两个语言编码是语言id 港台简体转我们本地化的语言id
        languageCodes.put("zh", "1"); // 简体中文
        // "zh-tw" is never returned by Locale.getLanguage(). getLanguageCode rewrites every "zh"
        // locale except exact simplified Chinese to this key before the lookup.
        languageCodes.put("zh-tw", "2"); // 港台繁体
        languageCodes.put("en", "3"); // 英文
        // Malay shares English's code 3, so both give the same language id.
        languageCodes.put("ms", "3"); // 马来文 统一用英文格式
        languageCodes.put("th", "4"); // 泰文
        // A locale whose language is "no" also hits this entry, which gives the same -10 that the
        // null fallback in getLanguageCode gives.
        languageCodes.put("no", "-10"); // 默认语言

        // 下面是区域id对编码
        regionCodes.put("CN", "-1");// 中国大陆
        regionCodes.put("TW", "1"); // 中国台湾
        regionCodes.put("HK", "2"); // 中国香港
        regionCodes.put("MY", "3"); // 马来西亚
        regionCodes.put("TH", "4"); // 泰国
        // getCountry() is uppercased before lookup, so this lowercase key is reached only by the
        // explicit fallback in getRegionCode.
        regionCodes.put("no", "-10"); // 默认
    }

    /**
     * 返回语言id的合成字符串，即[简繁中文id，其他为1]/[语言id]
     */
    private String buildLocaleCode() {
        String langCode = getLanguageCode();
        String chineseCode = langCode;
        // Only the two Chinese codes pass through to the first slot; every other code becomes "1".
        // For example, "2" gives "2/2", Thai "4" gives "1/4" and the default "-10" gives "1/-10".
        if (!"1".equals(langCode) && !"2".equals(langCode)) {
            chineseCode = "1";
        }

        return chineseCode + "/" + langCode;
    }

    /**
     * 返回本地化语言的id  港台简体中文
     */
    public String getLanguageCode() {
        if (languageCodes.isEmpty()) {
            initCodeMaps();
        }
        String languageCode = Locale.getDefault().getLanguage().toLowerCase();
        // Only a locale equal to Locale.SIMPLIFIED_CHINESE (zh_CN) stays "zh". zh_HK, zh_SG or
        // plain "zh" all map to the traditional id "2".
        if ("zh".equals(languageCode)
                && !Locale.getDefault().equals(
                Locale.SIMPLIFIED_CHINESE)) {
            languageCode = "zh-tw"; // 非简体中文按繁体处理
        }
        String code = languageCodes.get(languageCode);

        // 判断是否是港台繁简体包，如果是，则判断是繁体还是简体
        if ("com.weldania.x7market.internation1".equals(AppContextHolder.getPackageName())) {
            int isComplex = AppContextHolder.getPreferences().getInt("isComplexChinese", 0);
            if (VALUE_ONE == isComplex) {
                code = "1";
            } else if (VALUE_TWO == isComplex) {
                code = "2";
            }
        }

        // A language missing from the map, such as "fr", gives null here and is turned into -10.
        if (code == null) {
            code = "-10";//默认语言
        }
        return code;
    }

    /**
     * 返回区域id
     *
     * @return
     */
    private String getRegionCode() {
        String countryCode = Locale.getDefault().getCountry().toUpperCase();

        String temp = regionCodes.get(countryCode);
        // An empty country from getCountry() finds no entry and takes this "no" fallback, so the
        // result is -10.
        if (StringUtils.isEmpty(temp)) {
            temp = regionCodes.get("no");
        }

        return temp;
    }

    /**
     * 给出系统默认的时区
     */
    private String getTimeZoneName() {

        TimeZone timeZone = TimeZone.getDefault();
        boolean daylight = false;
        // When the short, standard-time display name already contains "GMT", it is used as is.
        // Otherwise, for example with an abbreviation, it is replaced by the offset text from
        // formatTimeZone.
        String temp = timeZone.getDisplayName(daylight, TimeZone.SHORT);
        if (!temp.contains("GMT")) {
            temp = formatTimeZone(timeZone, daylight);
        }
        return temp;
    }

    /**
     * Formats the current instant with pattern "ZZZZ" in the given zone to get its offset text. On
     * API 18 and above it then wraps that text in Unicode direction marks, using the default
     * locale's layout direction, so the offset reads correctly inside right-to-left text. Any
     * exception is logged and gives "".
     */
    public static String formatTimeZone(TimeZone timeZone, boolean daylight) {
        String zone = "";
        try {
            Date date = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("ZZZZ");
            ft.setTimeZone(timeZone);
            zone = ft.format(date);
            BidiFormatter bidiFormatter = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bidiFormatter = BidiFormatter.getInstance();
            }
            boolean isRTL = false;
            Locale locale = Locale.getDefault();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isRTL = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
            }
            TextDirectionHeuristic dir = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dir = isRTL ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
            }

            // bidiFormatter is non-null here because it was assigned under the same SDK check. On
            // API 17 the RTL flag is computed but the text is returned unwrapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                zone = bidiFormatter.unicodeWrap(zone, dir);
        } catch (Exception e) {
            LogUtils.errorLog(LogUtils.throwableToString(e));
            e.printStackTrace();
            return "";
        }
        return zone;
    }

    /**
     * 返回已经得到的信息
     */
    public String getDeviceInfo() {

        // The string is built only while the cache is empty, so a locale or time-zone change after
        // the first successful build is not reflected. Calling initCodeMaps again only overwrites
        // the same keys.
        if (StringUtils.isEmpty(cachedInfo)) {
            initCodeMaps();
            cachedInfo = buildLocaleCode() + "/" + getRegionCode() + "/"
                    + getTimeZoneName();
        }

        return cachedInfo;
    }

}
