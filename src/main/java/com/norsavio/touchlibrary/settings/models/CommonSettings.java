/*
 * Keeps the remember-user-name flag and the remembered user name and IMEI in private shared
 * preferences. Values are read once when an instance is built; the setters change only that
 * instance until save writes all three back.
 */
package com.norsavio.touchlibrary.settings.models;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSettings {
    private static final String PREFS = "touch_common_settings";
    private final SharedPreferences prefs;
    private boolean rememberUserName;
    private String rememberedUserName;
    private String rememberedIMEI;

    private CommonSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Missing keys read as false and as empty strings.
        rememberUserName = prefs.getBoolean("remember_user_name", false);
        rememberedUserName = prefs.getString("remembered_user_name", "");
        rememberedIMEI = prefs.getString("remembered_imei", "");
    }

    /**
     * Each call builds a new instance from the stored values, so unsaved changes on one instance
     * are not seen by another.
     */
    public static CommonSettings get(Context context) {
        return new CommonSettings(context);
    }

    public boolean isRememberUserName() {
        return rememberUserName;
    }

    public void setRememberUserName(boolean remember) {
        rememberUserName = remember;
    }

    public String getRememberedUserName() {
        return rememberedUserName;
    }

    public void setRememberedUserName(String name) {
        rememberedUserName = name;
    }

    public String getRememberedIMEI() {
        return rememberedIMEI;
    }

    public void setRememberedIMEI(String imei) {
        rememberedIMEI = imei;
    }

    public void save() {
        // commit writes synchronously on the calling thread.
        prefs.edit().putBoolean("remember_user_name", rememberUserName)
                .putString("remembered_user_name", rememberedUserName)
                .putString("remembered_imei", rememberedIMEI).commit();
    }
}
