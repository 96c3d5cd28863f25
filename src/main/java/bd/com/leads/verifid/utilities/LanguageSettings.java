/*
 * Switches the app language between two values and persists the choice. setNewLocale maps exactly
 * "bn" to "bn" and anything else, null or "BN" included, to "en". It then saves that value
 * asynchronously, applies it to the context's Resources configuration and notifies the listener if
 * one is given. getLanguage reads the saved value, defaulting to "en".
 */
package bd.com.leads.verifid.utilities;

import android.content.Context;
import android.content.res.Configuration;
import java.util.Locale;

public class LanguageSettings {
    private static final String PREFS = "verifid_language";

    public interface OnChangeLanguageListener {
        void didChangeLanguage(String language);
    }

    public static void setNewLocale(Context context, OnChangeLanguageListener listener, String language) {
        String lang = "bn".equals(language) ? "bn" : "en";
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("lang", lang).apply();
        Locale locale = new Locale(lang);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // This changes only this context's Resources; views already on screen keep their text
        // until they are rebuilt.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        if (listener != null) listener.didChangeLanguage(lang);
    }

    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("lang", "en");
    }
}
