package com.weldania.x7market.component_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The language the user chose in the app (0 follow the system, 1 simplified, 2 traditional
 * Chinese) and the system locale last seen, kept across launches.
 */
public class LanguageStore {

    private static final String FILE = "x7_language";
    private static final String KEY_OPTION = "language_option";
    private static final String KEY_SYSTEM_LOCALE = "system_locale";

    private static LanguageStore instance;

    private final SharedPreferences prefs;

    private LanguageStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized LanguageStore getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageStore(context);
        }
        return instance;
    }

    /** The option chosen; 0 (follow the system) until one is chosen. */
    public int getOption() {
        return prefs.getInt(KEY_OPTION, 0);
    }

    public void setOption(int option) {
        prefs.edit().putInt(KEY_OPTION, option).apply();
    }

    /** Keeps the system locale as a language tag. */
    public void saveLocale(Locale locale) {
        prefs.edit().putString(KEY_SYSTEM_LOCALE, locale.toLanguageTag()).apply();
    }
}
