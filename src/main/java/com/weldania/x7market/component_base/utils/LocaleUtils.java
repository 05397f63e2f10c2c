/*
 * Chooses and applies the app's display locale. A language option kept in LanguageStore (0 follows
 * the system, 1 simplified Chinese, other values traditional) is turned into a Locale by
 * getSelectedLocale, which asks resolveSystemLocale for option 0. wrapWithLocale and
 * createLocalizedContext return a Context set up for a locale. applyAppLocale updates the
 * application's Resources in place, with different API calls per Android version. initLocale runs
 * the startup sequence: record the system locale, then apply the selection.
 */
package com.weldania.x7market.component_base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import com.weldania.base.utils.AppContextHolder;

import java.util.Locale;

/**
 * 语言地区管理类
 */
public class LocaleUtils {

    /**
     * A preference read from AppContextHolder rather than LanguageStore: 1 forces simplified and 2
     * traditional Chinese when resolving the system locale.
     */
    private static final String KEY_COMPLEX_CHINESE = "isComplexChinese";
    private static final String TAG = "LocalManageUtil";
    //国际版包名
    private static final String INTERNATIONAL_PACKAGE = "com.weldania.x7market.internation1";

    /**
     * 获得系统的默认语言
     */
    public static Locale resolveSystemLocale(Context context) {
        Locale systemLocale = null;
        //获取系统的locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first entry of the user's locale list is used; earlier versions
            // offer only the single default Locale.
            systemLocale = LocaleList.getDefault().get(0);
        } else {
            systemLocale = Locale.getDefault();
        }
        //国际版需要区分简体中文和繁体中文
        if (INTERNATIONAL_PACKAGE.equals(context.getPackageName())) {
            // Only zh_CN is remapped here, and only above LOLLIPOP: script Hant gives
            // Locale.TAIWAN, Hans gives Locale.CHINA, and any other script leaves the locale
            // unchanged.
            if ("cn".equals(systemLocale.getCountry().toLowerCase())
                    && "zh".equals(systemLocale.getLanguage().toLowerCase())
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if ("hant".equals(systemLocale.getScript().toLowerCase())) {
                    systemLocale = Locale.TAIWAN;
                } else if ("hans".equals(systemLocale.getScript().toLowerCase())) {
                    systemLocale = Locale.CHINA;
                }
            }
            //已保存的简繁体设置优先于系统语言
            int isComplexChinese = AppContextHolder.getPreferences().getInt(KEY_COMPLEX_CHINESE, 0);
            // Checked after the script mapping, so a saved 1 or 2 wins over the system locale, and
            // 0 or any other value keeps it; e.g. system zh-Hant-CN with a saved 1 ends as
            // Locale.CHINA.
            if (1 == isComplexChinese) {
                systemLocale = Locale.CHINA;
            } else if (2 == isComplexChinese) {
                systemLocale = Locale.TAIWAN;
            }
        }
        return systemLocale;
    }

    /**
     * 获取应用内的语言名称
     */
    public static String getLanguageName(Context context) {
        int option = LanguageStore.getInstance(context).getOption();
        // Only 0 and 1 have their own labels; every other stored value is shown as traditional,
        // matching the default branch of getSelectedLocale.
        switch (option) {
            case 0:
                return "自动";
            case 1:
                return "简体";
            default:
                return "繁体";
        }
    }

    /**
     * 返回被选择的地区
     */
    public static Locale getSelectedLocale(Context context) {
        Locale locale = null;
        int option = LanguageStore.getInstance(context).getOption();
        // Stored value 2 and any unknown value both map to Locale.TAIWAN.
        switch (option) {
            case 0:
                locale = resolveSystemLocale(context);
                break;
            case 1:
                locale = Locale.CHINA;
                break;
            case 2:
                locale = Locale.TAIWAN;
                break;
            default:
                locale = Locale.TAIWAN;
        }
        return locale;
    }

    /**
     * 设置语言/区域
     */
    public static void setLanguageOption(Context context, int option) {
        // The option is saved first so that applyAppLocale reads the new value through
        // getSelectedLocale.
        LanguageStore.getInstance(context).setOption(option);
        applyAppLocale(context);
    }

    /**
     * 封装上下文
     */
    public static Context wrapWithLocale(Context ctx) {
        Locale targetLocale = getSelectedLocale(ctx);
        return applyLocale(ctx, targetLocale);
    }


    private static Context applyLocale(Context ctx, Locale l) {
        // Also changes the process-wide default Locale, which later Locale.getDefault calls,
        // including the one in saveSystemLocale, will see.
        Locale.setDefault(l);
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(l);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(l);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            }
            // The new configuration context is returned, and the original resources are updated
            // too, so ctx itself also reflects the locale.
            Context context = ctx.createConfigurationContext(configuration);
            resources.updateConfiguration(configuration, metrics);
            return context;
        } else {
            configuration.locale = l;
            resources.updateConfiguration(configuration, metrics);
            // Below API 17 there is no configuration context, so the same ctx is returned with its
            // resources updated.
            return ctx;
        }
    }

    /**
     * 改变应用内的语言/区域
     */
    public static void applyAppLocale(Context ctx) {
        // Works on the application's Resources, so the change reaches every component using them,
        // not one wrapped context.
        Resources resources = ctx.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale systemLocale = LocaleUtils.getSelectedLocale(ctx);
        Locale l;
        //国际版区分简体和繁体，其他包固定使用简体
        if (INTERNATIONAL_PACKAGE.equals(ctx.getPackageName())) {
            // Only an exact Locale.CHINA selects simplified; an international build following an
            // English system locale gets Locale.TAIWAN, and every other package always gets
            // Locale.CHINA.
            if (Locale.CHINA.equals(systemLocale)) {
                l = Locale.CHINA;
            } else {
                l = Locale.TAIWAN;
            }
        } else {
            l = Locale.CHINA;
        }
        configuration.locale = l;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(l);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(l);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                // Only on N and above are the default Locale and LocaleList also replaced; below N
                // only the configuration and resources change.
                ctx.getApplicationContext().createConfigurationContext(configuration);
                Locale.setDefault(l);
            }
        }
        resources.updateConfiguration(configuration, metrics);
    }

    /**
     * 保存默认系统语言/区域
     */
    public static void saveSystemLocale(Context context) {
        //获取系统的locale
        Locale systemLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = LocaleList.getDefault().get(0);
        } else {
            systemLocale = Locale.getDefault();
        }
        // Logs just the language code, but the whole Locale is stored.
        Log.d(TAG, systemLocale.getLanguage());
        LanguageStore.getInstance(context).saveLocale(systemLocale);
    }

    /**
     * Order matters: the system locale is saved before wrapWithLocale calls Locale.setDefault, or
     * the stored value would be the app's selection. The wrapped context is not kept; only its
     * effect on defaults and resources remains.
     */
    public static void initLocale(Context context) {
        saveSystemLocale(context);
        wrapWithLocale(context);
        applyAppLocale(context);
    }

    public static Context createLocalizedContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Below API 17 only the legacy locale field is set; from 17 to below N setLocale is used;
        // from N the locale list and the defaults are set as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, metrics);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, metrics);
        } else {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // Only on N and above is a new context returned; on older versions the caller's
            // context comes back with its resources updated in place.
            context = context.createConfigurationContext(configuration);
            Locale.setDefault(locale);
            resources.updateConfiguration(configuration, metrics);
        }
        return context;
    }
}
