/*
 * Stores the chosen language code and pushes it into an activity's resource configuration.
 * setNewLocale saves and applies a new choice. setLocale reapplies the saved one and tells the
 * listener when it differs from what the activity last showed, as recorded in SHOWN.
 */
package com.norsavio.touchlibrary.settings.models;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class LanguageSettings {
    private static final String PREFS = "touch_language_settings";
    private static final String KEY = "language";
    // The language each activity shows: its configuration's when it first calls setLocale, then the
    // one last applied to it with its listener told. Its configuration alone can't tell: activities
    // share it, so a language set in another one (SettingsActivity) is there at once.
    private static final Map<Activity, String> SHOWN = new WeakHashMap<>();

    public interface OnChangeLanguageListener {
        void didChangeLanguage(String message);
    }

    /**
     * Defaults to "en" when nothing was saved.
     */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "en");
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(Activity activity, OnChangeLanguageListener listener) {
        String lang = getLanguage(activity);
        String shown = SHOWN.containsKey(activity) ? SHOWN.get(activity)
                : activity.getResources().getConfiguration().locale.getLanguage();
        SHOWN.put(activity, lang);
        apply(activity, lang);
        // Example: an activity first seen showing "en" while "bn" is saved gets "bn" applied and
        // its listener told; a second call finds "bn" in SHOWN and stays silent.
        if (!lang.equals(shown) && listener != null) listener.didChangeLanguage(lang);
    }

    public static void setNewLocale(Activity activity, OnChangeLanguageListener listener, String code) {
        // A null or empty code falls back to "en"; changed is read before the write, so it
        // compares against the old value.
        String lang = code == null || code.isEmpty() ? "en" : code;
        boolean changed = !lang.equals(getLanguage(activity));
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, lang).commit();
        apply(activity, lang);
        if (changed && listener != null) {
            // Only a change with a listener updates SHOWN, so a caller without a listener leaves
            // the change for setLocale to report.
            SHOWN.put(activity, lang);
            listener.didChangeLanguage(lang);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, String lang) {
        Locale locale = new Locale(lang);
        Resources res = context.getResources();
        // Works on a copy of the current configuration, so only the locale changes.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
