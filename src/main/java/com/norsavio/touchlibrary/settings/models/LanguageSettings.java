package com.norsavio.touchlibrary.settings.models;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageSettings {
    private static final String PREFS = "touch_language_settings";
    private static final String KEY = "language";

    public interface OnChangeLanguageListener {
        void didChangeLanguage(String message);
    }

    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "en");
    }

    public static void setLocale(Activity activity, OnChangeLanguageListener listener) {
        apply(activity, getLanguage(activity));
    }

    public static void setNewLocale(Activity activity, OnChangeLanguageListener listener, String code) {
        String lang = code == null || code.isEmpty() ? "en" : code;
        boolean changed = !lang.equals(getLanguage(activity));
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, lang).commit();
        apply(activity, lang);
        if (changed && listener != null) listener.didChangeLanguage(lang);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
