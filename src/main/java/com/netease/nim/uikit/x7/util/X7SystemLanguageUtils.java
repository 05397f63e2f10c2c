/*
 * Decides whether simplified Chinese applies. A Chinese locale with region TW or HK returns false
 * at once; every other locale falls through to a stored override and otherwise defaults to true.
 */
package com.netease.nim.uikit.x7.util;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.weldania.base.utils.AppContextHolder;

import java.util.Locale;

public class X7SystemLanguageUtils {

    public static boolean isSimplifiedLanguage() {
        try {
            Locale locale = Locale.getDefault();
            if ("zh".equals(locale.getLanguage())) {
                String contry = locale.getCountry();
                if ("TW".equals(contry)) return false;//台湾
                if ("HK".equals(contry)) return false;//香港
            }
        } catch (Exception e) {
            AbsNimLog.e("X7SystemLanguageUtils", "获取简繁体出错：" + e);
        }
        if ("com.weldania.x7market.internation1".equals(AppContextHolder.getPackageName())) {
            // The stored value is read only under this one package name. 0 means unset and keeps
            // the default true, 1 gives true, and any other nonzero value gives false.
            int isStrChineseInt = AppContextHolder.getPreferences().getInt("isComplexChinese", 0);
            if (isStrChineseInt != 0) {
                return 1 == isStrChineseInt;
            }
        }
        return true;
    }

}
